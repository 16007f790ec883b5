/*
 * Shows a full-screen popup with a bottom panel for taking a photo, picking one and, optionally,
 * deleting the current one. The caller's single OnClickListener gets the take, pick and delete
 * taps and has to tell them apart by view. Cancel and a tap above the panel close the popup and
 * hide the bottom system UI.
 */
package com.norvatia.gamemarket.view.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.utils.SystemUiUtils;

/**
 * 选择照片取得方式的弹出窗口
 */
@SuppressLint("ViewConstructor")
public class SelectPicPopupWindow extends PopupWindow {

    private Button takePhotoBtn, pickPhotoBtn, cancelBtn, deletePhotoBtn;
    private TextView titleView;
    private LinearLayout deletePicLayout;
    private View contentView;

    public SelectPicPopupWindow(final Activity context, String title, OnClickListener itemsOnClick,
            boolean isShowDel) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflater.inflate(R.layout.view_pop_select_pic, null);
        takePhotoBtn = (Button) contentView.findViewById(R.id.btn_take_photo);
        pickPhotoBtn = (Button) contentView.findViewById(R.id.btn_pick_photo);
        cancelBtn = (Button) contentView.findViewById(R.id.btn_cancel);
        deletePhotoBtn = (Button) contentView.findViewById(R.id.btn_delete_photo);
        titleView = (TextView) contentView.findViewById(R.id.pop_title);

        // TextUtils.isEmpty treats a null title the same as an empty one.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else { // 如果title为空隐藏
            titleView.setVisibility(View.GONE);
        }

        deletePhotoBtn.setOnClickListener(itemsOnClick);
        deletePicLayout = (LinearLayout) contentView.findViewById(R.id.view_pop_pic_del_layout);
        // The delete row is shown only when the caller asks for it, though its button is wired
        // either way.
        if (isShowDel) {
            deletePicLayout.setVisibility(View.VISIBLE);
        } else {
            deletePicLayout.setVisibility(View.GONE);
        }

        // Cancel hides the bottom system UI before dismissing, and no caller listener is told.
        cancelBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SystemUiUtils.hideBottomUIMenu(context);
                dismiss();
            }
        });
        pickPhotoBtn.setOnClickListener(itemsOnClick);
        takePhotoBtn.setOnClickListener(itemsOnClick);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // A full-screen height lets contentView receive taps above the panel, which the touch
        // listener below uses to dismiss.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(com.norvatia.gamemarket.R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0x8C000000));
        // Closes on finger-up when the touch lies above the top of pop_layout; every touch is
        // consumed by returning true.
        contentView.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                        SystemUiUtils.hideBottomUIMenu(context);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Only changes the text, so a title hidden at construction for being empty stays hidden.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);

        }
    }
}
