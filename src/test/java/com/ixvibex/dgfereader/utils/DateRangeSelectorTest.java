/*
 * Builds a DateRangeSelector from a Robolectric attribute set and checks what each attribute
 * changes. These are the orientation of the first child layout, the start label's text and pixel
 * size, and the start button's text colour under the clear theme.
 */
package com.ixvibex.dgfereader.utils;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvibex.dgfereader.MainActivity;
import com.ixvibex.dgfereader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateRangeSelectorTest {

    @Test
    public void attributesPickTheVerticalClearLayoutAndSizeTheLabels() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.orientation, "vertical")
                .addAttribute(R.attr.theme, "clear")
                .addAttribute(R.attr.startLabel, "Dal")
                .addAttribute(R.attr.labelSize, "30px")
                .build();
        DateRangeSelector selector = new DateRangeSelector(Robolectric.setupActivity(MainActivity.class), attrs);

        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) selector.getChildAt(0)).getOrientation());
        TextView start = selector.findViewById(R.id.start_label);
        assertEquals("Dal", start.getText().toString());
        assertEquals(30f, start.getTextSize(), 0.01f);
        // getCurrentTextColor returns a full ARGB int, so the expected value includes the opaque
        // alpha byte FF.
        assertEquals(0xFF212121, ((Button) selector.findViewById(R.id.date_selector_start)).getCurrentTextColor());
    }
}
