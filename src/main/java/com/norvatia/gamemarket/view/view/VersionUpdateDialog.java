/*
 * Drives one reusable modal dialog through the states of an app update: already up to date,
 * optional update, forced update, and download finished with or without an exit choice. Each show
 * method sets which of the cancel, ok, confirm and install rows and the message are visible, fills
 * the text and shows the dialog, so calling another show method switches state in place. Taps go
 * to a VersionUpdateActionListener. Every row except install ignores a tap while
 * NetworkUtils.isFastClick reports true. The dialog cannot be cancelled by back or an outside
 * touch.
 */
package com.norvatia.gamemarket.view.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.utils.FileUtils;
import com.norvatia.gamemarket.utils.FontUtils;
import com.norvatia.gamemarket.utils.NetworkUtils;
import com.norvatia.gamemarket.utils.SystemUiUtils;

public class VersionUpdateDialog extends Dialog {

    /**
     * Callbacks for the ok, confirm and install taps; each is skipped when no listener is set.
     */
    public interface VersionUpdateActionListener {
        void onOk();

        void onConfirm();

        void onInstall();
    }

    private String cacheDir = FileUtils.getDownloadDir();

    private Activity activity;

    private String versionKey = "k";

    private String versionText;

    private TextView titleView;
    private TextView contentView;
    private LinearLayout okLayout;
    private LinearLayout cancelLayout;
    private LinearLayout confirmLayout;
    private TextView okText;
    private TextView cancelText;
    private TextView confirmText;
    private LinearLayout installConfirmLayout;
    private TextView installConfirmText;
    private View blankView;
    private Thread downloadThread;

    private boolean downloading;

    private VersionUpdateActionListener listener;

    public VersionUpdateDialog(Activity activity) {
        super(activity, R.style.transparentFrameWindowStyle);
        this.activity = activity;
        this.initViews();
    }

    /**
     * Hides the bottom system UI before the dialog leaves the screen.
     */
    @Override
    public void dismiss() {
        SystemUiUtils.hideBottomUIMenu(activity);
        super.dismiss();
    }

    public void setVersionUpdateActionListener(VersionUpdateActionListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        View inflate = getLayoutInflater().inflate(R.layout.custom_version_update_dialog_layout, null);
        this.addContentView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setCanceledOnTouchOutside(false);
        // With both cancel paths off, the dialog closes only through dismiss or a process exit.
        this.setCancelable(false);

        this.blankView = inflate.findViewById(R.id.update_view_blank);
        this.titleView = (TextView) inflate.findViewById(R.id.tv_version_update_title);
        this.contentView = (TextView) inflate.findViewById(R.id.tv_version_update_content);
        this.okLayout = (LinearLayout) inflate.findViewById(R.id.btn_version_update_ok);
        this.cancelLayout = (LinearLayout) inflate.findViewById(R.id.action_version_update_cancel);
        this.confirmLayout = (LinearLayout) inflate.findViewById(R.id.action_version_update_confirm);
        this.installConfirmLayout = (LinearLayout) inflate.findViewById(R.id.action_install_confirm);

        this.okText = (TextView) inflate.findViewById(R.id.tv_version_update_ok);
        this.cancelText = (TextView) inflate.findViewById(R.id.tv_version_update_cancel);
        this.confirmText = (TextView) inflate.findViewById(R.id.tv_version_update_confirm);
        this.installConfirmText = (TextView) inflate.findViewById(R.id.tv_install_confirm);
        // A font from FontUtils is applied to the title, the message and the ok, cancel and
        // confirm labels; a null font keeps the layout's defaults.
        Typeface typeface = FontUtils.getFontTypeface();
        if (typeface != null) {
            contentView.setTypeface(typeface);
            titleView.setTypeface(typeface);
            this.okText.setTypeface(typeface);
            this.cancelText.setTypeface(typeface);
            this.confirmText.setTypeface(typeface);
        }

        // Ok is visible only in the optional and forced states, and its tap goes to onOk.
        this.okLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isFastClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
        // Confirm is made visible only by showUpToDate, and its tap goes to onConfirm.
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isFastClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        // The install row appears only in the two download-finished states.
        installConfirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onInstall();
                }
            }
        });
    }

    public void setTitle(String title) {
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    // 已经是最新版本的显示
    public void showUpToDate() {
        // Single-button state: only the confirm row shows, with a fixed message from resources
        // rather than HTML content.
        cancelLayout.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);
        okLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.VISIBLE);
        installConfirmLayout.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(activity.getString(R.string.setting_lastest_version));
        show();
    }

    /**
     * Optional update: cancel, spacer and ok show with the given content. Its cancel listener
     * calls onConfirm, so the listener sees a cancel here as the same event as the up-to-date
     * confirm button.
     */
    public void hideConfirmBtn(String content) {
        cancelLayout.setVisibility(View.VISIBLE);
        cancelText.setText(activity.getString(R.string.update_version_cancel));
        blankView.setVisibility(View.VISIBLE);
        okLayout.setVisibility(View.VISIBLE);
        confirmLayout.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        installConfirmLayout.setVisibility(View.GONE);
        okLayout.setClickable(true);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isFastClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        setContent(content);
        // show is skipped while the activity is finishing, since a dialog cannot be shown over a
        // window that is going away.
        if (!activity.isFinishing()) {
            show();
        }
    }

    /**
     * Empty or null content falls back to the require-update string; anything else is parsed as
     * HTML, so tags in the given text are rendered as styled text.
     */
    private void setContent(String content) {
        if (this.contentView != null) {
            this.contentView.setText(TextUtils.isEmpty(content) ? activity.getString(R.string.setting_require_update) :
                    Html.fromHtml(content));
        }
    }


    /**
     * Forced update: the cancel row is relabelled as exit and ends the process, so the only other
     * way out is the ok row.
     */
    public void forceUpdateShow(String content) {
        cancelLayout.setVisibility(View.VISIBLE);
        cancelText.setText(activity.getString(R.string.update_version_exit));
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isFastClick()) {
                    return;
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });

        blankView.setVisibility(View.VISIBLE);
        okLayout.setVisibility(View.VISIBLE);
        confirmLayout.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        installConfirmLayout.setVisibility(View.GONE);
        okLayout.setClickable(true);
        setContent(content);
        if (!activity.isFinishing()) {
            show();
        }
    }

    // 强制更新并退出
    public void showDownloadFinishedWithExit() {
        // Download finished in the forced flow: install replaces ok, and cancel again exits the
        // process.
        cancelLayout.setVisibility(View.VISIBLE);
        cancelText.setText(activity.getString(R.string.update_version_exit));
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isFastClick()) {
                    return;
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        blankView.setVisibility(View.VISIBLE);
        okLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        installConfirmLayout.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(activity.getString(R.string.setting_has_download));
        show();
    }

    /**
     * Shows the same install state but keeps the cancel label and listener set by whichever show
     * method ran before; if none ran, no click listener is attached to cancel.
     */
    public void showDownloadFinished() {
        cancelLayout.setVisibility(View.VISIBLE);
        blankView.setVisibility(View.VISIBLE);
        okLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        installConfirmLayout.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(activity.getString(R.string.setting_has_download));
        show();
    }
}
