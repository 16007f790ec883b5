/*
 * Checks what a game sees when it binds WzSDKService and asks for the market's login. The helper
 * writes the call's Parcel by hand, sends it straight to the IBinder that onBind returned, and
 * unpacks the reply the way a generated proxy would. The test calls it twice on the same binder:
 * once with no user cached, and once after UserInfo.saveCache. A single bind therefore has to
 * report whichever user is current at the moment of each call.
 */
package com.norvatia.gamemarket.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import com.norvatia.game.aidl.ZGameLogin;
import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.model.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A game's SDK binds WzSDKService and reads the market's login through ZPlayGame.getGameLogin(). */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class WzSDKServiceTest {

    /** getGameLogin as a game's proxy sends it: interface token in, exception header, flag and ZGameLogin out. */
    private static ZGameLogin getGameLogin(IBinder binder) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.norvatia.game.aidl.ZPlayGame");
        // Transaction code FIRST_CALL_TRANSACTION is the one this helper uses for getGameLogin.
        // Flag 0 makes it a two-way call that fills reply.
        binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
        // Reads the reply from its start, where the exception header that readException expects
        // comes first.
        reply.setDataPosition(0);
        // Rethrows any exception the service wrote into the reply, so a failing call ends the test
        // instead of parsing bad data.
        reply.readException();
        // A written int of 0 means the service returned null; anything else means a ZGameLogin
        // follows.
        ZGameLogin login = reply.readInt() != 0 ? ZGameLogin.CREATOR.createFromParcel(reply) : null;
        data.recycle();
        reply.recycle();
        return login;
    }

    @Test
    public void aBoundGameGetsTheLoginStateOfTheMarket() throws Exception {
        IBinder binder = Robolectric.buildService(WzSDKService.class).create().get().onBind(new Intent());
        ZGameLogin out = getGameLogin(binder);
        // With no user cached, the service still returns an object, with state 0 and an empty name
        // rather than null.
        assertEquals(0, out.getIsLoginState());
        assertEquals("", out.getLoginName());

        UserInfo user = new UserInfo();
        user.set_id(1);
        user.setNickName("player1");
        user.setPassword("secret");
        UserInfo.saveCache(user);
        ZGameLogin in = getGameLogin(binder);
        assertEquals(1, in.getIsLoginState());
        assertEquals("player1", in.getLoginName());
        assertEquals("secret", in.getLoginPwd());
    }
}
