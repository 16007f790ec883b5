/*
 * Fetches the 3D render configuration list from the server and delivers config lines to a
 * StringListCallback. The request sends the device model name as its channel. A successful reply
 * is written to a .gles.cfg file under the game root directory in onNext. On completion or error,
 * the callback instead gets what GlesConfigLoader.readGlesList returns, so server data never
 * reaches it directly.
 */
package com.norvatia.gamemarket.model;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.norvatia.gamemarket.listener.StringListCallback;
import com.norvatia.gamemarket.model.entity.request.ConfigRequest;
import com.norvatia.gamemarket.model.entity.response.ConfigListResponse;
import com.norvatia.gamemarket.model.service.NetService;
import com.norvatia.gamemarket.utils.FileUtils;
import com.norvatia.gamemarket.utils.GlesConfigLoader;

import java.io.IOException;
import java.util.List;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class NetModel extends BaseModel {
    public static final String TAG = "NetModel";

    NetService mNetService;

    /**
     * Needs BaseModel to have built retrofitManager, so GameApplication must have a current
     * context when this model is created.
     */
    public NetModel(Context context) {
        mNetService = retrofitManager.createService(NetService.class);
    }


    /**
     * 获取3D单机游戏配置渲染列表
     */
    public void configList(final StringListCallback callBack) {
        ConfigRequest request = new ConfigRequest();
        request.setChannel(Build.MODEL);
        // Network work runs on an IO thread and every callback on a new thread, so callBack is
        // never called on the main thread.
        mNetService.config3DList(request)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Subscriber<ConfigListResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "onCompleted");
                        // RxJava calls onCompleted after onNext, so this read happens once the
                        // write in onNext has been attempted.
                        List<String> configList = GlesConfigLoader.readGlesList();
                        if (configList != null && configList.size() > 0) {
                            callBack.onResponse(configList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError");
                        List<String> configList = GlesConfigLoader.readGlesList();
                        // The same read on failure lets a list saved earlier still reach the
                        // caller; a null or empty read means the callback is not called at all.
                        if (configList != null && configList.size() > 0) {
                            callBack.onResponse(configList);
                        }
                    }

                    @Override
                    public void onNext(ConfigListResponse configListResponse) {
                        Log.d(TAG, "onNext");
                        if (configListResponse.isSuccess()) {
                            List<String> configList = configListResponse.getResult();
                            if (configList != null) {
                                String path = FileUtils.ensureDir(FileUtils.getGameRootDir());
                                // The file name is appended straight onto the directory string,
                                // with no separator added here.
                                path += ".gles.cfg";
                                try {
                                    FileUtils.writeLines(path, configList);
                                    Log.d(TAG, "writeLines success");
                                } catch (IOException e) {
                                    // A failed write is only printed; onCompleted still runs and
                                    // passes on whatever can be read.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }


}
