/*
 * Lets the user pick a feedback category, type a message and a contact, and submit them as a
 * FeedbackRequest through FeedbackPresenter. Six category buttons act as a single-choice group:
 * each click handler stores its own label in feedbackType and repaints all six buttons so only
 * that one looks selected. The submit handler checks the message and contact, fills the request
 * and hands it to the presenter. bindDataToView creates the presenter and onResume attaches this
 * fragment to it. The outcome comes back through onCommitQuestion, which shows a toast and, on
 * success, leaves the screen.
 */
package com.norvatia.gamemarket.view.fragment;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.base.BaseFragment;
import com.norvatia.gamemarket.model.entity.request.FeedbackRequest;
import com.norvatia.gamemarket.model.entity.response.FeedbackResponse;
import com.norvatia.gamemarket.callback.FeedbackCallback;
import com.norvatia.gamemarket.presenter.history.FeedbackPresenter;
import com.norvatia.gamemarket.utils.AppVersionUtils;
import com.norvatia.gamemarket.utils.ToastUtils;
import com.norvatia.gamemarket.utils.ValidatorUtils;

public class HelpFeedBackFragment extends BaseFragment implements FeedbackCallback {

    /**
     * The six category views are bound by id. The text shown on each view is also the value placed
     * in the request's type, so their labels double as data.
     */
    @BindView(R.id.btn_feedback_download_install)
    TextView mFeedbackDownloadInstallTv;
    @BindView(R.id.btn_feedback_performance_problem)
    TextView mFeedbackPerformanceProblemTv;
    @BindView(R.id.btn_feedback_product_proposal)
    TextView mFeedbackProductProposalTv;
    @BindView(R.id.btn_feedback_network_problem)
    TextView mFeedbackNetworkProblemTv;
    @BindView(R.id.btn_feedback_login_register)
    TextView mFeedbackLoginRegisterTv;
    @BindView(R.id.btn_feedback_others)
    TextView mFeedbackOthersTv;
    @BindView(R.id.btn_feedback_submit)
    Button mFeedbackSubmitBtn;
    @BindView(R.id.et_feedback_content)
    EditText mContentEt;
    @BindView(R.id.et_feedback_email)
    EditText mContactEt;

    /**
     * Holds the label of the selected category. It starts empty until a category handler runs, and
     * bindDataToView runs one so that a default is set.
     */
    private String feedbackType = "";
    private Context context;
    /**
     * Created in bindDataToView. Both onResume and onSubmitClick dereference it, so that creation
     * must have happened before either of them runs.
     */
    private FeedbackPresenter presenter;

    /**
     * Selects the download/install category. Its label becomes feedbackType, its background and
     * text switch to the selected style, and the other five buttons are reset to the default
     * style. Because every other button is reset, the previous selection is cleared without being
     * tracked.
     */
    @OnClick(R.id.btn_feedback_download_install)
    void onDownloadInstallClick() {
        // The label is read from the view's text, so changing the string resource also changes the
        // value that is submitted.
        feedbackType = mFeedbackDownloadInstallTv.getText().toString();
        mFeedbackDownloadInstallTv.setBackgroundResource(R.drawable.btn_feedback_selected_bg);
        mFeedbackDownloadInstallTv.setTextColor(getResources().getColor(R.color.colorWhite));
        mFeedbackPerformanceProblemTv.setBackgroundResource(R.drawable.btn_feedback_bg);
        mFeedbackPerformanceProblemTv.setTextColor(getResources().getColor(R.color.colorDefaultFeedbackBtn));
        mFeedbackProductProposalTv.setBackgroundResource(R.drawable.btn_feedback_bg);
        mFeedbackProductProposalTv.setTextColor(getResources().getColor(R.color.colorDefaultFeedbackBtn));
        mFeedbackNetworkProblemTv.setBackgroundResource(R.drawable.btn_feedback_bg);
        mFeedbackNetworkProblemTv.setTextColor(getResources().getColor(R.color.colorDefaultFeedbackBtn));
        mFeedbackLoginRegisterTv.setBackgroundResource(R.drawable.btn_feedback_bg);
        mFeedbackLoginRegisterTv.setTextColor(getResources().getColor(R.color.colorDefaultFeedbackBtn));
        mFeedbackOthersTv.setBackgroundResource(R.drawable.btn_feedback_bg);
        mFeedbackOthersTv.setTextColor(getResources().getColor(R.color.colorDefaultFeedbackBtn));
    }

