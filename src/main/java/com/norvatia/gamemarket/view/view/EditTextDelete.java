/*
 * An EditText that shows a delete icon at its right edge whenever it holds text, and clears the
 * text when a tap is released over that icon. setupTextWatcher runs once from the constructor. It
 * loads the icon and registers a watcher that forwards each text callback to the optional
 * CustomTextChangedListener, then refreshes the icon through updateClearIcon. onTouchEvent handles
 * the clearing tap and passes every other event on to the superclass.
 */
package com.norvatia.gamemarket.view.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.norvatia.gamemarket.R;

public class EditTextDelete extends ClearEmojiEditText {
    private static final String TAG = "EditTextWithDelete";
    private Drawable deleteDrawable;
    private Context context;

    private boolean clickable = true;

    /**
     * 构造方法1
     */
    public EditTextDelete(Context context, AttributeSet attrs, int defStyle) {
        // The application context is handed to the superclass and also kept in the field, so the
        // delete icon is loaded from it rather than from the caller's context.
        super(context.getApplicationContext(), attrs, defStyle);
        this.context = context.getApplicationContext();
        setupTextWatcher();
    }

    /**
     * Only one listener is held: setting another replaces it, and passing null stops the
     * forwarding, since each callback checks for null first.
     */
    public void setCustomTextChangedListener(CustomTextChangedListener textChangedListener) {
        this.textChangedListener = textChangedListener;
    }

    /**
     * Receives the same three callbacks, with the same arguments, that the internal TextWatcher
     * gets.
     */
    public static interface CustomTextChangedListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
        void afterTextChanged(Editable s);
        void beforeTextChanged(CharSequence s, int start, int count, int after);

    }

    private CustomTextChangedListener textChangedListener;

    public EditTextDelete(Context context) {
        this(context, null);
    }

    public EditTextDelete(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private Drawable placeholderDrawable;

    private void setupTextWatcher() {

        // 设置右侧的删除图标
        deleteDrawable = context.getResources().getDrawable(
                R.mipmap.icon_delete_gray);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (textChangedListener != null){
                    textChangedListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (textChangedListener != null){
                    textChangedListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textChangedListener != null){
                    textChangedListener.afterTextChanged(s);
                }
                // Runs after the listener so the icon matches the final text, for example hidden
                // once the last character is deleted.
                updateClearIcon();
            }
        });
        // Text set by the superclass constructor arrives before the watcher is registered, so the
        // icon is synced once here.
        updateClearIcon();
    }

    private void updateClearIcon() {
        // The icon is set or cleared as the right compound drawable, which also changes
        // getCompoundPaddingRight and so the touch zone used in onTouchEvent.
        if (length() < 1) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, deleteDrawable,
                    null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // 抬起位置落在右侧删除图标区域内时清空文本
                if (deleteDrawable != null && getWidth() - getCompoundPaddingRight() < event.getX()
                        && getWidth() - getPaddingRight() > event.getX()) {
                    setText("");
                    updateClearIcon();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        this.clickable = clickable;
    }

}
