/*
 * Stand-in for the game-market server (not the product's code): the game catalogue it serves.
 * Reads the seed file (stubs/server/catalogue.json) and makes at start-up the files its URLs name:
 * plain one-colour PNG placeholders, a small APK-like zip per game (and one for the market's own
 * update) whose MD5 and size are computed here, a short two-colour H.264 MP4 per game whose seed
 * names a topVideo, and one small BMP per LDC id on demand.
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
            if (g.integer("topVideo") != 0) {
                files.put("video_" + g.pkg + ".mp4", mp4(64, 32, colour, shade(colour, 3), 10));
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

    /**
     * An MP4 of H.264 baseline frames at 5 a second, each an IDR picture of I_PCM macroblocks: the
     * left half one colour and the right half another, as a side-by-side pair. The width is a multiple
     * of 32, the height of 16.
     */
    static byte[] mp4(int width, int height, int left, int right, int frames) {
        byte[] sps = nal(0x67, new Bits().u(8, 66).u(8, 0xC0).u(8, 30).ue(0).ue(0).ue(2).ue(1).u(1, 0)
                .ue(width / 16 - 1).ue(height / 16 - 1).u(4, 0b1100).trailing());
        byte[] pps = nal(0x68, new Bits().ue(0).ue(0).u(2, 0).ue(0).ue(0).ue(0).u(3, 0).ue(0).ue(0).ue(0).u(3, 0).trailing());
        ByteArrayOutputStream samples = new ByteArrayOutputStream();
        Object[] sizes = new Object[frames];
        for (int f = 0; f < frames; f++) {
            // first_mb 0, slice type I, PPS 0, frame_num 0, idr_pic_id, no marking flags, qp delta 0
            Bits slice = new Bits().ue(0).ue(7).ue(0).u(4, 0).ue(f & 1).u(2, 0).ue(0);
            for (int mb = 0; mb < width * height / 256; mb++) {
                int rgb = mb % (width / 16) < width / 32 ? left : right;
                int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
                slice.ue(25).align();  // I_PCM: the samples as they are
                for (int i = 0; i < 384; i++) {
                    slice.u(8, i < 256 ? 16 + (66 * r + 129 * g + 25 * b) / 256
                            : i < 320 ? 128 + (-38 * r - 74 * g + 112 * b) / 256 : 128 + (112 * r - 94 * g - 18 * b) / 256);
                }
            }
            byte[] nal = nal(0x65, slice.trailing());
            byte[] sample = bytes(nal.length, nal);
            sizes[f] = sample.length;
            samples.write(sample, 0, sample.length);
        }
        ByteArrayOutputStream avcC = new ByteArrayOutputStream();
        avcC.write(new byte[]{1, 66, (byte) 0xC0, 30, (byte) 0xFF, (byte) 0xE1, (byte) (sps.length >> 8), (byte) sps.length}, 0, 8);
        avcC.write(sps, 0, sps.length);
        avcC.write(new byte[]{1, (byte) (pps.length >> 8), (byte) pps.length}, 0, 3);
        avcC.write(pps, 0, pps.length);
        byte[] sampleEntry = new byte[38];  // frame count 1, no compressor name, depth 24, colour table -1
        sampleEntry[1] = 1;
        sampleEntry[35] = 0x18;
        sampleEntry[36] = sampleEntry[37] = (byte) 0xFF;
        int duration = frames * 200;
        Object[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        byte[] ftyp = box("ftyp", "isom", 512, "isom", "avc1");
        byte[] moov = null;
        for (int pass = 0, offset = 0; pass < 2; pass++, offset = ftyp.length + moov.length + 8) {
            moov = box("moov",
                    box("mvhd", 0, 0, 0, 1000, duration, 0x10000, 0x01000000, 0, 0, matrix, 0, 0, 0, 0, 0, 0, 2),
                    box("trak",
                            box("tkhd", 3, 0, 0, 1, 0, duration, 0, 0, 0, 0, matrix, width << 16, height << 16),
                            box("mdia",
                                    box("mdhd", 0, 0, 0, 1000, duration, 0x55C40000),
                                    box("hdlr", 0, 0, "vide", 0, 0, 0, "Video\0"),
                                    box("minf",
                                            box("vmhd", 1, 0, 0),
                                            box("dinf", box("dref", 0, 1, box("url ", 1))),
                                            box("stbl",
                                                    box("stsd", 0, 1, box("avc1", 0, 1, 0, 0, 0, 0, width << 16 | height,
                                                            0x480000, 0x480000, 0, sampleEntry, box("avcC", avcC.toByteArray()))),
                                                    box("stts", 0, 1, frames, 200),
                                                    box("stsc", 0, 1, 1, frames, 1),
                                                    box("stsz", 0, 0, frames, sizes),
                                                    box("stco", 0, 1, offset))))));
        }
        return bytes(ftyp, moov, box("mdat", samples.toByteArray()));
    }

    /** An ISO media box: its size, its type and its parts. */
    private static byte[] box(String type, Object... parts) {
        byte[] body = bytes(parts);
        byte[] b = new byte[8 + body.length];
        putInt(b, 0, b.length);
        System.arraycopy(type.getBytes(StandardCharsets.US_ASCII), 0, b, 4, 4);
        System.arraycopy(body, 0, b, 8, body.length);
        return b;
    }

    /** 32-bit ints, ASCII strings, bytes and arrays of these, one after another. */
    private static byte[] bytes(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object p : parts) {
            byte[] b = p instanceof byte[] ? (byte[]) p : p instanceof Object[] ? bytes((Object[]) p)
                    : p instanceof String ? ((String) p).getBytes(StandardCharsets.US_ASCII) : new byte[4];
            if (p instanceof Integer) {
                putInt(b, 0, (Integer) p);
            }
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }

    /** A NAL unit: its header byte and the payload with emulation-prevention bytes put in. */
    private static byte[] nal(int header, byte[] rbsp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        int zeros = 0;
        for (byte b : rbsp) {
            if (zeros == 2 && (b & 0xff) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(b);
            zeros = b == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    /** Writes bits most significant first; ue is Exp-Golomb. */
    private static final class Bits {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int current;
        int count;

        Bits u(int bits, int value) {
            for (int i = bits - 1; i >= 0; i--) {
                current = current << 1 | (value >>> i & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
            return this;
        }

        Bits ue(int value) {
            int length = 32 - Integer.numberOfLeadingZeros(value + 1);
            return u(length - 1, 0).u(length, value + 1);
        }

        Bits align() {
            while (count != 0) {
                u(1, 0);
            }
            return this;
        }

        byte[] trailing() {
            return u(1, 1).align().out.toByteArray();
        }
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
