// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout), which no registry serves.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** The view the layout shows under its content while it loads more. */
public interface RefreshFooter {
    View getView();
}
