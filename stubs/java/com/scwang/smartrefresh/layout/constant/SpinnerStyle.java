// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout), which no registry serves.
package com.scwang.smartrefresh.layout.constant;

/** How a footer follows the pull: moving with the content, or growing in place. */
public enum SpinnerStyle {
    Translate, Scale
}
