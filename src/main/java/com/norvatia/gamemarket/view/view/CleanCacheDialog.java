/*
 * Shows a modal two-button dialog inflated from a layout, and hands its confirm and cancel taps to
 * a CleanCacheActionListener that the caller supplies. Neither button closes the dialog, so the
 * listener must call dismiss. dismiss first passes the owning activity to
 * SystemUiUtils.hideBottomUIMenu. Back presses and outside touches are ignored, so the two buttons
 * are the only way out.
 */
package com.norvatia.gamemarket.view.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.utils.SystemUiUtils;

public class CleanCacheDialog extends Dialog {

    /**
     * Kept only so that dismiss can hand the activity to SystemUiUtils.
     */
    private Activity activity;
    private LinearLayout confirmButton;
    private LinearLayout cancelButton;
    private CleanCacheActionListener cleanCacheListener;

    public CleanCacheDialog(Activity activity) {
        super(activity, R.style.transparentFrameWindowStyle);
        this.activity = activity;
        initViews();
    }

    public CleanCacheActionListener getCleanCacheListener() {
        return cleanCacheListener;
    }

    /**
     * Can be set at any time after construction, because the click handlers read the field when a
     * tap happens. With no listener set, both buttons do nothing.
     */
    public void setCleanCacheActionListener(CleanCacheActionListener listener) {
        this.cleanCacheListener = listener;
    }

    private void initViews() {
        View contentView = getLayoutInflater().inflate(R.layout.custom_clean_cache_dialog_layout, null);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        confirmButton = (LinearLayout) contentView.findViewById(R.id.btn_ok);
        cancelButton = (LinearLayout) contentView.findViewById(R.id.action_cancel);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cleanCacheListener != null) {
                    cleanCacheListener.onConfirm2();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cleanCacheListener != null) {
                    cleanCacheListener.onCancel2();
                }
            }
        });
    }

    /**
     * Every close path of this dialog runs through here, so the activity-wide UI call always
     * happens before the window goes away.
     */
    @Override
    public void dismiss() {
        SystemUiUtils.hideBottomUIMenu(activity);
        super.dismiss();
    }

    public interface CleanCacheActionListener {
        void onConfirm2();
        void onCancel2();
    }
}
