/*
 * Lets the user choose one of three sex codes (0, 1 or 2, as noted on selectedSex) and saves the
 * chosen code under the "sex" preference. When the view is bound, the preference is first set to
 * -1, then the marker matching userInfo is shown. Each option tap updates selectedSex and leaves
 * only its own marker visible. The commit button writes selectedSex and closes the screen with a
 * back press, so the preference holds -1 until a commit happens.
 */
package com.norvatia.gamemarket.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.base.BaseFragment;
import com.norvatia.gamemarket.utils.PreferenceUtils;

public class SelectSexFragment extends BaseFragment{

    /**
     * Written by bindDataToView and by each option tap; read only by onCommitClick.
     */
    private int selectedSex = 0; //0:隐私    1：男    2：女

    /**
     * Selection markers: after bindDataToView with a known code, or after any tap, exactly one of
     * the three is VISIBLE and the other two are GONE.
     */
    @BindView(R.id.select_sex_man_selected)
    ImageView mManSelectBtn;

    @BindView(R.id.select_sex_woman_selected)
    ImageView mWomanSelectBtn;

    @BindView(R.id.select_sex_private_selected)
    ImageView mPrivateSelectBtn;

    @BindView(R.id.btn_selected_sex)
    Button mSelectedSexBtn;

    /**
     * The tap target is the row view with the "_view" id, not the marker image, as wired in the
     * binding class.
     */
    @OnClick(R.id.select_sex_man_selected_view)
    void onManSelectClick() {
        selectedSex = 1;
        showManOnly();
    }

    @OnClick(R.id.select_sex_woman_selected_view)
    void onWomanSelectClick() {
        selectedSex = 2;
        showWomanOnly();
    }

    @OnClick(R.id.select_sex_private_selected_view)
    void onPrivateSelectClick() {
        selectedSex = 0;
        showPrivateOnly();
    }


    @OnClick(R.id.btn_selected_sex)
    void onCommitClick() {
        // Saves the current code even if no option was tapped; in that case it is the code set in bindDataToView.
        PreferenceUtils.putInt(getActivity(), "sex",selectedSex);
        // The save comes before leaving, so the stored code is in place when the previous screen
        // resumes.
        getActivity().onBackPressed();
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    protected void registerNetReceiver() {
        super.registerNetReceiver();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_sex;
    }

    @Override
    public void bindDataToView(View view) {
        // Clears any earlier stored choice before the screen shows, so the preference holds -1
        // from here until onCommitClick writes a real code.
        PreferenceUtils.putInt(getActivity(), "sex", -1);

        // The markers and selectedSex follow userInfo until an option is tapped. A
        // sex value other than 0, 1 or 2 leaves the markers as the layout set them.
        if(userInfo == null || userInfo.getSex() == 0){
            selectedSex = 0;
            mManSelectBtn.setVisibility(View.GONE);
            mWomanSelectBtn.setVisibility(View.GONE);
            mPrivateSelectBtn.setVisibility(View.VISIBLE);
        }else if(1 == userInfo.getSex()){
            selectedSex = 1;
            mManSelectBtn.setVisibility(View.VISIBLE);
            mWomanSelectBtn.setVisibility(View.GONE);
            mPrivateSelectBtn.setVisibility(View.GONE);
        }else if(2 == userInfo.getSex()){
            selectedSex = 2;
            mManSelectBtn.setVisibility(View.GONE);
            mWomanSelectBtn.setVisibility(View.VISIBLE);
            mPrivateSelectBtn.setVisibility(View.GONE);
        }


    }


    /**
     * Shared pattern for the three helpers: set the chosen marker VISIBLE and the other two GONE,
     * keeping the one-marker rule while selectedSex changes.
     */
    private void showManOnly() {
        mManSelectBtn.setVisibility(View.VISIBLE);
        mWomanSelectBtn.setVisibility(View.GONE);
        mPrivateSelectBtn.setVisibility(View.GONE);
    }

    private void showWomanOnly() {
        mManSelectBtn.setVisibility(View.GONE);
        mWomanSelectBtn.setVisibility(View.VISIBLE);
        mPrivateSelectBtn.setVisibility(View.GONE);
    }

    private void showPrivateOnly() {
        mManSelectBtn.setVisibility(View.GONE);
        mWomanSelectBtn.setVisibility(View.GONE);
        mPrivateSelectBtn.setVisibility(View.VISIBLE);
    }
}
