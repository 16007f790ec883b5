/*
 * Turns on inter-word justification at construction on API 26 and up; on older versions it behaves
 * as a plain AppCompatTextView. It has only the attribute constructor, so it is created with
 * attributes, as from a layout file.
 */
package com.norvatia.gamemarket.view.view;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;

/**
 * A TextView whose lines are justified (stretched to both edges), where the platform can.
 */
public class AlignTextView extends AppCompatTextView {

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setJustificationMode exists only from API 26 (O); calling it on older versions would
        // throw NoSuchMethodError.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
