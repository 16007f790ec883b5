/*
 * Lets a response callback implement only requestSuccess; any failure becomes a short toast of the
 * error message.
 */
package com.norvatia.gamemarket.presenter.base;

import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.utils.ErrorMessageUtils;
import com.norvatia.gamemarket.utils.ToastUtils;

public abstract class ErrorToastCallback implements ResponseCallback {
    @Override
    public void requestFailure(Throwable throwable) {
        // Unlike BasePresenter's handler, no stack trace is printed.
        ToastUtils.getInstance().showShort(ErrorMessageUtils.getErrorMessage(throwable, GameApplication.getCurrentContext()));
    }
}
