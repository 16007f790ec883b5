/*
 * Shows a full-screen gallery of ImgTypesBean images handed over by start, with a page counter
 * such as 3/5 at the bottom. parseIntent fills the list, start index and fromType that
 * initPresenter needs, so it must run first. initPresenter then builds a ShowImageView set up from
 * DeviceParams, places it under the other views of rootView and registers callbacks. After each
 * image is shown, switchOrientation posts a message to the handler, which requests portrait or
 * landscape depending on the image's type. Stopping the screen turns off preview mode and the
 * application's stereo grating.
 */
package com.norvatia.gamemarket.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jiongbull.jlog.JLog;
import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.base.BaseActivity;
import com.norvatia.gamemarket.model.entity.ImgTypesBean;
import com.peldavex.weaving.params.DeviceParams;
import com.norvatia.gamemarket.view.adapter.ImageGalleryAdapter;
import com.mobile.sdk.configuration.FilmParameter;
import com.peldavex.callbacks.ImageCallback;
import com.peldavex.sdk.image.ImageSurfaceView;
import com.peldavex.view.ShowImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示图片的Activity
 */
public class ShowImagesActivity extends BaseActivity {

    public static final String EXTRA_DATA_INDEX = "DATA_index";

    public static final String EXTRA_DATA_LIST = "data_list";


    /**
     *intent上携带该参数并且该参数的value为FROM_TYPE_NO_BOTTOM,
     * 则表示不需要底部显示当前的第几张图片
     */
    public static final String EXTRA_FROM_TYPE = "from_type";
    public static final int FROM_TYPE_NO_BOTTOM = 12;
    private RelativeLayout rootLayout;
    private ShowImageView imageView;
    private TextView descriptionView;
    private LinearLayout bottomLayout;
    /**
     * The getMyValue result that makes switchOrientation request portrait.
     */
    final int landscapeType = 6;
    private int fromType; //来自什么地方，用于差异化

    /**
     * Replaced in parseIntent by the list extra.
     */
    private List<ImgTypesBean> imageList = new ArrayList<>();

