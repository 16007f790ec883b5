/*
 * Lets the user edit a signature text, prefilled from userInfo's note, and save it to preferences.
 * Either the commit button or the keyboard's Done action runs onCommitClick, which saves non-empty
 * text and returns to the previous screen.
 */
package com.norvatia.gamemarket.view.fragment;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.base.BaseFragment;
import com.norvatia.gamemarket.utils.PreferenceUtils;
import com.norvatia.gamemarket.utils.SystemUiUtils;
import com.norvatia.gamemarket.utils.TextLengthFilter;
import com.norvatia.gamemarket.utils.ToastUtils;

public class EditSignatureFragment extends BaseFragment {

	@BindView(R.id.edit_signature_et)
	EditText mEditSignatureEt;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_edit_signature;
	}

	@Override
	public void bindDataToView(View view) {
		mEditSignatureEt.setText(userInfo.getNote());
		// The cursor starts after the last character of the prefilled note.
		mEditSignatureEt.setSelection(userInfo.getNote().length());
		mEditSignatureEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
					case EditorInfo.IME_ACTION_DONE:
						onCommitClick();
						break;
					default:
						break;
				}
				// Any editor action closes the keyboard and is reported as handled, even when it
				// does not commit.
				SystemUiUtils.closeSoftKeyboard(getActivity());
				return true;
			}
		});
		// Input is capped at 100 characters.
		TextLengthFilter.setMaxLength(getActivity(), mEditSignatureEt, 100, "");
	}

	@OnClick(R.id.edit_signature_commit_btn)
	void onCommitClick() {
		String signatureString = mEditSignatureEt.getText().toString();
		// Empty text is rejected with a toast and nothing is stored; otherwise it is saved under
		// the "signature" key before going back.
		if (!TextUtils.isEmpty(signatureString)) {
			PreferenceUtils.putString(getActivity(), "signature", signatureString);
			getActivity().onBackPressed();
		} else {
			ToastUtils.getInstance().showLong(getString(R.string.edit_signature_not_empty));
		}
	}
}