    /**
     * Follows the same pattern as onDownloadInstallClick for the performance category. Each
     * handler resets the other five buttons, so adding a category means editing all six handlers.
     */
    @OnClick(R.id.btn_feedback_performance_problem)
    void onPerformanceProblemClick() {
        feedbackType = mFeedbackPerformanceProblemTv.getText().toString();
        mFeedbackPerformanceProblemTv.setBackgroundResource(R.drawable.btn_feedback_selected_bg);
        mFeedbackPerformanceProblemTv.setTextColor(getResources().getColor(R.color.colorWhite));
        mFeedbackDownloadInstallTv.setBackgroundResource(R.drawable.btn_feedback_bg);
        mFeedbackDownloadInstallTv.setTextColor(getResources().getColor(R.color.colorDefaultFeedbackBtn));
        mFeedbackProductProposalTv.setBackgroundResource(R.drawable.btn_feedback_bg);
        mFeedbackProductProposalTv.setTextColor(getResources().getColor(R.color.colorDefaultFeedbackBtn));
        mFeedbackNetworkProblemTv.setBackgroundResource(R.drawable.btn_feedback_bg);
        mFeedbackNetworkProblemTv.setTextColor(getResources().getColor(R.color.colorDefaultFeedbackBtn));
        mFeedbackLoginRegisterTv.setBackgroundResource(R.drawable.btn_feedback_bg);
        mFeedbackLoginRegisterTv.setTextColor(getResources().getColor(R.color.colorDefaultFeedbackBtn));
        mFeedbackOthersTv.setBackgroundResource(R.drawable.btn_feedback_bg);
        mFeedbackOthersTv.setTextColor(getResources().getColor(R.color.colorDefaultFeedbackBtn));
    }

    /**
     * Selects the product-proposal category in the same way and resets the other five buttons.
     */
    @OnClick(R.id.btn_feedback_product_proposal)
    void onProductProposalClick() {
        feedbackType = mFeedbackProductProposalTv.getText().toString();
        mFeedbackProductProposalTv.setBackgroundResource(R.drawable.btn_feedback_selected_bg);
        mFeedbackProductProposalTv.setTextColor(getResources().getColor(R.color.colorWhite));
        mFeedbackDownloadInstallTv.setBackgroundResource(R.drawable.btn_feedback_bg);
        mFeedbackDownloadInstallTv.setTextColor(getResources().getColor(R.color.colorDefaultFeedbackBtn));
        mFeedbackPerformanceProblemTv.setBackgroundResource(R.drawable.btn_feedback_bg);
        mFeedbackPerformanceProblemTv.setTextColor(getResources().getColor(R.color.colorDefaultFeedbackBtn));
        mFeedbackNetworkProblemTv.setBackgroundResource(R.drawable.btn_feedback_bg);
        mFeedbackNetworkProblemTv.setTextColor(getResources().getColor(R.color.colorDefaultFeedbackBtn));
        mFeedbackLoginRegisterTv.setBackgroundResource(R.drawable.btn_feedback_bg);
        mFeedbackLoginRegisterTv.setTextColor(getResources().getColor(R.color.colorDefaultFeedbackBtn));
        mFeedbackOthersTv.setBackgroundResource(R.drawable.btn_feedback_bg);
        mFeedbackOthersTv.setTextColor(getResources().getColor(R.color.colorDefaultFeedbackBtn));
    }

