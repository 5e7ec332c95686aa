/*
 * Builds a CustomAlertDialog on a set-up MainActivity and gives it a negative button and some
 * text. It checks that the edit field and the button are then visible and that getText returns
 * what setText put in. A click on the negative button must run its listener and leave the dialog
 * not showing.
 */
package com.ixvibex.dgfereader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixvibex.dgfereader.MainActivity;
import com.ixvibex.dgfereader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class CustomAlertDialogTest {

    @Test
    public void negativeButtonRunsItsListenerAndTypedTextIsReturned() {
        CustomAlertDialog dialog = new CustomAlertDialog(Robolectric.setupActivity(MainActivity.class));
        AtomicBoolean negative = new AtomicBoolean();
        dialog.setNegativeButton("Annulla", () -> negative.set(true));
        dialog.setText("RSSMRA80A01H501U");

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.custom_edit_text).getVisibility());
        assertEquals("RSSMRA80A01H501U", dialog.getText());

        View button = dialog.findViewById(R.id.custom_alert_negative_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertTrue(negative.get());
        // The click must both run the listener and close the dialog.
        assertFalse(dialog.isShowing());
    }
}
