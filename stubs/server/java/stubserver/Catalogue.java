/*
 * Stand-in for the game-market server (not the product's code): the game catalogue it serves.
 * Reads the seed file (stubs/server/catalogue.json) and makes at start-up the files its URLs name:
 * plain one-colour PNG placeholders, a small APK-like zip per game (and one for the market's own
 * update) whose MD5 and size are computed here, and one small BMP per LDC id on demand.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Catalogue {

    /** One game of the seed, with the facts of its generated APK. */
    static final class Game {
        JsonObject seed;
        String pkg;
        String name;
        List<Integer> types = new ArrayList<>();
        String apkMd5;
        long apkSize;
        boolean portrait;
        int downloads;
        int likes;

        String str(String key) {
            JsonElement e = seed.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        int integer(String key) {
            JsonElement e = seed.get(key);
            return e == null || e.isJsonNull() ? 0 : e.getAsInt();
        }
    }

    final JsonObject seed;
    final Map<Integer, String> types = new LinkedHashMap<>();
    final Map<String, Game> games = new LinkedHashMap<>();
    final List<JsonObject> articles = new ArrayList<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    String marketApkMd5;
    long marketApkSize;

    Catalogue(Path seedFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("types")) {
            JsonObject t = e.getAsJsonObject();
            types.put(t.get("type").getAsInt(), t.get("typeName").getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("games")) {
            Game g = new Game();
            g.seed = e.getAsJsonObject();
            g.pkg = g.str("appPkg");
            g.name = g.str("appName");
            g.portrait = g.seed.has("portrait") && g.seed.get("portrait").getAsBoolean();
            for (JsonElement t : g.seed.getAsJsonArray("types")) {
                g.types.add(t.getAsInt());
            }
            byte[] apk = apk(g.pkg, g.integer("appVerCode"), g.str("appVerName"));
            files.put(g.pkg + ".apk", apk);
            g.apkMd5 = md5(apk);
            g.apkSize = apk.length;
            int colour = colourOf(g.pkg);
            files.put("icon_" + g.pkg + ".png", png(64, 64, colour));
            files.put("top_" + g.pkg + ".png", g.portrait ? png(90, 160, colour) : png(160, 90, colour));
            files.put("cover_" + g.pkg + ".png", png(160, 90, colour));
            for (int i = 1; i <= 3; i++) {
                files.put("shot_" + g.pkg + "_" + i + ".png",
                        g.portrait ? png(90, 160, shade(colour, i)) : png(160, 90, shade(colour, i)));
            }
            games.put(g.pkg, g);
        }
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            articles.add(a);
            boolean portrait = a.get("portrait").getAsBoolean();
            int colour = colourOf("article" + a.get("id").getAsInt());
            files.put("article_" + a.get("id").getAsInt() + ".png", portrait ? png(90, 160, colour) : png(160, 90, colour));
        }
        files.put("header.png", png(320, 48, 0x2E7D32));
        files.put("launch.png", png(90, 160, 0x1565C0));
        files.put("guide_button.png", png(96, 32, 0xF9A825));
        JsonArray pages = seed.getAsJsonObject("appAds").getAsJsonArray("pages");
        for (int i = 0; i < pages.size(); i++) {
            files.put("guide_" + i + ".png", png(90, 160, colourOf("guide" + i)));
        }
        JsonObject version = seed.getAsJsonObject("version");
        byte[] market = apk("com.norvatia.gamemarket", version.get("versionCode").getAsInt(),
                version.get("versionName").getAsString());
        files.put("gamemarket.apk", market);
        marketApkMd5 = md5(market);
        marketApkSize = market.length;
    }

    /** A 24-bit BMP of one colour taken from the id, as the LDC download serves it. */
    byte[] ldcBitmap(String id) {
        return files.computeIfAbsent("ldc_" + id + ".bmp", k -> bmp(16, 16, colourOf(id)));
    }

    static int colourOf(String key) {
        // Hue from the key's hash, fixed saturation and brightness, so items tell apart.
        float h = (key.hashCode() & 0xffff) / 65536f * 6f;
        int sector = (int) h;
        float f = h - sector, v = 0.8f, p = v * 0.45f, q = v * (1 - 0.55f * f), t = v * (1 - 0.55f * (1 - f));
        float[][] rgb = {{v, t, p}, {q, v, p}, {p, v, t}, {p, q, v}, {t, p, v}, {v, p, q}};
        float[] c = rgb[sector % 6];
        return ((int) (c[0] * 255) << 16) | ((int) (c[1] * 255) << 8) | (int) (c[2] * 255);
    }

    private static int shade(int rgb, int step) {
        int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
        int f = 100 - step * 15;
        return ((r * f / 100) << 16) | ((g * f / 100) << 8) | (b * f / 100);
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A zip laid out like an APK: a manifest text and an empty dex, with fixed entry times. */
    static byte[] apk(String pkg, int verCode, String verName) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                ZipEntry manifest = new ZipEntry("AndroidManifest.xml");
                manifest.setTime(0L);
                zip.putNextEntry(manifest);
                zip.write(("<manifest package=\"" + pkg + "\" android:versionCode=\"" + verCode
                        + "\" android:versionName=\"" + verName + "\"/>\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                ZipEntry dex = new ZipEntry("classes.dex");
                dex.setTime(0L);
                zip.putNextEntry(dex);
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A PNG of one colour (RGB, 8 bits). */
    static byte[] png(int width, int height, int rgb) {
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, p = 0; y < height; y++) {
            raw[p++] = 0;
            for (int x = 0; x < width; x++) {
                raw[p++] = (byte) (rgb >> 16);
                raw[p++] = (byte) (rgb >> 8);
                raw[p++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 0x0d, 0x0a, 0x1a, 0x0a}, 0, 8);
        byte[] header = new byte[13];
        putInt(header, 0, width);
        putInt(header, 4, height);
        header[8] = 8;  // bit depth
        header[9] = 2;  // colour type RGB
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(c, 0, 4);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }

    /** A bottom-up 24-bit BMP of one colour; width a multiple of 4 so rows need no padding. */
    static byte[] bmp(int width, int height, int rgb) {
        int pixels = width * height * 3;
        byte[] b = new byte[54 + pixels];
        b[0] = 'B';
        b[1] = 'M';
        putLe(b, 2, b.length);
        putLe(b, 10, 54);
        putLe(b, 14, 40);
        putLe(b, 18, width);
        putLe(b, 22, height);
        b[26] = 1;
        b[28] = 24;
        putLe(b, 34, pixels);
        for (int p = 54; p < b.length; p += 3) {
            b[p] = (byte) rgb;
            b[p + 1] = (byte) (rgb >> 8);
            b[p + 2] = (byte) (rgb >> 16);
        }
        return b;
    }

    private static void putLe(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >>> 8);
        b[at + 2] = (byte) (v >>> 16);
        b[at + 3] = (byte) (v >>> 24);
    }
}
