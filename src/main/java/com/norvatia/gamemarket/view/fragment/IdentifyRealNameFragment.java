/*
 * Lets the user enter a real name and an ID card number, checks them locally and submits them
 * through PersonalMessagePresenter as part of a profile update. Starting values come from the
 * fragment arguments. On a successful reply, the new profile is cached and the host
 * SecondaryPageActivity finishes with RESULT_OK, carrying both values in the result extras. Focus
 * changes colour the underline of the active field and show each clear button only while its field
 * has text.
 */
package com.norvatia.gamemarket.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.base.BaseFragment;
import com.norvatia.gamemarket.presenter.history.PersonalMessagePresenter;
import com.norvatia.gamemarket.callback.PersonalMessageCallback;
import com.norvatia.gamemarket.model.RequestLogic;
import com.norvatia.gamemarket.model.entity.UserInfo;
import com.norvatia.gamemarket.model.entity.response.LoginResponse;
import com.norvatia.gamemarket.utils.FontUtils;
import com.norvatia.gamemarket.utils.IdCardUtils;
import com.norvatia.gamemarket.utils.ToastUtils;
import com.norvatia.gamemarket.view.activity.SecondaryPageActivity;

public class IdentifyRealNameFragment extends BaseFragment implements View.OnFocusChangeListener,PersonalMessageCallback {
    /**
     * Created with the fragment, but it reports to this callback only after attach in onResume.
     */
    private PersonalMessagePresenter presenter9 = new PersonalMessagePresenter();
    @BindView(R.id.identity_input_username)
    EditText mInputRealNameEt;
    @BindView(R.id.identity_input_username_line)
    TextView mPhoneLineView;
    @BindView(R.id.identity_input_userId_line)
    TextView mGetCodeLineView;
    @BindView(R.id.identity_input_userId)
    EditText mInputUserIdEt;
    @BindView(R.id.btn_clear_identity_input_username_view)
    LinearLayout mPhoneClearBtn;
    @BindView(R.id.btn_clear_identity_input_userId_view)
    LinearLayout mUserIDClearLl;

    /**
     * Cast in bindDataToView, so the fragment must be hosted by SecondaryPageActivity.
     */
    private SecondaryPageActivity activity;

    private String realName;
    private String userId;
    /**
     * Doubles as the result extras. When no arguments were given it is replaced by an empty
     * bundle, so onModifyPersonalMessage always has one to write to.
     */
    private Bundle arguments;

    @OnClick(R.id.btn_clear_identity_input_username_view)
    void onClearReanNameClick() {
        // 清除姓名输入框文本内容
        mInputRealNameEt.setText("");
    }

    @OnClick(R.id.btn_clear_identity_input_userId_view)
    void onClearUserIdClick() {
        mInputUserIdEt.setText("");
    }

    /**
     * 提交个人信息的时候调用
     */
    @OnClick(R.id.btn_bind_phone_number_next)
    void onCommitClick() {
        // Both values are trimmed, so input made only of spaces counts as empty.
        realName = mInputRealNameEt.getText().toString().trim();
        userId = mInputUserIdEt.getText().toString().trim();

        // The checks run in order and stop at the first failure: name present, ID number valid,
        // holder adult. Each shows its own toast.
        if (TextUtils.isEmpty(realName)) {
            ToastUtils.getInstance().showShort(getString(R.string.input_realName_tip));
            return;
        }

        if (!IdCardUtils.isValidIdCard(userId)){
            ToastUtils.getInstance().showShort(getString(R.string.input_cardId_tip));
            return;
        }

        if (!IdCardUtils.isAdult(userId)){
            ToastUtils.getInstance().showShort(getString(R.string.input_age18_tip));
            return;
        }

        // The request carries the current profile fields from userInfo together with the entered
        // name and ID number. The reply arrives in onModifyPersonalMessage.
        presenter9.modifyPersonalMessage(RequestLogic.getModifyPersonalMessageRequest(
                userInfo.getNickName(),
                userInfo.getPhone(),
                userInfo.getEmail(),
                userInfo.getSex(),
                userInfo.getNote(),
                userInfo.getId(),
                userInfo.getIcon(),
                userInfo.getBgImg(),
                realName,
                userId));

    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_identity_real_name;
    }

    @Override
    protected void registerNetReceiver() {
        super.registerNetReceiver();

    }

    @Override
    public void bindDataToView(View view) {
        activity = (SecondaryPageActivity) getActivity();
        arguments = getArguments();
        if (arguments != null) {
            // Prefills from the arguments, using an empty string for each missing key.
            realName=arguments.getString("fragment_params_2","");
            userId=arguments.getString("fragment_params_3","");
        } else {
            arguments = new Bundle();
        }
        initInputViews();
    }

    private void initInputViews() {
        Typeface typeface = FontUtils.getRegularTypeface();
        // Font, colour and alpha are applied only when a regular typeface is available.
        if (typeface != null) {
            mInputRealNameEt.setTypeface(typeface);
            mInputRealNameEt.setTextColor(mInputRealNameEt.getResources().getColor(R.color.colorBlack));
            mInputRealNameEt.setAlpha(0.87f);

            mInputUserIdEt.setTypeface(typeface);
            mInputUserIdEt.setTextColor(mInputUserIdEt.getResources().getColor(R.color.colorBlack));
            mInputUserIdEt.setAlpha(0.87f);
        }

        mInputRealNameEt.setOnFocusChangeListener(this);
        mInputUserIdEt.setOnFocusChangeListener(this);


        mInputRealNameEt.setText(realName);
        mInputUserIdEt.setText(userId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attaches this fragment as the presenter's callback each time it resumes.
        presenter9.attach(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Switching on the view id lets one listener serve both inputs. Gaining focus gives that
        // field's underline the main colour and the other the divider colour; losing focus leaves
        // the colours as they are.
        switch (v.getId()) {
            case R.id.identity_input_username:
                if(hasFocus) {
                    mPhoneLineView.setBackgroundColor(getActivity().getResources().getColor(R.color.colorMain));
                    mGetCodeLineView.setBackgroundColor(getActivity().getResources().getColor(R.color.colorDividerLine));
                }
                // Recomputed on both gain and loss of focus; the button shows only when the field
                // is non-empty.
                mPhoneClearBtn.setVisibility(mInputRealNameEt.getText().length()>0?View.VISIBLE:View.GONE);
                break;
            case R.id.identity_input_userId:
                if(hasFocus) {
                    mGetCodeLineView.setBackgroundColor(getActivity().getResources().getColor(R.color.colorMain));
                    mPhoneLineView.setBackgroundColor(getActivity().getResources().getColor(R.color.colorDividerLine));
                }
                mUserIDClearLl.setVisibility(mInputUserIdEt.getText().length()>0?View.VISIBLE:View.GONE);
                break;
        }
    }

    @Override
    public void onModifyPersonalMessage(LoginResponse response) {
        if (response.isSuccess()) {
            // The returned user is cached first. Then the same keys read in bindDataToView are
            // written with the submitted values, so the caller receives them in the result intent.
            UserInfo.saveCache(response.getResult());
            Intent intent = new Intent();
            arguments.putString("fragment_params_2", realName);
            arguments.putString("fragment_params_3", userId);
            intent.putExtras(arguments);
            activity.setResult(Activity.RESULT_OK,intent);
            activity.finish();

        } else {
            ToastUtils.getInstance().showLong(response.getMessage());
        }
    }
}