    /**
     * Selects the network-problem category in the same way and resets the other five buttons.
     */
    @OnClick(R.id.btn_feedback_network_problem)
    void onNetworkProblemClick() {
        feedbackType = mFeedbackNetworkProblemTv.getText().toString();
        mFeedbackNetworkProblemTv.setBackgroundResource(R.drawable.btn_feedback_selected_bg);
        mFeedbackNetworkProblemTv.setTextColor(getResources().getColor(R.color.colorWhite));
        mFeedbackDownloadInstallTv.setBackgroundResource(R.drawable.btn_feedback_bg);
        mFeedbackDownloadInstallTv.setTextColor(getResources().getColor(R.color.colorDefaultFeedbackBtn));
        mFeedbackPerformanceProblemTv.setBackgroundResource(R.drawable.btn_feedback_bg);
        mFeedbackPerformanceProblemTv.setTextColor(getResources().getColor(R.color.colorDefaultFeedbackBtn));
        mFeedbackProductProposalTv.setBackgroundResource(R.drawable.btn_feedback_bg);
        mFeedbackProductProposalTv.setTextColor(getResources().getColor(R.color.colorDefaultFeedbackBtn));
        mFeedbackLoginRegisterTv.setBackgroundResource(R.drawable.btn_feedback_bg);
        mFeedbackLoginRegisterTv.setTextColor(getResources().getColor(R.color.colorDefaultFeedbackBtn));
        mFeedbackOthersTv.setBackgroundResource(R.drawable.btn_feedback_bg);
        mFeedbackOthersTv.setTextColor(getResources().getColor(R.color.colorDefaultFeedbackBtn));
    }

    /**
     * Selects the login/register category in the same way and resets the other five buttons.
     */
    @OnClick(R.id.btn_feedback_login_register)
    void onLoginRegisterClick() {
        feedbackType = mFeedbackLoginRegisterTv.getText().toString();
        mFeedbackLoginRegisterTv.setBackgroundResource(R.drawable.btn_feedback_selected_bg);
        mFeedbackLoginRegisterTv.setTextColor(getResources().getColor(R.color.colorWhite));
        mFeedbackDownloadInstallTv.setBackgroundResource(R.drawable.btn_feedback_bg);
        mFeedbackDownloadInstallTv.setTextColor(getResources().getColor(R.color.colorDefaultFeedbackBtn));
        mFeedbackPerformanceProblemTv.setBackgroundResource(R.drawable.btn_feedback_bg);
        mFeedbackPerformanceProblemTv.setTextColor(getResources().getColor(R.color.colorDefaultFeedbackBtn));
        mFeedbackProductProposalTv.setBackgroundResource(R.drawable.btn_feedback_bg);
        mFeedbackProductProposalTv.setTextColor(getResources().getColor(R.color.colorDefaultFeedbackBtn));
        mFeedbackNetworkProblemTv.setBackgroundResource(R.drawable.btn_feedback_bg);
        mFeedbackNetworkProblemTv.setTextColor(getResources().getColor(R.color.colorDefaultFeedbackBtn));
        mFeedbackOthersTv.setBackgroundResource(R.drawable.btn_feedback_bg);
        mFeedbackOthersTv.setTextColor(getResources().getColor(R.color.colorDefaultFeedbackBtn));
    }

    /**
     * Selects the catch-all category in the same way and resets the other five buttons.
     */
    @OnClick(R.id.btn_feedback_others)
    void onOthersClick() {
        feedbackType = mFeedbackOthersTv.getText().toString();
        mFeedbackOthersTv.setBackgroundResource(R.drawable.btn_feedback_selected_bg);
        mFeedbackOthersTv.setTextColor(getResources().getColor(R.color.colorWhite));
        mFeedbackDownloadInstallTv.setBackgroundResource(R.drawable.btn_feedback_bg);
        mFeedbackDownloadInstallTv.setTextColor(getResources().getColor(R.color.colorDefaultFeedbackBtn));
        mFeedbackPerformanceProblemTv.setBackgroundResource(R.drawable.btn_feedback_bg);
        mFeedbackPerformanceProblemTv.setTextColor(getResources().getColor(R.color.colorDefaultFeedbackBtn));
        mFeedbackProductProposalTv.setBackgroundResource(R.drawable.btn_feedback_bg);
        mFeedbackProductProposalTv.setTextColor(getResources().getColor(R.color.colorDefaultFeedbackBtn));
        mFeedbackNetworkProblemTv.setBackgroundResource(R.drawable.btn_feedback_bg);
        mFeedbackNetworkProblemTv.setTextColor(getResources().getColor(R.color.colorDefaultFeedbackBtn));
        mFeedbackLoginRegisterTv.setBackgroundResource(R.drawable.btn_feedback_bg);
        mFeedbackLoginRegisterTv.setTextColor(getResources().getColor(R.color.colorDefaultFeedbackBtn));
    }

