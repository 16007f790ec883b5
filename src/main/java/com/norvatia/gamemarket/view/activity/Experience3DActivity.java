/*
 * Full-screen viewer that shows a list of images through ShowImageView, with the stereo grating on
 * for the activity's lifetime. start packs the list and a first index into the Intent and launches
 * for a result, and parseIntent reads them back. initPresenter configures the viewer from
 * DeviceParams film parameters and attaches it beneath the layout's other views. The back control
 * returns RESULT_CANCELED, while the go control returns RESULT_OK and opens GuidePageActivity,
 * which lets FirstOpenActivity finish itself. Preview mode is turned off on stop and by the first
 * back press.
 */
package com.norvatia.gamemarket.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.settings.AppConstants;
import com.peldavex.weaving.params.DeviceParams;
import com.norvatia.gamemarket.base.BaseActivity;
import com.norvatia.gamemarket.model.entity.ImgTypesBean;
import com.norvatia.gamemarket.view.adapter.ImageGalleryAdapter;
import com.norvatia.gamemarket.view.view.ChangeTextSpaceView;
import com.mobile.sdk.configuration.FilmParameter;
import com.peldavex.callbacks.ImageCallback;
import com.peldavex.sdk.image.ImageSurfaceView;
import com.peldavex.view.ShowImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 3D 效果体验
 */
public class Experience3DActivity extends BaseActivity {

    /**
     * FirstOpenActivity.onActivityResult matches on this code to recognise this screen's result.
     */
    public static final int REQUEST_CODE = 1230;//开启请求码
    public static final String EXTRA_DATA_LIST = "data_list";
    public static final String EXTRA_DATA_INDEX = "DATA_index";
    private Activity activity;
    private ShowImageView showImageView;
    private RelativeLayout rootLayout;
    private RelativeLayout backActionLayout;
    private LinearLayout goLayout;
    private ChangeTextSpaceView goTextView;
    private int currentIndex;
    private List<ImgTypesBean> dataList = new ArrayList<>();

    /**
     * 开启activity方法
     *
     * @param activity    开启的Activity
     * @param imgTypesBeans 数据实例
     * @param index       index 首先显示的图片的index
     */
    public static void start(Activity activity, List<ImgTypesBean> imgTypesBeans, int index) {
        Intent intent = new Intent(activity, Experience3DActivity.class);


        // A null list launches nothing. Any other list must be an ArrayList of Parcelable items,
        // because it is cast before being put in the extras.
        if (imgTypesBeans == null) {
            return;
        }
        intent.putParcelableArrayListExtra(EXTRA_DATA_LIST, (ArrayList<? extends Parcelable>) imgTypesBeans);
        intent.putExtra(EXTRA_DATA_INDEX, index);

        // Started for a result so the caller learns whether the user chose to go on (RESULT_OK) or
        // backed out.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features can only be requested before content is added, so this call and the
        // full-screen flags come ahead of super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        activity = this;
        // Paired with disableStereoGrating in onDestroy.
        GameApplication.instance.enableStereoGrating();
    }


    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        dataList = intent.getParcelableArrayListExtra(EXTRA_DATA_LIST);
        // Falls back to index 0 when the Intent carries no index extra.
        currentIndex = intent.getIntExtra(EXTRA_DATA_INDEX, 0);
    }

    @Override
    public void initPresenter() {
        rootLayout = (RelativeLayout) findViewById(R.id.rootView);
        goLayout = (LinearLayout) findViewById(R.id.ll_go);
        goTextView = (ChangeTextSpaceView) findViewById(R.id.tv_go);
        backActionLayout = (RelativeLayout) findViewById(R.id.back_action);

        backActionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records a start time before leaving. The result stays RESULT_CANCELED, so
                // FirstOpenActivity stays open.
                AppConstants.markStartTime();
                //返回
                activity.setResult(RESULT_CANCELED);
                activity.finish();
            }
        });

        //立即体验
        goLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setResult(RESULT_OK);
                //回主界面
                Intent intent = new Intent(Experience3DActivity.this, GuidePageActivity.class);
                // With CLEAR_TOP, if GuidePageActivity is already in the task, the activities
                // above it are removed instead of a new copy being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                activity.finish();
                // Called right after finish so the long fade animations replace the default exit
                // transition.
                overridePendingTransition(R.anim.alpha_fade_in_long, R.anim.alpha_fade_out_long);
            }
        });

        //设置字距
        goTextView.setText(getString(R.string.go_home), TextView.BufferType.NORMAL);
        goTextView.setSpacing(3f);

        //====================3D效果体验 ==================================
        FilmParameter pm = DeviceParams.getFilmParameter();
        // filmType 0 only sets the film type. Any other value also applies RGB mode, slant, pitch,
        // center view and camera position from the device parameters.
        if (pm.filmType == 0) {
            ImageSurfaceView.setFlimType(0);
            showImageView = new ShowImageView(this);
        } else {
            ImageSurfaceView.setFlimType(1);
            showImageView = new ShowImageView(this);
            showImageView.setRGBMode((int) pm.rgbmod);
            showImageView.setSlant(pm.slant);
            showImageView.setPitch(pm.pitch);
            showImageView.setCenterView(pm.ctview);
            ImageSurfaceView.setCameraPos(DeviceParams.getEyeParameter().CameraX, DeviceParams.getEyeParameter().CameraY);
        }
        showImageView.setAdapter(new ImageGalleryAdapter(dataList));
        showImageView.setAnimationType(1);

        rootLayout = (RelativeLayout) findViewById(R.id.rootView);

        // Cycling needs at least two images. A list of 0 or 1 disables it, and a list of 2 or more
        // enables it.
        if (dataList.size() < 2) {
            showImageView.setCycle(false);
        } else {
            showImageView.setCycle(true);
        }
        // Index 0 puts the viewer behind the existing children, so the back and go controls stay
        // drawn on top of it.
        rootLayout.addView(showImageView,0);
        showImageView.refresh();
        showImageView.setOnShowCallback(new ImageCallback() {
            @Override
            public void onShowChanged(int arg0, int arg1) {

            }

            @Override
            public void onShowCompleted(int arg0) {

            }
        });
        // The starting index is applied only after the adapter is set and refreshed, so the viewer
        // already holds the list it indexes into.
        showImageView.setIndex(currentIndex);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen turns preview off, so the viewer does not come back in preview.
        if (showImageView != null && showImageView.isPreview()) {
            showImageView.setPreview(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        showImageView = null;
        GameApplication.instance.disableStereoGrating();
        System.gc();
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves preview; the next one runs the normal back handling and
        // finishes.
        if (showImageView != null && showImageView.isPreview()) {
            showImageView.setPreview(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_experience_3d;
    }
}
