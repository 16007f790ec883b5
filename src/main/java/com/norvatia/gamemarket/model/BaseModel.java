/*
 * Base class for the network models. On construction it builds a RetrofitClient from the
 * application context, and subclasses use that client to create their service interfaces. Its two
 * helpers turn a request into Gson JSON and then into 3DES ciphertext with a fixed key, and run
 * the same steps in reverse for a response. Each helper logs the plain JSON.
 */
package com.norvatia.gamemarket.model;

import com.google.gson.Gson;
import com.jiongbull.jlog.JLog;
import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.model.entity.request.BaseRequest;
import com.norvatia.gamemarket.network.RetrofitClient;
import com.norvatia.gamemarket.utils.CryptoUtils;

public class BaseModel {
    public RetrofitClient retrofitManager;

    public BaseModel() {
        if (GameApplication.getCurrentContext() != null) {
            retrofitManager = RetrofitClient.newInstanceWithDebug(GameApplication.getCurrentContext().getApplicationContext(), false);
        }
    }

    /**
     * 发起服务器请求之前，使用3des对request进行加密
     */
    protected String encryptBy3DES(BaseRequest request) {
        Gson gson = new Gson();
        String data = gson.toJson(request);
        JLog.d("post json:" + data);
        return CryptoUtils.encrypt(data, "YOUR_3DES_KEY");
    }

    /**
     * 发起服务器请求之后，使用3des对response进行解密
     */
    protected Object decryptBy3DES(String response, Class cls) {
        String jsonStr = CryptoUtils.decrypt(response, "YOUR_3DES_KEY");
        JLog.d("response json:" + jsonStr);
        Gson gson = new Gson();
        // Gson maps the decrypted JSON onto the raw class passed as cls, so the caller has to cast
        // the returned Object to that type.
        Object object = gson.fromJson(jsonStr, cls);

        return object;
    }
}