    /**
     * Validates the input in a fixed order and stops at the first failure with a long toast. The
     * checks are, in turn: an empty message, an empty contact, and a contact that ValidatorUtils
     * accepts neither as an email nor as a QQ number. Both fields are trimmed first, so input made
     * only of spaces counts as empty.
     */
    @OnClick(R.id.btn_feedback_submit)
    void onSubmitClick() {
        String thinkStr = mContentEt.getText().toString().trim();
        if (TextUtils.isEmpty(thinkStr)) {
            Toast.makeText(getActivity(), getString(R.string.feedback_input_think_tip), Toast.LENGTH_LONG).show();
            return;
        }
        String contactStr = mContactEt.getText().toString().trim();
        if (TextUtils.isEmpty(contactStr)) {
            Toast.makeText(getActivity(), getString(R.string.feedback_input_contact_null_tip), Toast.LENGTH_LONG).show();
            return;
        }
        if (!ValidatorUtils.isEmail(contactStr) && !ValidatorUtils.isQq(contactStr)) {
            Toast.makeText(getActivity(), getString(R.string.feedback_input_contact_tip), Toast.LENGTH_LONG).show();
            return;
        }
        FeedbackRequest request = new FeedbackRequest();
        // Routing looks only for an @ and not at which validator passed. A contact containing an @
        // is sent as email, and a digits-only contact that passed isQq is sent as qq.
        if (contactStr.contains("@")) {
            request.setEmail(contactStr);
        } else {
            request.setQq(contactStr);
        }
        // These fields identify the device: an id from AppVersionUtils and the model string from
        // Build.MODEL.
        request.setDeviceId(AppVersionUtils.getDeviceId(getActivity()));
        request.setDeviceNo(Build.MODEL);
        request.setContent(thinkStr);
        request.setType(feedbackType);
        // The user id is always 0 here, because no logged-in user is read in this class.
        request.setUserId(0);
        // This fragment receives the outcome through onCommitQuestion, the FeedbackCallback method
        // it implements.
        presenter.submitFeedbackInfo(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on bindDataToView having already created the presenter, otherwise this call would
        // hit a null reference.
        presenter.attach(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_help_back;
    }

    @Override
    public void bindDataToView(View rootView) {
        // The presenter is created here, and onResume and onSubmitClick both depend on this step
        // having run first.
        presenter = new FeedbackPresenter();
        // A simulated click on the first category sets a default for feedbackType and highlights
        // that button. A user who never picks a category therefore still submits one.
        mFeedbackDownloadInstallTv.performClick();
    }

    @Override
    public void onCommitQuestion(FeedbackResponse feedbackResponse) {
        // This callback entry point only delegates to handleFeedbackResponse.
        handleFeedbackResponse(feedbackResponse);
    }

    private void handleFeedbackResponse(FeedbackResponse feedbackResponse) {
        // On success the user is thanked and the screen is left through the activity's back
        // handling. The thanks comes from the application's strings and the null check guards
        // the back press, as the response may arrive when no activity is attached.
        if (feedbackResponse.isSuccess()) {
            ToastUtils.getInstance().showShort(GameApplication.instance.getString(R.string.feedback_thanks));
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else {
            ToastUtils.getInstance().showShort(feedbackResponse.getMessage());
        }
    }
}
