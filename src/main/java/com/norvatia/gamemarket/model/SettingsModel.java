/*
 * Sends two server calls. The version update goes through ServiceRequestUtils with
 * VersionUpdateResponse as the reply type. The 3D config list goes through LaunchPageService via
 * RxJava. A successful config reply is written line by line to .gles.cfg in the game root
 * directory before the callback gets the response. The service is built in the constructor from
 * BaseModel's client, so that client must exist first.
 */
package com.norvatia.gamemarket.model;

import com.norvatia.gamemarket.model.entity.request.BaseRequest;
import com.norvatia.gamemarket.model.entity.request.ConfigRequest;
import com.norvatia.gamemarket.model.entity.response.ConfigListResponse;
import com.norvatia.gamemarket.model.entity.response.VersionUpdateResponse;
import com.norvatia.gamemarket.model.service.LaunchPageService;
import com.norvatia.gamemarket.network.ServiceEndPointMethod;
import com.norvatia.gamemarket.presenter.base.ResponseCallback;
import com.norvatia.gamemarket.utils.FileUtils;
import com.norvatia.gamemarket.utils.ServiceRequestUtils;

import java.io.IOException;
import java.util.List;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class SettingsModel extends BaseModel {
    private LaunchPageService mGameMarketActivateService;

    public SettingsModel() {
        mGameMarketActivateService = retrofitManager.createService(LaunchPageService.class);
    }

    /**
     * 版本升级
     */
    public void versionUpdate(BaseRequest request, ResponseCallback callback) {
        // Sending and parsing are left to ServiceRequestUtils; the endpoint constant picks the
        // call, and VersionUpdateResponse is the type the reply is parsed into.
        ServiceRequestUtils.sendRequest(ServiceEndPointMethod.VersionUpdate, request, callback, VersionUpdateResponse.class);
    }

    /**
     * 获取游戏3D配置渲染列表
     */
    public void config3DList(ConfigRequest request, final ResponseCallback callBack) {
        // Network work runs on an IO thread and the callbacks on a new background thread, never on
        // the main thread.
        mGameMarketActivateService.config3DList(request)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Subscriber<ConfigListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Only a successful reply reaches callBack; on an error, or when isSuccess is
                    // false, it is not called at all.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ConfigListResponse configListResponse) {
                        if (configListResponse.isSuccess()) {
                            List<String> configList = configListResponse.getResult();
                            if (configList != null) {
                                String path = FileUtils.ensureDir(FileUtils.getGameRootDir());
                                path += ".gles.cfg";
                                try {
                                    // A failed write is printed and otherwise ignored;
                                    // requestSuccess below still runs.
                                    FileUtils.writeLines(path, configList);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Runs after the write attempt, and also when the result list is null.
                            callBack.requestSuccess(configListResponse);
                        }
                    }
                });
    }


}
