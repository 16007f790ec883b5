/*
 * Feeds three sources to a ShowImageView through a BaseAdapter2, waits until the renderer's
 * current, next and previous page slots hold bitmaps, and checks each slot's type, index and size.
 * It then pages forward once and checks that the slots shifted and that the page callback fired
 * for each index. The second test sets RGB modes 8 to 11 and reads the static channel order and
 * preview mode they leave in BaseShaderProgram. Native graphics mode lets Bitmap compress and
 * decode real pixels.
 */
package com.peldavex.sdk.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.RelativeLayout;

import app.render.BaseShaderProgram;
import app.render.BitmapCodec;

import com.peldavex.adapter.BaseAdapter2;
import com.peldavex.callbacks.ImageCallback;
import com.peldavex.view.ShowImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.GameMarketServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The viewer as ShowImagesActivity builds it: a WZ depth picture (2D+Z, shown in 3D), a portrait
 * screenshot fetched from the server stand-in (2D) and two JPEGs in one file (side by side, 3D). GL does not run here,
 * but the tasks queued for the GL thread do, so each page slot of the renderer can be read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowImageViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pagesAreDecodedHandedToTheRendererAndPaged() throws Exception {
        GameMarketServer server = GameMarketServer.start(0);
        final String[] paths = {
                write("depth.jpg", BitmapCodec.encodeDepthPair(solid(60, 40), solid(30, 20))),
                server.address() + "/files/launch.png",
                write("split.jpg", concat(jpeg(solid(40, 30)), jpeg(solid(40, 30))))};
        // Parallel to paths; getItemId below gives 0 for type 6 and 1 otherwise, which is the
        // pageIndex each slot is expected to carry: 1, 0 and 1.
        final int[] viewTypes = {5, 6, 1};
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(activity);
        activity.setContentView(root);

        // A static setting, made before the view is built.
        ImageSurfaceView.setFlimType(0);
        ShowImageView view = new ShowImageView(activity);
        view.setAdapter(new BaseAdapter2<String>() {
            public int getCount() { return paths.length; }
            public int getItemId(int position) { return viewTypes[position] == 6 ? 0 : 1; }
            public String getTitle(int position) { return paths[position]; }
            public int getViewType(int position) { return viewTypes[position]; }
        });
        view.setAnimationType(1);
        // With cycling on, page 0's previous slot holds the last page, the split JPEG.
        view.setCycle(true);
        root.addView(view, 0);
        view.refresh();
        final List<String> counter = new ArrayList<>();
        // Registered after refresh() but before setIndex(0), so the counter gets 1/3 from setIndex
        // and 2/3 from next(), as index + 1 over the page count.
        view.setOnShowCallback(new ImageCallback() {
            @Override
            public void onPageChanged(int index, int pageSize) {
                counter.add((index + 1) + "/" + paths.length);
            }
        });
        view.setIndex(0);

        // ImageSurfaceView and Renderer2D share this test's package, so their fields are read
        // directly.
        final Renderer2D renderer = (Renderer2D) ((ImageSurfaceView) view).renderer;
        await(new Callable<Boolean>() {
            public Boolean call() {
                return renderer.currentPage.bitmap != null && renderer.nextPage.bitmap != null
                        && renderer.prevPage.bitmap != null;
            }
        });
        assertPage(renderer.currentPage, 5, 1, 60, 40);
        assertNotNull(renderer.currentPage.secondBitmap);
        assertPage(renderer.nextPage, 6, 0, 90, 160);
        // Two 40x30 JPEGs decode to one 80x30 bitmap: the widths add, 40 + 40, and the height
        // stays 30.
        assertPage(renderer.prevPage, 1, 1, 80, 30);

        // next() is expected to return false while still moving the index to 1.
        assertEquals(false, view.next());
        assertEquals(1, view.getCurIndex());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return renderer.currentPage.pageType == 6 && renderer.nextPage.pageType == 1;
            }
        });
        assertPage(renderer.currentPage, 6, 0, 90, 160);
        assertPage(renderer.prevPage, 5, 1, 60, 40);
        assertEquals("[1/3, 2/3]", counter.toString());
        server.stop();
    }

    @Test
    public void rgbModesSetTheChannelOrderAndPortraitOfTheirPanel() {
        ImageSurfaceView view = new ImageSurfaceView(Robolectric.buildActivity(Activity.class).setup().get());
        // Rows follow modes 8 to 11. The first three numbers are the channel order, 1,0,2 for
        // modes 8 and 9 and 2,0,1 for modes 10 and 11, and the last is previewMode, 1 for the odd
        // modes; mode 9, for example, must give {1, 0, 2, 1}.
        float[][] expected = {{1, 0, 2, 0}, {1, 0, 2, 1}, {2, 0, 1, 0}, {2, 0, 1, 1}};
        for (int mode = 8; mode <= 11; mode++) {
            view.setRGBMode(mode);
            float[] order = BaseShaderProgram.baseIndices;
            assertArrayEquals(expected[mode - 8],
                    new float[] {order[0], order[1], order[2], BaseShaderProgram.previewMode}, 0f);
        }
    }

    private static void assertPage(Renderer2D.BitmapRenderer page, int viewType, int mode, int width, int height) {
        assertEquals(viewType, page.pageType);
        assertEquals(mode, page.pageIndex);
        assertEquals(width, page.bitmap.getWidth());
        assertEquals(height, page.bitmap.getHeight());
    }

    /** Runs the main looper until the condition holds: decoding and the GL queue run on their own threads. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // A 10 s real-time deadline is checked before each round; idle() runs only tasks already
        // due and does not move the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static Bitmap solid(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Any fill works, since only the decoded sizes are checked.
        b.eraseColor(Color.GRAY);
        return b;
    }

    private static byte[] jpeg(Bitmap b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * The second JPEG stream starts at byte a.length, right after the first one ends.
     */
    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = new byte[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private String write(String name, byte[] data) throws Exception {
        File f = new File(folder.getRoot(), name);
        // The file sits in the TemporaryFolder, which the rule deletes after the test; its path
        // becomes the adapter title.
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f.getPath();
    }
}
