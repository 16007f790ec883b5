/*
 * Declares the layout and view-binding hooks that BaseFragment subclasses must supply.
 */
package com.norvatia.gamemarket.base;

import android.view.View;

public interface FragmentDelegate {

    /**
     * 获取布局
     */
    int getLayoutId();

    /**
     * 绑定数据到View上
     */
    void bindDataToView(View view);

}
