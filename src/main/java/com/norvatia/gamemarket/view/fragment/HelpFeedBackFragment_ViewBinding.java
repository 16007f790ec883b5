/*
 * Binds the feedback fragment's layout views to its fields and routes clicks on the six category
 * buttons and the submit button to the fragment's handlers through debouncing listeners. The
 * constructor needs a view tree that contains every bound id. It keeps each clickable view so that
 * unbind can later detach that view's listener. unbind nulls the fragment's view fields and the
 * listeners, and it clears target first so that a second call throws.
 */
package com.norvatia.gamemarket.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatia.gamemarket.R;

public class HelpFeedBackFragment_ViewBinding implements Unbinder {
    /**
     * The fragment that receives the views. It is null after unbind, which is how a repeated
     * unbind is detected.
     */
    private HelpFeedBackFragment target;

    /**
     * These clickable views are kept only so unbind can remove their listeners. The two text
     * fields get no listener, so they need no stored view.
     */
    private View downloadInstallView;
    private View performanceProblemView;
    private View productProposalView;
    private View networkProblemView;
    private View loginRegisterView;
    private View othersView;
    private View submitView;

    /**
     * Each clickable view is looked up with findRequiredView, which fails when the layout lacks
     * the id, and is then cast to the field's type. The description string names the field and the
     * method for that failure message. Each debounced listener forwards to the matching handler on
     * the fragment.
     */
    @UiThread
    public HelpFeedBackFragment_ViewBinding(final HelpFeedBackFragment target, View source) {
        this.target = target;

        View view;
        // The local view is reused for every lookup, so each stored field must be assigned before
        // the next lookup overwrites it.
        view = Utils.findRequiredView(source, R.id.btn_feedback_download_install, "field 'mFeedbackDownloadInstallTv' and method 'onDownloadInstallClick'");
        target.mFeedbackDownloadInstallTv = Utils.castView(view, R.id.btn_feedback_download_install, "field 'mFeedbackDownloadInstallTv'", TextView.class);
        downloadInstallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onDownloadInstallClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_feedback_performance_problem, "field 'mFeedbackPerformanceProblemTv' and method 'onPerformanceProblemClick'");
        target.mFeedbackPerformanceProblemTv = Utils.castView(view, R.id.btn_feedback_performance_problem, "field 'mFeedbackPerformanceProblemTv'", TextView.class);
        performanceProblemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onPerformanceProblemClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_feedback_product_proposal, "field 'mFeedbackProductProposalTv' and method 'onProductProposalClick'");
        target.mFeedbackProductProposalTv = Utils.castView(view, R.id.btn_feedback_product_proposal, "field 'mFeedbackProductProposalTv'", TextView.class);
        productProposalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onProductProposalClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_feedback_network_problem, "field 'mFeedbackNetworkProblemTv' and method 'onNetworkProblemClick'");
        target.mFeedbackNetworkProblemTv = Utils.castView(view, R.id.btn_feedback_network_problem, "field 'mFeedbackNetworkProblemTv'", TextView.class);
        networkProblemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onNetworkProblemClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_feedback_login_register, "field 'mFeedbackLoginRegisterTv' and method 'onLoginRegisterClick'");
        target.mFeedbackLoginRegisterTv = Utils.castView(view, R.id.btn_feedback_login_register, "field 'mFeedbackLoginRegisterTv'", TextView.class);
        loginRegisterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onLoginRegisterClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_feedback_others, "field 'mFeedbackOthersTv' and method 'onOthersClick'");
        target.mFeedbackOthersTv = Utils.castView(view, R.id.btn_feedback_others, "field 'mFeedbackOthersTv'", TextView.class);
        othersView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onOthersClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_feedback_submit, "field 'mFeedbackSubmitBtn' and method 'onSubmitClick'");
        target.mFeedbackSubmitBtn = Utils.castView(view, R.id.btn_feedback_submit, "field 'mFeedbackSubmitBtn'", Button.class);
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSubmitClick();
            }
        });
        // The text fields are looked up and cast in one call because they take no listener and
        // need no stored view.
        target.mContentEt = Utils.findRequiredViewAsType(source, R.id.et_feedback_content, "field 'mContentEt'", EditText.class);
        target.mContactEt = Utils.findRequiredViewAsType(source, R.id.et_feedback_email, "field 'mContactEt'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Order matters here: target is read and nulled before anything else, so a second call
        // hits the IllegalStateException instead of nulling the fields again.
        HelpFeedBackFragment _target = target;
        if (_target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Nulling these fields drops the fragment's references to the views of a layout it no
        // longer uses.
        _target.mFeedbackDownloadInstallTv = null;
        _target.mFeedbackPerformanceProblemTv = null;
        _target.mFeedbackProductProposalTv = null;
        _target.mFeedbackNetworkProblemTv = null;
        _target.mFeedbackLoginRegisterTv = null;
        _target.mFeedbackOthersTv = null;
        _target.mFeedbackSubmitBtn = null;
        _target.mContentEt = null;
        _target.mContactEt = null;

        // Listeners are removed before the stored views are released, because each anonymous
        // listener captures the fragment.
        downloadInstallView.setOnClickListener(null);
        downloadInstallView = null;
        performanceProblemView.setOnClickListener(null);
        performanceProblemView = null;
        productProposalView.setOnClickListener(null);
        productProposalView = null;
        networkProblemView.setOnClickListener(null);
        networkProblemView = null;
        loginRegisterView.setOnClickListener(null);
        loginRegisterView = null;
        othersView.setOnClickListener(null);
        othersView = null;
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
