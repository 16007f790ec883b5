/*
 * Text field that rejects any edit inserting two or more chars if one of them falls outside the
 * accepted character ranges. beforeTextChanged snapshots the current text, and onTextChanged
 * checks only the inserted span. On a match it shows a toast, restores the snapshot and moves the
 * cursor to the end. The ignoreChange flag keeps the watcher from reacting to its own restore.
 */
package com.norvatia.gamemarket.view.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.utils.ToastUtils;

/**
 * 屏蔽表情输入的EditText
 */
public class ClearEmojiEditText extends AppCompatEditText {

    /**
     * Text as it was just before the current edit; it is what setText restores when an insert is
     * rejected.
     */
    private String lastText;
    private int selectionEnd;
    /**
     * Set just before setText(lastText), so the callbacks fired by that restore skip their checks.
     * beforeTextChanged returns early while it is set, and onTextChanged clears it.
     */
    private boolean ignoreChange;

    private Context appContext;
    private String emojiToastMessage;

    public ClearEmojiEditText(Context context) {
        this(context, null);
    }

    public ClearEmojiEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClearEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        // Both the superclass and appContext receive the application context rather than the
        // passed-in context.
        super(context.getApplicationContext(), attrs, defStyleAttr);

        appContext = context.getApplicationContext();
        setupTextWatcher();

        setFocusable(true);
        setEnabled(true);
        requestFocus();
        setFocusableInTouchMode(true);
    }

    private void setupTextWatcher() {
        emojiToastMessage = getResources().getString(R.string.toast_can_not_emoji);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (ignoreChange) {
                    return;
                }
                selectionEnd = getSelectionEnd();
                lastText = s.toString();

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ignoreChange) {
                    ignoreChange = false;
                    return;
                }
                // Only edits that insert two or more chars are checked. An emoji outside
                // the BMP is a two-char surrogate pair. Checks the inserted chars from start up to
                // start + count.
                if (count >= 2) {
                    String subString = s.subSequence(start, start + count).toString();
                    if (containsEmoji(subString)) {
                        ignoreChange = true;
                        ToastUtils.getInstance().showShort(emojiToastMessage);
                        // The whole edit is undone, not just the offending chars, and the cursor
                        // goes to the end of the restored text rather than back to its old
                        // position.
                        setText(lastText);
                        CharSequence text = getText();
                        if (text instanceof Spannable) {
                            Spannable spanText = (Spannable) text;
                            Selection.setSelection(spanText, text.length());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 是否包含emoji
     *
     * @param text text
     * @return return
     */
    public static boolean containsEmoji(String text) {
        // Returns true at the first char that fails isValidChar. An empty string returns false.
        int len = text.length();
        for (int i = 0; i < len; i++) {
            char hs = text.charAt(i);
            if (!isValidChar(hs)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isValidChar(char c) {
        // Each Java char is one UTF-16 unit, so surrogate halves (0xD800 to 0xDFFF) fail every
        // range here. Any emoji encoded as a surrogate pair is therefore flagged, as are 0xFFFE,
        // 0xFFFF and control chars other than 0x0, tab, LF and CR. For example, "ab" passes, but a
        // two-char emoji fails at its first unit.
        return ((c == 0x0) || (c == 0x9) || (c == 0xA) || (c == 0xD)
                || ((c >= 0x20) && (c <= 0xD7FF)) || ((c >= 0xE000) && (c <= 0xFFFD))
                || ((c >= 0x10000) && (c <= 0x10FFFF)));
    }
}
