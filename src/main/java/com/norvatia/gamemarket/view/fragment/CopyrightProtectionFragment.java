package com.norvatia.gamemarket.view.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.base.BaseFragment;

public class CopyrightProtectionFragment extends BaseFragment {

	@BindView(R.id.tv_copyright_protection_content)
	TextView mContentTv;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_setting_copyright_protection_layout;
	}

	@Override
	public void bindDataToView(View view) {
		mContentTv.setText(onConfirm2());
		mContentTv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private SpannableString onConfirm2() {
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ACTION_SENDTO with a mailto URI limits the choice to mail apps; subject and body
				// are left empty.
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("mailto:rights@studio.example"));
				intent.putExtra(Intent.EXTRA_SUBJECT, "");
				intent.putExtra(Intent.EXTRA_TEXT, "");
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// No app on the device handles mailto links.
				}
			}
		};
		String descriptor = getResources().getString(R.string.copyright_prompt_descriptor);
		SpannableString spannableString = new SpannableString(descriptor);
		// The resource string must contain the address literal; otherwise indexOf returns -1 and
		// setSpan rejects the negative start.
		int index = descriptor.indexOf("rights@studio.example");
		int length = "rights@studio.example".length();
		// Both spans cover the same range, so exactly the address characters are clickable and
		// coloured.
		spannableString.setSpan(new LinkClickSpan(clickListener), index, index + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorDeepBlue)), index, index + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * Adapts a plain click listener to ClickableSpan, whose onClick has the same signature, so the
	 * span forwards taps to the listener.
	 */
	class LinkClickSpan extends ClickableSpan implements View.OnClickListener {

		private final View.OnClickListener listener;

		public LinkClickSpan(View.OnClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
			listener.onClick(v);
		}
	}
}
