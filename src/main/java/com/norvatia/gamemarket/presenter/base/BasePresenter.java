package com.norvatia.gamemarket.presenter.base;

import android.content.Context;

import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.callback.DataLoadCallback;
import com.norvatia.gamemarket.model.entity.request.BaseRequest;
import com.norvatia.gamemarket.model.entity.response.BaseResponse;
import com.norvatia.gamemarket.network.ServiceEndPointMethod;
import com.norvatia.gamemarket.utils.ErrorMessageUtils;
import com.norvatia.gamemarket.utils.ServiceRequestUtils;
import com.norvatia.gamemarket.utils.ToastUtils;

/**
 * Base for presenters. Subclasses cast view to their own callback type in init(), so the object
 * given to attach() must implement that type.
 */
public class BasePresenter<T extends DataLoadCallback> implements ResponseCallback {

    protected T view;

    protected DataLoadCallback dataView;

    protected Context context = GameApplication.instance;

    /**
     * Runs init() while view is still null, and attach() runs it again, so every init() must work
     * with and without a view.
     */
    public BasePresenter() {
        init();
    }

    /**
     * Only this constructor sets dataView, which requestSuccess forwards to in preference to the
     * attached view. It does not call
     * init().
     */
    public BasePresenter(T dataView) {
        this.dataView = dataView;
    }

    /**
     * 分离Presenter调用的时候，获取当前页面的context
     * @return context
     */
    public Context getContext(){
        // Returns the current page context, unlike the context field, which holds the application
        // instance.
        return GameApplication.getCurrentContext();
    }

    public void init(){

    }

    public void attach(T t) {
        view = t;
        init();
    }

    public void detachView() {
        view = null;
    }

    /**
     * 网络请求
     * @param endPointMethod 请求地址
     * @param request 请求参数
     * @param responseCallback 结果回调
     * @param responseType 响应类型
     */
    public void sendRequest(ServiceEndPointMethod endPointMethod, BaseRequest request,
                               ResponseCallback responseCallback, Class<?> responseType) {
        ServiceRequestUtils.sendRequest(endPointMethod, request, responseCallback, responseType);
    }

    /**
     * 请求失败
     * @param throwable 错误内容
     */
    @Override
    public void requestFailure(Throwable throwable) {
        // Prints the stack trace first, then shows the error as a short toast using the current
        // page context.
        throwable.printStackTrace();
        ToastUtils.getInstance().showShort(ErrorMessageUtils.getErrorMessage(throwable, GameApplication.getCurrentContext()));
    }

    /**
     * 请求成功
     * @param baseResponse 响应内容
     */
    @Override
    public void requestSuccess(BaseResponse baseResponse) {
        DataLoadCallback target = dataView != null ? dataView : view;
        target.onLoadDataSuccess(baseResponse);
    }
}
