/*
 * Builds one file of each 3D image format that the util and render readers handle, writes it to a
 * temporary folder, and checks its detected type and the size and colour of its decoded frames.
 * Inputs are solid-colour bitmaps turned into JPEG or PNG bytes, or the library's own encoders;
 * the HW and Google files are assembled byte by byte. write puts each array on disk and returns
 * the path the readers take. assertImage compares frames through near, which absorbs JPEG colour
 * drift.
 */
package com.peldavex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import app.render.BitmapCodec;
import app.render.HwImage3D;
import app.render.ImageFormatDetector;
import app.render.WzImage3D;

import com.peldavex.util.Image3D.Images3D;
import com.peldavex.util.Image3D.WzImageEncoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Image3DFormatsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachFormatIsRecognisedAndItsFramesComeBack() throws Exception {
        Bitmap red = solid(64, 48, Color.RED);
        Bitmap blue = solid(32, 24, Color.BLUE);

        // WZ depth, written by BitmapCodec and by WzImageEncoder, loaded as a colour + depth pair
        String wz = write("wz.jpg", BitmapCodec.encodeDepthPair(red, blue));
        assertEquals(Images3D.Images3DType.IMAGES_3_D_TYPE_WZ, Images3D.detectType(wz));
        Bitmap[] pair = BitmapLoader.loadBitmaps(context, wz, 5);
        assertImage(pair[0], 64, 48, Color.RED);
        assertImage(pair[1], 32, 24, Color.BLUE);
        String wz2 = folder.getRoot() + "/wz2.jpg";
        WzImageEncoder.encodeDepthWz(red, blue, new byte[] {1, 2, 3}, wz2);
        // Frame 2 of the encoder's file is the depth image, the 32x24 blue bitmap.
        assertImage(WzImage3D.fromFile(wz2).getFrame(2), 32, 24, Color.BLUE);

        // WZ2D_M typed single image
        String typed = write("typed.jpg", BitmapCodec.encodeWzImage(red, 1));
        // The type 1 handed to encodeWzImage is what detectFormat must read back.
        assertEquals(1, ImageFormatDetector.detectFormat(typed));

        // HW depth: main JPEG, EDOF JPEG, its length and marker, depth header + data, its length and marker
        ByteArrayOutputStream hw = new ByteArrayOutputStream();
        byte[] edof = jpeg(red);
        hw.write(jpeg(blue));
        hw.write(edof);
        hw.write(le(edof.length));
        hw.write(new byte[] {'e', 'd', 'o', 'f', 0, 0, 0, 0});
        // A 64-byte header is followed by 8 * 6 = 48 data bytes, 112 in all. Every data byte is
        // 200, which the depth frame shows as pixel alpha.
        byte[] depth = new byte[64 + 8 * 6];
        depth[12] = 8;
        depth[14] = 6;
        depth[24] = 16;
        depth[26] = 12;
        java.util.Arrays.fill(depth, 64, depth.length, (byte) 200);
        hw.write(depth);
        hw.write(le(depth.length));
        hw.write(new byte[] {'D', 'e', 'p', 't', 'h', 'E', 'n', 0});
        String hwFile = write("hw.jpg", hw.toByteArray());
        assertEquals(Images3D.Images3DType.IMAGES_3_D_TYPE_HW, Images3D.detectType(hwFile));
        ImageFormatDetector hwImage = HwImage3D.fromFile(hwFile);
        // Frame 1 is the EDOF image, the 64x48 red JPEG, not the 32x24 blue main JPEG written
        // first.
        assertImage(hwImage.getFrame(1), 64, 48, Color.RED);
        Bitmap hwDepth = hwImage.getFrame(2);
        assertEquals(16, hwDepth.getWidth());
        assertEquals(200, Color.alpha(hwDepth.getPixel(3, 3)));

        // Google depth: XMP with the image and the depth map in Base64, in an APP1 after the first segment
        byte[] main = jpeg(red);
        String xmp = "http://ns.adobe.com/xap/1.0/\0<x:xmpmeta>\n<rdf:Description GDepth:Format=\"RangeInverse\"\n"
                + " GDepth:Data=\"" + Base64.encodeToString(jpeg(blue), Base64.NO_WRAP) + "\"\n"
                + " GImage:Data=\"" + Base64.encodeToString(jpeg(solid(40, 30, Color.GREEN)), Base64.NO_WRAP)
                + "\"/>\n</x:xmpmeta>";
        // A JPEG opens with the 2-byte SOI marker, then a 2-byte marker and a 2-byte big-endian
        // length that counts itself. The first segment therefore ends at 4 + length; a length of
        // 16 gives first = 20.
        int first = 4 + ((main[4] & 0xff) << 8 | main[5] & 0xff);
        ByteArrayOutputStream google = new ByteArrayOutputStream();
        google.write(main, 0, first);
        // These are the APP1 marker and its big-endian length: the XMP bytes plus the 2 length
        // bytes. The (byte) casts keep the low 8 bits of each half, so the XMP must stay under
        // 65534 bytes.
        google.write(new byte[] {(byte) 0xFF, (byte) 0xE1, (byte) ((xmp.length() + 2) >> 8), (byte) (xmp.length() + 2)});
        google.write(xmp.getBytes("ISO-8859-1"));
        google.write(main, first, main.length - first);
        String googleFile = write("google.jpg", google.toByteArray());
        assertEquals(Images3D.Images3DType.IMAGES_3_D_TYPE_GOOGLE, Images3D.detectType(googleFile));
        pair = BitmapLoader.loadBitmaps(context, googleFile, 5);
        // The loaded pair is the GImage and GDepth pictures from the XMP, 40x30 green and 32x24
        // blue, not the red main JPEG.
        assertImage(pair[0], 40, 30, Color.GREEN);
        assertImage(pair[1], 32, 24, Color.BLUE);

        // two JPEGs in one file come back side by side
        ByteArrayOutputStream split = new ByteArrayOutputStream();
        split.write(jpeg(red));
        split.write(jpeg(solid(64, 48, Color.BLUE)));
        String splitFile = write("split.jpg", split.toByteArray());
        // Two 64x48 JPEGs come back as one 128x48 bitmap: (0,0) lies in the red left half and x =
        // 100 lies in the blue right half.
        Bitmap sbs = BitmapLoader.loadBitmaps(context, splitFile, 0)[0];
        assertImage(sbs, 128, 48, Color.RED);
        assertEquals(Color.BLUE, near(sbs.getPixel(100, 20)));

        // side-by-side check: the same picture twice side by side, against two different halves
        java.util.Random random = new java.util.Random(7);
        Bitmap sideBySide = Bitmap.createBitmap(128, 64, Bitmap.Config.ARGB_8888);
        Bitmap notSideBySide = Bitmap.createBitmap(128, 64, Bitmap.Config.ARGB_8888);
        // The left half is filled in 4x4 blocks of one seeded random colour. sideBySide repeats
        // each block 64 pixels to the right. notSideBySide puts it at the point mirrored through
        // the centre, so its right half is the left half turned 180 degrees. For the block at x =
        // 4, y = 8, i = 5 writes (5, 9) and (69, 9) in one bitmap and (122, 54) in the other.
        for (int y = 0; y < 64; y += 4) {
            for (int x = 0; x < 64; x += 4) {
                int c = Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
                for (int i = 0; i < 16; i++) {
                    sideBySide.setPixel(x + i % 4, y + i / 4, c);
                    sideBySide.setPixel(64 + x + i % 4, y + i / 4, c);
                    notSideBySide.setPixel(x + i % 4, y + i / 4, c);
                    notSideBySide.setPixel(127 - x - i % 4, 63 - y - i / 4, c);
                }
            }
        }
        assertEquals(true, com.peldavex.util.Image3D.SbsChecker.checkSideBySide(write("sbs.png", png(sideBySide))));
        assertEquals(false, com.peldavex.util.Image3D.SbsChecker.checkSideBySide(write("flat.png", png(notSideBySide))));

        // GIF: two 1x1 frames, red then blue, 200 ms each
        String gif = write("anim.gif", new byte[] {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
                (byte) 255, 0, 0, 0, 0, (byte) 255,
                0x21, (byte) 0xF9, 4, 0, 20, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0,
                0x21, (byte) 0xF9, 4, 0, 20, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 76, 1, 0, 0x3B});
        assertEquals(4, ImageTypeResolver.getType(gif));
        GifDecoder.GifFrame[] frames = GifDecoder.decode(gif);
        assertEquals(2, frames.length);
        assertEquals(200, frames[1].delay);
        assertEquals(Color.RED, frames[0].bitmap.getPixel(0, 0));
        assertEquals(Color.BLUE, frames[1].bitmap.getPixel(0, 0));
        assertImage(BitmapLoader.loadBitmaps(context, gif, 0)[0], 1, 1, Color.RED);
    }

    private static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private static byte[] jpeg(Bitmap b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static byte[] png(Bitmap b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Four bytes, least significant first: le(300) gives {44, 1, 0, 0}, since 300 is 1 * 256 + 44.
     */
    private static byte[] le(int v) {
        return new byte[] {(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    /**
     * try-with-resources closes the stream before the path is returned, so readers see all the
     * bytes.
     */
    private String write(String name, byte[] data) throws Exception {
        File f = new File(folder.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f.getPath();
    }

    /** The colour snapped to full channels, since JPEG moves them a little. */
    private static int near(int c) {
        // Each channel above 127 becomes 255 and the rest become 0, so a decoded red of (254, 3,
        // 1) gives Color.RED.
        return Color.rgb(Color.red(c) > 127 ? 255 : 0, Color.green(c) > 127 ? 255 : 0, Color.blue(c) > 127 ? 255 : 0);
    }

    /**
     * Only pixel (0,0) is compared, so a side-by-side frame passes on the colour of its left half.
     */
    private static void assertImage(Bitmap b, int w, int h, int color) {
        assertNotNull(b);
        assertEquals(w, b.getWidth());
        assertEquals(h, b.getHeight());
        assertEquals(color, near(b.getPixel(0, 0)));
    }
}
