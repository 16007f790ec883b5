/*
 * Comment screen for one game, identified by the package name passed in the "fragment_params_pkg"
 * extra. The user writes text and picks a star rating. submitComment checks the text, the current
 * user's identity card number and the rating in that order, then sends the request through
 * GameDetailPresenter and logs an analytics event. On success the presenter calls
 * requestNewGameCommentSuccess, which posts a GameCommentEventMessage on EventBus and finishes
 * with RESULT_OK. Leaving through the title bar finishes with RESULT_CANCELED.
 */
package com.norvatia.gamemarket.view.activity;

import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;

import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.api.GameDetailPresenter;
import com.norvatia.gamemarket.base.BaseActivity;
import com.norvatia.gamemarket.model.RequestLogic;
import com.norvatia.gamemarket.model.entity.UserInfo;
import com.norvatia.gamemarket.model.entity.response.BaseResponse;
import com.norvatia.gamemarket.model.eventbus.GameCommentEventMessage;
import com.norvatia.gamemarket.utils.PageNavigator;
import com.norvatia.gamemarket.utils.SystemUiUtils;
import com.norvatia.gamemarket.utils.ToastUtils;
import com.norvatia.gamemarket.view.view.ClearEmojiEditText;
import com.norvatia.gamemarket.view.view.CommonTitleView;
import com.norvatia.gamemarket.view.view.CustomCleanCacheDialog;
import com.norvatia.gamemarket.view.view.CustomRatingBar;
import com.norvatia.gamemarket.view.view.KeyboardAwareLinearLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 游戏评论
 */
public class GameCommentActivity extends BaseActivity implements GameDetailPresenter.CommentSendView {


    @BindView(R.id.phone_model)
    TextView phoneModel;
    @BindView(R.id.tv_content)
    ClearEmojiEditText tvContent;
    @BindView(R.id.rating_bar_comment)
    CustomRatingBar ratingBarComment;

    @BindView(R.id.common_title_view)
    CommonTitleView commonTitleView;
    @BindView(R.id.root_view)
    KeyboardAwareLinearLayout rootView;
    private GameDetailPresenter presenter2;
    private String appPackage;
    private UserInfo userInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so changes made on other screens, such as the identity page,
        // are seen by the next submit.
        userInfo = UserInfo.getCurrentUser();
    }

    @Override
    public void initPresenter() {
        appPackage = getIntent().getStringExtra("fragment_params_pkg");
        // Without a package there is nothing to comment on. The screen shows a toast and closes
        // with RESULT_CANCELED before any view is wired.
        if (TextUtils.isEmpty(appPackage)) {
            ToastUtils.getInstance().showShort("参数异常");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        presenter2 = new GameDetailPresenter(this);
        // Registers this activity as the presenter's comment-send view, so
        // requestNewGameCommentSuccess is called back on success.
        presenter2.setSendCommentView(this);
        commonTitleView.setCallBack(new CommonTitleView.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onRightClick() {
                submitComment();
            }
        });
        phoneModel.setText(Build.MODEL);
        tvContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                //判断是否是“发送”键
                if (actionId == 4) {
                    submitComment();
                }
                // Returns true for every editor action, not only send, so the editor's default
                // handling never runs.
                return true;
            }
        });
        ratingBarComment.setOnRatingChangeListener(new CustomRatingBar.OnRatingChangeListener() {
            @Override
            public void onSelectStartChange(int selectCount) {
            }

        });
        rootView.setOnkbdStateListener(new KeyboardAwareLinearLayout.KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged() {
                // Hides the bottom navigation bar again each time the keyboard state changes.
                SystemUiUtils.hideBottomUIMenu(GameCommentActivity.this);
            }
        });
    }

    /**
     * identify
     */
    private void showIdentifyDialog() {
        final CustomCleanCacheDialog dialog = new CustomCleanCacheDialog(this,
                getString(R.string.tip), getString(R.string.identify_tip), getString(R.string.op_cancel),
                getString(R.string.op_ok));
        dialog.setCustomerDialogActionListener(new CustomCleanCacheDialog.CustomerDialogActionListener() {
            @Override
            public void onOk() {
                //go identity
                if (userInfo != null) {
                    // With no current user the dialog just closes without navigating.
                    PageNavigator.jumpToIdentity(GameCommentActivity.this, userInfo.getRealName(), userInfo.getIdentityCardNo(), 3);
                }
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 提交评论
     */
    private void submitComment() {
        String inputContent = tvContent.getText().toString().trim();
        if (TextUtils.isEmpty(inputContent)) {
            ToastUtils.getInstance().showShort(getString(R.string.comment_null));
            return;
        }
        // A null userInfo skips this check entirely. Only a known user without an identity card
        // number is stopped and shown the dialog.
        if (userInfo != null && TextUtils.isEmpty(userInfo.getIdentityCardNo())) {
            //show identify dialog if has'nt certify id
            showIdentifyDialog();
            return;
        }
        int selectStartCount = ratingBarComment.getCountSelected();
        // A rating of zero stars is rejected; any count above zero is sent.
        if (selectStartCount == 0) {
            ToastUtils.getInstance().showShort(getString(R.string.game_detail_score_tip));
            return;
        }

        presenter2.requestNewGameComment(RequestLogic.getCommentTextRequest(appPackage, selectStartCount, inputContent));
        // The keyboard closes right after the request is issued. The screen stays open until the
        // success callback finishes it.
        SystemUiUtils.closeSoftKeyboard(this);


        //友盟提交评论事件
        HashMap<String, String> map = new HashMap<>();
        map.put("apk", appPackage);
        map.put("device", Build.DEVICE);
        map.put("model", Build.MODEL);
        // The event records the package, device and model for every submit that passed validation,
        // whether or not the request later succeeds.
        MobclickAgent.onEvent(GameApplication.getCurrentContext(), "GAME_COMMENT", map);
    }

    @Override
    public void requestNewGameCommentSuccess(BaseResponse baseEntity) {
        ToastUtils.getInstance().showShort(getString(R.string.game_comment_success));
        // Subscribers elsewhere learn of the new comment through this message, while the result
        // code tells the calling screen directly.
        EventBus.getDefault().post(new GameCommentEventMessage());
        setResult(RESULT_OK);
        finish();
    }


}