    /**
     * Zero-based position of the first image shown; the counter adds one.
     */
    private int startIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and full-screen flags are set ahead of super.onCreate, because
        // Android accepts requestWindowFeature only before any content view exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_image;
    }

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        imageList = intent.getParcelableArrayListExtra(EXTRA_DATA_LIST);
        startIndex = intent.getIntExtra(EXTRA_DATA_INDEX, 0);
        fromType = intent.getIntExtra(EXTRA_FROM_TYPE, -1);
    }

    @Override
    public void initView() {
    }

    @Override
    public void onNetworkConnected() {

    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
    }

    public static void start(Activity context, List<ImgTypesBean> bean, int startIndex) {
        start(context, bean, startIndex, -1);
    }

    /**
     * A null list returns before any launch. The list is cast to ArrayList for the Parcelable
     * extra, so any other List implementation throws ClassCastException. The fromType of -1 from
     * the short overload keeps the bottom bar.
     */
    public static void start(Activity context, List<ImgTypesBean> bean, int startIndex, int fromType) {
        Intent intent = new Intent(context, ShowImagesActivity.class);
        if (bean == null) {
            return;
        }
        intent.putParcelableArrayListExtra(EXTRA_DATA_LIST, (ArrayList<ImgTypesBean>) bean);
        intent.putExtra(EXTRA_DATA_INDEX, startIndex);
        intent.putExtra(EXTRA_FROM_TYPE, fromType);
        context.startActivity(intent);
    }


    @Override
    public void initPresenter() {
        descriptionView = (TextView) findViewById(R.id.tv_image_description);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        // The counter text is one-based: startIndex 0 with five images reads 1/5.
        descriptionView.setText((startIndex + 1) + "/" + imageList.size());

        // Only a fromType equal to FROM_TYPE_NO_BOTTOM (12) hides the bottom bar; the default -1
        // keeps it.
        if (fromType == FROM_TYPE_NO_BOTTOM) {
            bottomLayout.setVisibility(View.GONE);
        }
        // 3D图片处理逻辑
        FilmParameter imageFilmParameter = DeviceParams.getFilmParameter();
        // A filmType of 0 gives a plain view. Any other value takes the grating branch, which also
        // copies rgbmod, slant, pitch, ctview and the eye camera position from DeviceParams into
        // the view.
        if(imageFilmParameter.filmType == 0) {
            ImageSurfaceView.setFlimType(0);
            imageView = new ShowImageView(this);
        } else {
            // 1=光栅模式
            ImageSurfaceView.setFlimType(1);
            imageView = new ShowImageView(this);
            // 设置rgbmod
            imageView.setRGBMode((int) imageFilmParameter.rgbmod);
            // 设置slant
            imageView.setSlant(imageFilmParameter.slant);
            // 设置pitch
            imageView.setPitch(imageFilmParameter.pitch);
            // 设置ctview
            imageView.setCenterView(imageFilmParameter.ctview);
            // 设置相机位置参数
            ImageSurfaceView.setCameraPos(DeviceParams.getEyeParameter().CameraX, DeviceParams.getEyeParameter().CameraY);
        }
        imageView.setAdapter(new ImageGalleryAdapter(imageList));
        imageView.setAnimationType(1);
        rootLayout = (RelativeLayout) findViewById(R.id.rootView);
        // With zero or one image, cycling is turned off so the gallery does not wrap around.
        if (imageList.size() < 2) {
            imageView.setCycle(false);
        } else {
            imageView.setCycle(true);
        }
        // Index 0 puts the image view first among rootView's children, so it is drawn beneath the
        // counter and the other views from the layout.
        rootLayout.addView(imageView, 0);
        imageView.refresh();
        imageView.setOnShowCallback(new ImageCallback() {
            @Override
            public void onPageChanged(int index, int pageSize) {
                descriptionView.setText((index + 1) + "/" + imageList.size());
            }

            @Override
            public void onShowCompleted(int index) {
                // Runs after each image is displayed, so the orientation follows the image on
                // screen.
                switchOrientation(index);
            }

            @Override
            public void onClose() {
                finish();
            }
        });
        imageView.setIndex(startIndex);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Preview mode is left when the activity stops, and the stereo grating is disabled for the
        // whole application whether or not preview was on.
        if (imageView != null && imageView.isPreview()) {
            imageView.setPreview(false);
        }
        GameApplication.instance.disableStereoGrating();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onBackPressed() {
        // A back press during preview only leaves preview mode; a back press outside preview
        // closes the activity.
        if (imageView != null && imageView.isPreview()) {
            imageView.setPreview(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // what 1 requests portrait, what 0 requests landscape
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The portrait case checks the current orientation again when the message arrives and
            // skips the request if the screen is already portrait.
            switch (msg.what){
                case Configuration.ORIENTATION_PORTRAIT:
                    if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    break;
                case 0:
                    if(getResources().getConfiguration().orientation != 0) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    break;
            }
        }
    };

    /**
     * Looks up the image at index and posts one orientation message: an image whose getMyValue
     * equals landscapeType asks for portrait after 500 ms, and any other image asks for landscape
     * at once. removeMessages first drops a pending message of the same kind, so quick page
     * changes leave only the latest. For example, index 2 with value 6 on a landscape screen posts
     * what 1 with a 500 ms delay. An out-of-range index or a null bean throws inside the try and
     * is only logged.
     */
    private void switchOrientation(int index) {
        try {
            if (this.imageList != null) {
                ImgTypesBean bean = this.imageList.get(index);
                JLog.d("imageType:" + bean.getMyValue());
                if (bean.getMyValue() == landscapeType) {
                    if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                        handler.removeMessages(Configuration.ORIENTATION_PORTRAIT);
                        handler.sendEmptyMessageDelayed(Configuration.ORIENTATION_PORTRAIT, 500);
                    }
                } else {
                    if (getResources().getConfiguration().orientation != 0) {
                        handler.removeMessages(0);
                        handler.sendEmptyMessageDelayed(0, 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
