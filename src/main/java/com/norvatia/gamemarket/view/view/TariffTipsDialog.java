/*
 * Modal dialog that shows four tip texts and a remember checkbox, and records the checkbox state
 * when the user confirms. The checkbox is two icons, exactly one of them visible, starting
 * checked; tapping the row or either icon swaps them. Confirm writes the "tariff_tips" preference
 * from that state, calls onConfirm and closes the dialog; cancel closes it and then calls
 * onCancel. Back presses and outside touches are ignored. The first two characters of each tip are
 * tinted with a color resource when the dialog is built.
 */
package com.norvatia.gamemarket.view.view;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.utils.PreferenceUtils;

public class TariffTipsDialog extends Dialog {

    private ScrollView scrollView;
    private TextView firstTipView;
    private TextView secondTipView;
    private TextView thirdTipView;
    private TextView fourthTipView;
    private LinearLayout checkLayout;
    private ImageView checkedIcon;
    private ImageView uncheckedIcon;
    private LinearLayout cancelButton;
    private LinearLayout confirmButton;

    /**
     * Must be set before the confirm button is tapped, because the confirm handler calls onConfirm
     * directly, while the cancel handler skips a missing listener.
     */
    private TariffTipsListener listener;

    private Context context;

    /**
     * Builds all views at once, so the dialog is ready as soon as it is constructed.
     */
    public TariffTipsDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        initViews();
    }

    public void setListener(TariffTipsListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        View contentView = getLayoutInflater().inflate(R.layout.custom_tariff_tips_dialog_layout, null);
        // Added with full width and wrap-content height, so the dialog's height follows the
        // content.
        addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        scrollView = (ScrollView) contentView.findViewById(R.id.scroll_view_tariff_tips);
        firstTipView = (TextView) contentView.findViewById(R.id.tv_tariff_tips_first);
        secondTipView = (TextView) contentView.findViewById(R.id.tv_tariff_tips_second);
        thirdTipView = (TextView) contentView.findViewById(R.id.tv_tariff_tips_third);
        fourthTipView = (TextView) contentView.findViewById(R.id.tv_tariff_tips_four);
        checkLayout = (LinearLayout) contentView.findViewById(R.id.layout_check);
        checkedIcon = (ImageView) contentView.findViewById(R.id.btn_checked);
        uncheckedIcon = (ImageView) contentView.findViewById(R.id.btn_unchecked);
        cancelButton = (LinearLayout) contentView.findViewById(R.id.btn_tariff_tips_cancel);
        confirmButton = (LinearLayout) contentView.findViewById(R.id.btn_tariff_tips_confirm);

        // Turns off the over-scroll effect at both ends of the tip list.
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The box starts checked, so confirming without touching it stores true.
        uncheckedIcon.setVisibility(View.GONE);
        checkedIcon.setVisibility(View.VISIBLE);

        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps whichever icon is showing; since exactly one is visible, every tap on the
                // row toggles the state.
                if (checkedIcon.getVisibility() == View.VISIBLE) {
                    uncheckedIcon.setVisibility(View.VISIBLE);
                    checkedIcon.setVisibility(View.GONE);
                } else if (uncheckedIcon.getVisibility() == View.VISIBLE) {
                    checkedIcon.setVisibility(View.VISIBLE);
                    uncheckedIcon.setVisibility(View.GONE);
                }
            }
        });

        // Tapping an icon toggles the state too. The icon consumes the click, so the row handler
        // does not also fire and undo it.
        checkedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uncheckedIcon.setVisibility(View.VISIBLE);
                checkedIcon.setVisibility(View.GONE);
            }
        });

        uncheckedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkedIcon.setVisibility(View.VISIBLE);
                uncheckedIcon.setVisibility(View.GONE);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, the reverse of the order used by confirm.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked stores true and unchecked stores false; if neither icon were visible,
                // nothing would be written.
                if (checkedIcon.getVisibility() == View.VISIBLE) {
                    PreferenceUtils.putBoolean(context, "tariff_tips", true);
                } else if (uncheckedIcon.getVisibility() == View.VISIBLE) {
                    PreferenceUtils.putBoolean(context, "tariff_tips", false);
                }
                listener.onConfirm();
                dismiss();
            }
        });

        // Each tip text needs at least two characters, or setSpan throws.
        int textColor = context.getResources().getColor(R.color.colorLikeBackground);
        SpannableString firstStr = new SpannableString(firstTipView.getText());
        firstStr.setSpan(new ForegroundColorSpan(textColor), 0, 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        firstTipView.setText(firstStr);
        SpannableString secondStr = new SpannableString(secondTipView.getText());
        secondStr.setSpan(new ForegroundColorSpan(textColor), 0, 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        secondTipView.setText(secondStr);
        SpannableString thirdStr = new SpannableString(thirdTipView.getText());
        thirdStr.setSpan(new ForegroundColorSpan(textColor), 0, 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        thirdTipView.setText(thirdStr);
        SpannableString fourthStr = new SpannableString(fourthTipView.getText());
        fourthStr.setSpan(new ForegroundColorSpan(textColor), 0, 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        fourthTipView.setText(fourthStr);

    }

    /**
     * One callback for each button, called from that button's click alongside dismissal.
     */
    public interface TariffTipsListener {
        void onConfirm();

        void onCancel();
    }

}
