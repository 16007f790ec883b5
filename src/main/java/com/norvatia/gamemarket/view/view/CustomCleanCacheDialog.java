/*
 * Shows a modal confirm dialog with a title, a message and two buttons whose texts the caller may
 * set. Each constructor inflates the layout through initViews before any text setter runs, because
 * the setters write straight into the TextViews that initViews looks up. Taps on the two button
 * rows go only to the registered CustomerDialogActionListener. The dialog neither closes itself
 * nor can be cancelled by back or an outside touch, so the listener has to call dismiss, which
 * also hides the bottom system UI again.
 */
package com.norvatia.gamemarket.view.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.utils.SystemUiUtils;

public class CustomCleanCacheDialog extends Dialog {

    /**
     * Receives the two button taps; each call is skipped while no listener is registered.
     */
    public interface CustomerDialogActionListener {
        void onOk();

        void onCancel();
    }

    private Activity activity;

    TextView titleView;
    TextView contentView;
    TextView cancelView;
    TextView okView;

    private LinearLayout okLayout;
    private LinearLayout cancelLayout;

    private CustomerDialogActionListener listener;

    /**
     * Chains to the three-argument constructor, so the views exist before the button texts are
     * written.
     */
    public CustomCleanCacheDialog(Activity activity, String title, String content, String cancelBtnText, String okBtnText) {
        this(activity, title, content);
        setCancelBtnText(cancelBtnText);
        setOkBtnText(okBtnText);
    }

    public CustomCleanCacheDialog(Activity activity, String title, String content) {
        super(activity, R.style.transparentFrameWindowStyle);
        this.activity = activity;
        this.initViews();
        this.setTitle(title);
        this.setContent(content);
    }

    /**
     * Title and message stay as the layout defines them until setTitle or setContent is called.
     */
    public CustomCleanCacheDialog(Activity activity) {
        super(activity, R.style.transparentFrameWindowStyle);
        this.activity = activity;
        this.initViews();
    }

    public CustomerDialogActionListener getListener() {
        return this.listener;
    }

    public void setCustomerDialogActionListener(CustomerDialogActionListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        View inflate = getLayoutInflater().inflate(R.layout.custom_clean_cache_dialog_layout, null);
        this.addContentView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // With both cancel paths off, the dialog closes only through an explicit dismiss call.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        cancelView = (TextView) inflate.findViewById(R.id.tv_cancel);
        okView = (TextView) inflate.findViewById(R.id.tv_ok);
        titleView = (TextView) inflate.findViewById(R.id.tv_title);
        contentView = (TextView) inflate.findViewById(R.id.tv_content);
        okLayout = (LinearLayout) inflate.findViewById(R.id.btn_ok);
        cancelLayout = (LinearLayout) inflate.findViewById(R.id.action_cancel);

        this.okLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before a listener is registered does nothing.
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
        this.cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Overrides Dialog's window title so the text lands in the layout's title view instead.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.titleView.setText(title);
    }

    /**
     * 设置显示内容
     */
    public void setContent(CharSequence content) {
        this.contentView.setText(content);
    }

    public void setCancelBtnText(CharSequence cancelBtnText) {
        this.cancelView.setText(cancelBtnText);
    }

    public void setOkBtnText(CharSequence okBtnText) {
        this.okView.setText(okBtnText);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        SystemUiUtils.hideBottomUIMenu(activity);
    }
}
