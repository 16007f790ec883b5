/*
 * Butter Knife binding for IdentifyRealNameFragment. The constructor assigns both inputs, their
 * underline views and both clear buttons to the fragment. It attaches debounced click listeners
 * that call the two clear methods and onCommitClick. The commit button gets a listener but no
 * field. unbind clears every bound field, detaches the three listeners and refuses to run a second
 * time.
 */
package com.norvatia.gamemarket.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatia.gamemarket.R;

public class IdentifyRealNameFragment_ViewBinding implements Unbinder {
    private IdentifyRealNameFragment target;

    /**
     * Views whose listeners unbind must remove: the name clear button, the ID clear button and the
     * commit button, in that order.
     */
    private View view2131230807;
    private View view2131230806;
    private View view2131230798;

    @UiThread
    public IdentifyRealNameFragment_ViewBinding(final IdentifyRealNameFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing from the layout or the view has
        // another type, using the quoted text to name the field in the message.
        target.mInputRealNameEt = Utils.findRequiredViewAsType(source, R.id.identity_input_username, "field 'mInputRealNameEt'", EditText.class);
        target.mPhoneLineView = Utils.findRequiredViewAsType(source, R.id.identity_input_username_line, "field 'mPhoneLineView'", TextView.class);
        target.mGetCodeLineView = Utils.findRequiredViewAsType(source, R.id.identity_input_userId_line, "field 'mGetCodeLineView'", TextView.class);
        target.mInputUserIdEt = Utils.findRequiredViewAsType(source, R.id.identity_input_userId, "field 'mInputUserIdEt'", EditText.class);
        // Each clear button is both a field and a click target, so it is found once, cast, stored
        // for unbind and given a listener.
        view = Utils.findRequiredView(source, R.id.btn_clear_identity_input_username_view, "field 'mPhoneClearBtn' and method 'onClearReanNameClick'");
        target.mPhoneClearBtn = Utils.castView(view, R.id.btn_clear_identity_input_username_view, "field 'mPhoneClearBtn'", LinearLayout.class);
        view2131230807 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearReanNameClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_clear_identity_input_userId_view, "field 'mUserIDClearLl' and method 'onClearUserIdClick'");
        target.mUserIDClearLl = Utils.castView(view, R.id.btn_clear_identity_input_userId_view, "field 'mUserIDClearLl'", LinearLayout.class);
        view2131230806 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearUserIdClick();
            }
        });
        // The commit button is looked up only to attach its click listener.
        view = Utils.findRequiredView(source, R.id.btn_bind_phone_number_next, "method 'onCommitClick'");
        view2131230798 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCommitClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        IdentifyRealNameFragment target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mInputRealNameEt = null;
        target.mPhoneLineView = null;
        target.mGetCodeLineView = null;
        target.mInputUserIdEt = null;
        target.mPhoneClearBtn = null;
        target.mUserIDClearLl = null;

        view2131230807.setOnClickListener(null);
        view2131230807 = null;
        view2131230806.setOnClickListener(null);
        view2131230806 = null;
        view2131230798.setOnClickListener(null);
        view2131230798 = null;
    }
}
