/*
 * Wraps the Universal Image Loader singleton that fills the app's image views. initImageLoader
 * configures the library once with a size-limited disk cache and a custom downloader, and the
 * library needs that before any display call. Every display or load method first calls
 * applyDefaultIcons with a type code. That call writes the shared static placeholder ids and
 * rebuilds the plain, circle and rounded option sets from them. The method then hands one of those
 * sets, or none, to ImageLoader. The static fields are shared state that each call overwrites, so
 * a call uses the options its own applyDefaultIcons step built.
 */
package com.norvatia.gamemarket.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.base.WifiOnlyImageDownloader;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ImageLoaderUtils {

    /**
     * Type codes taken by the public display and load methods; applyDefaultIcons maps each to one
     * mipmap, used alike while loading, for an empty URI and on failure. TYPE_USER, TYPE_USER_ALT
     * and TYPE_USER_PROFILE all map to the same user icon.
     */
    public static final int TYPE_GAME = 0;
    public static final int TYPE_USER = 1;
    public static final int TYPE_USER_ALT = 2;
    public static final int TYPE_GAME_DETAIL_BANNER = 3;
    public static final int TYPE_GAME_DETAIL_DESCRIPTOR = 4;
    public static final int TYPE_FIRST_ICON = 5;
    /**
     * No case handles this value, so it falls to the default branch and keeps the ids left by the
     * previous call.
     */
    public static final int TYPE_RESERVED_6 = 6;
    public static final int TYPE_USER_PROFILE = 7;
    public static final int TYPE_GUIDE_PAGE = 8;
    public static final int TYPE_PERSONAL_CENTER_BANNER = 9;
    public static final int TYPE_ARTICLE_VIDEO = 10;
    public static final int TYPE_DAREN_ARTICLE = 11;
    public static final int TYPE_TITLE_LOGO = 12;

    /**
     * tempOptions only holds whichever set createDisplayOptions built last; the other three are
     * rebuilt on every applyDefaultIcons call, one per displayer.
     */
    private static DisplayImageOptions tempOptions, defaultOptions, circleOptions, roundedOptions;
    private static BitmapDisplayer simpleDisplayer, circleDisplayer, roundedDisplayer;

    /**
     * These start at 0 and persist between calls; every branch of applyDefaultIcons except default
     * sets all three to the same id.
     */
    private static int loadingImageRes = 0, emptyUriImageRes = 0, failImageRes = 0;

    /**
     * Must run before each ImageLoader call in this class, since the option sets are rebuilt only
     * from here.
     */
    private static void applyDefaultIcons(int type) {
        switch (type) {
            case TYPE_GAME:
                loadingImageRes = R.mipmap.icon_game_default;
                emptyUriImageRes = R.mipmap.icon_game_default;
                failImageRes = R.mipmap.icon_game_default;
                break;
            case TYPE_USER:
                loadingImageRes = R.mipmap.icon_user_default;
                emptyUriImageRes = R.mipmap.icon_user_default;
                failImageRes = R.mipmap.icon_user_default;
                break;
            case TYPE_USER_ALT:
                loadingImageRes = R.mipmap.icon_user_default;
                emptyUriImageRes = R.mipmap.icon_user_default;
                failImageRes = R.mipmap.icon_user_default;
                break;
            case TYPE_GAME_DETAIL_BANNER:
                loadingImageRes = R.mipmap.icon_game_detail_banner;
                emptyUriImageRes = R.mipmap.icon_game_detail_banner;
                failImageRes = R.mipmap.icon_game_detail_banner;
                break;
            case TYPE_GAME_DETAIL_DESCRIPTOR:
                loadingImageRes = R.mipmap.icon_game_detail_descriptor_default;
                emptyUriImageRes = R.mipmap.icon_game_detail_descriptor_default;
                failImageRes = R.mipmap.icon_game_detail_descriptor_default;
                break;
            case TYPE_FIRST_ICON:
                loadingImageRes = R.mipmap.first_icon1;
                emptyUriImageRes = R.mipmap.first_icon1;
                failImageRes = R.mipmap.first_icon1;
                break;
            case TYPE_USER_PROFILE:
                loadingImageRes = R.mipmap.icon_user_default;
                emptyUriImageRes = R.mipmap.icon_user_default;
                failImageRes = R.mipmap.icon_user_default;
                break;
            case TYPE_GUIDE_PAGE:
                loadingImageRes = R.mipmap.icon_guide_page_immediate_experience;
                emptyUriImageRes = R.mipmap.icon_guide_page_immediate_experience;
                failImageRes = R.mipmap.icon_guide_page_immediate_experience;
                break;
            case TYPE_PERSONAL_CENTER_BANNER:
                loadingImageRes = R.mipmap.icon_personal_center_banner;
                emptyUriImageRes = R.mipmap.icon_personal_center_banner;
                failImageRes = R.mipmap.icon_personal_center_banner;
                break;
            case TYPE_ARTICLE_VIDEO:
                loadingImageRes = R.mipmap.icon_article_video_default;
                emptyUriImageRes = R.mipmap.icon_article_video_default;
                failImageRes = R.mipmap.icon_article_video_default;
                break;
            case TYPE_DAREN_ARTICLE:
                loadingImageRes = R.mipmap.icon_daren_article_default;
                emptyUriImageRes = R.mipmap.icon_daren_article_default;
                failImageRes = R.mipmap.icon_daren_article_default;
                break;
            case TYPE_TITLE_LOGO:
                loadingImageRes = R.mipmap.icon_title_logo;
                emptyUriImageRes = R.mipmap.icon_title_logo;
                failImageRes = R.mipmap.icon_title_logo;
                break;
            // Unknown types, including TYPE_RESERVED_6, leave all three ids as the previous call
            // set them, or at 0 before any listed type has been seen.
            default:
                break;
        }
        // The options objects keep copies of the ids taken at build time, so without this rebuild
        // a new type would still show the previous type's placeholders.
        buildDisplayOptions();
    }

    private static void buildDisplayOptions() {
        if (simpleDisplayer == null) {
            simpleDisplayer = new SimpleBitmapDisplayer();
        }
        defaultOptions = createDisplayOptions(loadingImageRes, emptyUriImageRes,failImageRes, simpleDisplayer);

        if (circleDisplayer == null) {
            circleDisplayer = new CircleBitmapDisplayer();
        }
        circleOptions = createDisplayOptions(loadingImageRes, emptyUriImageRes,failImageRes, circleDisplayer);

        if (roundedDisplayer == null) {
            // The corner radius is 14 dp in pixels; at density 3.0 that is (int)(14 * 3.0 + 0.5) =
            // 42. The displayer is built once, so it keeps the density seen on the first call.
            roundedDisplayer = new RoundedBitmapDisplayer(dpToPx(GameApplication.getCurrentContext().getApplicationContext(), 14));
        }
        roundedOptions = createDisplayOptions(loadingImageRes, emptyUriImageRes, failImageRes, roundedDisplayer);
    }

    public static void displayWithDefaultOptions(int imageType, ImageView imageView, String url) {
        // A null view returns before the shared option state is touched.
        if(imageView == null)
            return;
        applyDefaultIcons(imageType);
        ImageLoader.getInstance().displayImage(url,imageView,defaultOptions);
    }

    private static DisplayImageOptions createDisplayOptions(
            int loadingImageRes,
            int emptyUriImageRes,
            int failImageRes,
            BitmapDisplayer bitmapDisplayer) {

        // Memory and disk caching are on and EXIF orientation is applied while decoding. RGB_565
        // stores 2 bytes per pixel instead of the 4 of ARGB_8888 and has no alpha channel.
        tempOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImageRes)
                .showImageForEmptyUri(emptyUriImageRes)	// 该引用所指向的资源图片不存在时显示图片
                .showImageOnFail(failImageRes)		// 加载失败时显示图片
                .cacheOnDisk(true).cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(bitmapDisplayer)
                .build(); // 创建DisplayImageOption

        return tempOptions;
    }

    // Loads the image without an ImageView target; the result goes to the listener
    public static void loadImage2(int imageType,String url, ImageLoadingListener listener) {
        // The placeholders have no view to appear in here, but defaultOptions still supplies the
        // caching and decoding settings.
        applyDefaultIcons(imageType);
        ImageLoader.getInstance().loadImage(url, defaultOptions, listener);
    }


    public static void displayCircleImage(int imageType, ImageView imageView, String url) {
        applyDefaultIcons(imageType);
        ImageLoader.getInstance().displayImage(url, imageView, circleOptions);
    }

    /**
     * Draws with the 14 dp corner radius that buildDisplayOptions fixed when it first ran.
     */
    public static void displayRoundedImage(int imageType, ImageView imageView, String url) {
        applyDefaultIcons(imageType);
        ImageLoader.getInstance().displayImage(url, imageView, roundedOptions);
    }

    public static int dpToPx(Context context, float dp) {
        float f = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 14 dp at
        // density 2.75 gives 38.5 + 0.5 = 39.0, so 39.
        return (int) (dp * f + 0.5f);
    }

    public static void initImageLoader(Context context){
        // LruDiskCache's constructor can throw IOException; any exception is printed and
        // ImageLoader is left uninitialised.
        try {
            File cacheDir = StorageUtils.getOwnCacheDirectory(context, FileUtils.getGameRootDir() + "imagesCache");
            ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
            // NORM_PRIORITY - 2 is 3, which keeps loader threads below normal priority.
            config.threadPriority(Thread.NORM_PRIORITY - 2);
            // Keeps one decoded size per URI in the memory cache and drops the other sizes when a
            // new one is cached.
            config.denyCacheImageMultipleSizesInMemory();
            config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
            config.diskCacheSize(80* 1024 * 1024); // 80 MiB
            config.diskCacheFileCount(100);
            // LIFO runs the most recently queued request first, so the images requested last, such
            // as those just scrolled into view, load before older ones.
            config.tasksProcessingOrder(QueueProcessingType.LIFO);

            // Passes the same 80 MiB and 100-file limits directly, so they hold for the cache
            // object that is actually used; the null argument means no reserve directory.
            config.diskCache(new LruDiskCache(cacheDir, null, new Md5FileNameGenerator(), 80 * 1024 * 1024, 100));

            config.imageDownloader(new WifiOnlyImageDownloader(context));
            config.writeDebugLogs(); // Remove for release app
            // Initialize ImageLoader with configuration.
            ImageLoader.getInstance().init(config.build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void displayFileImage(int imageType,String path,ImageView imageView){
        applyDefaultIcons(imageType);
        ImageLoader.getInstance().displayImage("file://"+path,imageView);
    }
    public static void displayAssetImage(int imageType,String path,ImageView imageView){
        applyDefaultIcons(imageType);
        ImageLoader.getInstance().displayImage("assets://"+path,imageView);
    }
    public static void displayDrawableImage(int imageType,int resourceID,ImageView imageView){
        applyDefaultIcons(imageType);
        ImageLoader.getInstance().displayImage("drawable://" + resourceID, imageView);
    }
    public static void displayContentImage(int imageType,String path,ImageView imageView){
        applyDefaultIcons(imageType);
        ImageLoader.getInstance().displayImage("content://"+path,imageView);
    }
}
