/*
 * Stand-in for the 3D SDK's servers (not the product's code):
 *  - statistics upload (StatSender): body "data=<hex>&key=<key>" in the protocol of
 *    com.peldavex.mobile.crypto.RequestCodec (DES/CBC, IV "kdx_2017", secret taken from the key);
 *    the events are decoded and kept; the answer is "<hex>@<key>" the same way.
 *  - weave-config fetch (WeaveConfigFetcher): body "data=<hex>@<k>" in the protocol of
 *    app.render.DesCipher/KeyShuffler (DES/CBC, IV "20142015", key shuffled from k); answers the
 *    seed's weave codes for the model it names, encoded the same way.
 *  - LDC download (LdcDownloader): a small one-colour BMP per id.
 *  - licence check (SdkManager's EngineCheckTask): a licence server stand-in, so it always refuses
 *    (HTTP 403 and a refusal body).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

final class SdkApi {

    private final GameMarketServer server;
    /** Every statistics packet received: the decoded JSON, or the raw body when it does not decode. */
    final List<JsonElement> stats = new ArrayList<>();
    final List<JsonElement> weaveRequests = new ArrayList<>();

    SdkApi(GameMarketServer server) {
        this.server = server;
    }

    byte[] stat(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8);
        Map<String, String> form = GameMarketServer.form(text);
        String data = form.get("data"), key = form.get("key");
        String plain = data != null && key != null ? des(false, statSecret(key), "kdx_2017", data) : null;
        int count;
        synchronized (stats) {
            stats.add(parse(plain != null ? plain : text));
            count = stats.size();
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", plain != null ? 0 : 1);
        answer.addProperty("msg", plain != null ? "ok" : "not decoded, kept as sent");
        answer.addProperty("count", count);
        // A reply key made the way the SDK makes its own (a DES hex of the time), then the body under its secret.
        String replyKey = des(true, "PRIMARY_KEY", "kdx_2017", System.currentTimeMillis() + "KDX");
        return (des(true, statSecret(replyKey), "kdx_2017", answer.toString()) + "@" + replyKey)
                .getBytes(StandardCharsets.UTF_8);
    }

    byte[] weave(byte[] body) {
        String data = GameMarketServer.form(new String(body, StandardCharsets.UTF_8)).get("data");
        String model = "";
        if (data != null && data.indexOf('@') > 0) {
            String k = data.substring(data.indexOf('@') + 1);
            String plain = des(false, weaveKey(k), "20142015", data.substring(0, data.indexOf('@')));
            JsonElement request = parse(plain);
            synchronized (weaveRequests) {
                weaveRequests.add(request);
            }
            if (request.isJsonObject() && request.getAsJsonObject().has("model")) {
                model = request.getAsJsonObject().get("model").getAsString();
            }
        }
        JsonObject codes = server.catalogue.seed.getAsJsonObject("weaveCodes");
        JsonObject answer = codes.has(model) ? codes.getAsJsonObject(model) : codes.getAsJsonObject("default");
        String rsa = des(true, "KEY_PLAC", "20142015", String.valueOf(System.currentTimeMillis())).toUpperCase();
        return (des(true, weaveKey(rsa), "20142015", answer.toString()).toUpperCase() + "@" + rsa)
                .getBytes(StandardCharsets.UTF_8);
    }

    byte[] ldc(String id) {
        return id == null || id.isEmpty() ? null : server.catalogue.ldcBitmap(id);
    }

    byte[] licence() {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 403);
        answer.addProperty("status", "refused");
        answer.addProperty("message", "licence refused");
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The 8-character secret that RequestCodec takes from the middle of a key, reversed. */
    private static String statSecret(String s) {
        int half = s.length() / 2;
        if (half < 9) {
            return "00000000";
        }
        return new StringBuilder().append(s.charAt(half - 1)).append(s.charAt(half - 2)).append(s.charAt(half - 3))
                .append(s.charAt(half - 8)).append(s.charAt(half - 1)).append(s.charAt(half - 9))
                .append(s.charAt(half - 2)).append(s.charAt(half - 4)).reverse().toString();
    }

    /** The key that KeyShuffler builds from a token. */
    private static String weaveKey(String t) {
        if (t.length() < 10) {
            return "00000000";
        }
        return "" + t.charAt(0) + 'W' + t.charAt(1) + t.charAt(9) + t.charAt(3) + t.charAt(6) + t.charAt(4)
                + t.charAt(t.length() - 1) + t.charAt(t.length() - 2) + 'P';
    }

    /** DES/CBC/PKCS5 with hex text on the wire; null when it does not decrypt. */
    private static String des(boolean encrypt, String key, String iv, String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.ISO_8859_1))),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.ISO_8859_1)));
            if (encrypt) {
                StringBuilder hex = new StringBuilder();
                for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                    hex.append(String.format("%02x", b & 0xff));
                }
                return hex.toString();
            }
            byte[] bytes = new byte[text.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static JsonElement parse(String text) {
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return new com.google.gson.JsonPrimitive(String.valueOf(text));
        }
    }
}
