/*
 * Gives bound clients a single binder call that reports the app's current login. Each call
 * refreshes the login flag from GameApplication and returns a ZGameLogin. When logged in, it holds
 * the current user's nickname and password with state 1; otherwise it holds empty strings with
 * state 0.
 */
package com.norvatia.gamemarket.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import com.norvatia.game.aidl.ZGameLogin;
import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.model.entity.UserInfo;

public class WzSDKService extends Service {

    public final String logTag = getClass().getSimpleName();

    private final com.norvatia.game.aidl.ZPlayGame.ZPlayGameStub binder = new com.norvatia.game.aidl.ZPlayGame.ZPlayGameStub() {
        @Override
        public ZGameLogin getGameLogin() throws RemoteException {
            // Evaluated on every call, so a client sees the login state at call time; binder calls
            // run on a binder thread rather than the main thread.
            boolean loginFlag = GameApplication.refreshLoginFlag();
            ZGameLogin zGameLogin = new ZGameLogin();
            if (loginFlag) {
                UserInfo userInfo = UserInfo.getCurrentUser();
                zGameLogin.setLoginName(userInfo.getNickName());
                zGameLogin.setLoginPwd(userInfo.getPassword());
                zGameLogin.setIsLoginState(1);
            } else {
                zGameLogin.setLoginName("");
                zGameLogin.setLoginPwd("");
                zGameLogin.setIsLoginState(0);
            }
            return zGameLogin;
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Logs every bind at error level, including the intent's description.
        Log.e(logTag, String.format("on bind,intent = %s", intent.toString()));
        return binder;
    }
}
