/*
 * Shows a sample image on a 3D image view as a first-run demo, over a transparent overlay that
 * leads on to the start screen. bindDataToView copies the sample out of the assets once, wraps its
 * path in an image list, and wires the back, go and overlay taps. It then configures the image
 * view from the device's film parameters and adds it beneath the other views. The host must be
 * FirstOpenActivity, because back and rotation to portrait call its showFirstPage.
 */
package com.norvatia.gamemarket.view.fragment;

import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.settings.AppConstants;
import com.peldavex.weaving.params.DeviceParams;
import com.norvatia.gamemarket.base.BaseFragment;
import com.norvatia.gamemarket.model.entity.ImgTypesBean;
import com.norvatia.gamemarket.utils.AssetUtils;
import com.norvatia.gamemarket.utils.PageNavigator;
import com.norvatia.gamemarket.view.activity.FirstOpenActivity;
import com.norvatia.gamemarket.view.adapter.ImageGalleryAdapter;
import com.norvatia.gamemarket.view.view.ChangeTextSpaceView;
import com.mobile.sdk.configuration.FilmParameter;
import com.peldavex.callbacks.ImageCallback;
import com.peldavex.sdk.image.ImageSurfaceView;
import com.peldavex.view.ShowImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Experience3DFragment extends BaseFragment {
	private FirstOpenActivity activity;
	private RelativeLayout rootView;
	private RelativeLayout transparentView;
	private LinearLayout goView;
	private ChangeTextSpaceView goTextView;
	private RelativeLayout backActionView;
	private ShowImageView imageView;
	private List<ImgTypesBean> imgTypes = new ArrayList<>();

	private int index = 0;

	@Override
	public int getLayoutId() {
		return R.layout.activity_experience_3d;
	}

	@Override
	public void bindDataToView(View view) {
		// The cast fails with ClassCastException if the fragment is hosted by any other activity.
		activity = (FirstOpenActivity) getActivity();

		// The copy runs only when the file is absent, so later openings reuse the copy in
		// gameFilePath.
		if (!new File(AppConstants.gameFilePath + "/memeyu.gif").exists()) {
            // 将一张图片拷贝出来，作为3D体验界面代码上的图片展示
            String assetName = "memeyu.gif";
			AssetUtils.copyAssetToFile(activity, assetName, AppConstants.gameFilePath);
		}

		// The entry points at the copied file, with its value set to 0.
		ImgTypesBean types = new ImgTypesBean();
		types.setMyValue(0);
		types.setMyKey(AppConstants.gameFilePath + "/memeyu.gif");
		imgTypes.add(types);

		rootView = (RelativeLayout) view.findViewById(R.id.rootView);
		transparentView = (RelativeLayout) view.findViewById(R.id.transparent_view);
		transparentView.setVisibility(View.VISIBLE);
		goView = (LinearLayout) view.findViewById(R.id.ll_go);
		goTextView = (ChangeTextSpaceView) view.findViewById(R.id.tv_go);
		backActionView = (RelativeLayout) view.findViewById(R.id.back_action);
		// Back hides the overlay and returns the host to its first page without leaving the
		// activity.
		backActionView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				transparentView.setVisibility(View.GONE);
				activity.showFirstPage();
			}
		});
		// Both the go button and a tap on the overlay open the start activity and finish the host,
		// so this screen is not returned to.
		goView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageNavigator.jumpToStartActivity(activity);
				activity.finish();
			}
		});
		goTextView.setText(getString(R.string.go_home), TextView.BufferType.NORMAL);
		goTextView.setSpacing(3f);
		transparentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PageNavigator.jumpToStartActivity(activity);
				activity.finish();
			}
		});

		FilmParameter parameter = DeviceParams.getFilmParameter();
		// Film type 0 uses the image view as constructed; any other type also sets RGB mode,
		// slant, pitch, centre view and camera position from the device parameters.
		if (parameter.filmType == 0) {
			ImageSurfaceView.setFlimType(0);
			imageView = new ShowImageView(activity);
		} else {
            ImageSurfaceView.setFlimType(1);
			imageView = new ShowImageView(activity);

            imageView.setRGBMode((int) parameter.rgbmod);
            imageView.setSlant(parameter.slant);
            imageView.setPitch(parameter.pitch);
            imageView.setCenterView(parameter.ctview);

            ImageSurfaceView.setCameraPos(DeviceParams.getEyeParameter().CameraX,
					DeviceParams.getEyeParameter().CameraY);
		}

		// set adapter
		imageView.setAdapter(new ImageGalleryAdapter(imgTypes));
		// set animation type
		imageView.setAnimationType(1);

		rootView = (RelativeLayout) view.findViewById(R.id.rootView);

        // A list with fewer than two images, such as the single sample added above, does not
        // cycle.
        if (imgTypes.size() < 2) {
            // 图片小于2张无轮播
            imageView.setCycle(false);
        } else {
            imageView.setCycle(true);
        }

		// set show image to rootView, index 0;
		rootView.addView(imageView, 0);
		// refresh data;
		imageView.refresh();
		// show callback
		imageView.setOnShowCallback(new ImageCallback() {
			@Override
			public void onShowChanged(int arg0, int arg1) {
			}

			@Override
			public void onShowCompleted(int arg0) {
			}
		});

		// Starts on the first image, since index is never changed from 0 here.
		imageView.setIndex(index);
	}

	// 横竖屏切换
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Turning to portrait sends the host back to its first page; landscape leaves the screen
		// as it is.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			activity.showFirstPage();
		}
	}
}
