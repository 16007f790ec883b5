/*
 * Sets a 5-unit limit where a wide character counts 2. "ab中" costs 1+1+2 = 4; another "中" would
 * make 6 and is dropped whole; "c" reaches exactly 5.
 */
package com.norvatia.gamemarket.utils;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextLengthFilterTest {

    @Test
    public void wideCharactersCountTwiceAndAnOverlongInsertionIsRejected() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        TextLengthFilter.setMaxLength(RuntimeEnvironment.getApplication(), field, 5, "");
        field.append("ab中");
        assertEquals("ab中", field.getText().toString());
        // The rejected insertion leaves the earlier text untouched rather than cutting it down.
        field.append("中");
        assertEquals("ab中", field.getText().toString());
        field.append("c");
        assertEquals("ab中c", field.getText().toString());
    }
}
