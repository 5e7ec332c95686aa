package com.ixvibex.dgfereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensWithTitleAndClosedPortWhenNoDeviceIsThere() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        TextView title = activity.findViewById(R.id.app_descr);
        assertEquals(activity.getString(R.string.app_name) + " 1.2", title.getText().toString());
        assertFalse(activity.isOpened);
        assertEquals(1, activity.setKey("C3"));
        assertNull(activity.out);
    }
}
