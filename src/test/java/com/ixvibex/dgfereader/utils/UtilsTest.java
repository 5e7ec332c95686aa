/*
 * Checks the Utils dialog and date helpers. genericAlert must show the title, the message and the
 * ok string, and its positive button must dismiss the dialog and run the callback. genericMessage
 * and genericAlert must show different icon resources, and getSimpleDateString must format a
 * Calendar as day, month and two-digit year.
 */
package com.ixvibex.dgfereader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvibex.dgfereader.MainActivity;
import com.ixvibex.dgfereader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets its own freshly set-up
     * activity.
     */
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void genericAlertShowsTitleAndMessageAndOkDismissesThenRunsOnOk() {
        AtomicBoolean ran = new AtomicBoolean();
        Utils.genericAlert(activity, "Stampante", "Carta esaurita", () -> ran.set(true));
        // genericAlert must show its dialog right away, since getLatestDialog finds only dialogs
        // already shown.
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertTrue(dialog.isShowing());
        assertEquals("Stampante", text(dialog, R.id.custom_alert_title));
        assertEquals("Carta esaurita", text(dialog, R.id.custom_alert_message));
        assertEquals(activity.getString(R.string.ok), text(dialog, R.id.custom_alert_positive_button));

        dialog.findViewById(R.id.custom_alert_positive_button).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ran.get());
    }

    @Test
    public void genericMessageShowsTheInfoIconAndAlertTheWarning() {
        Utils.genericMessage(activity, "Export", "Fatto");
        ImageView icon = ShadowDialog.getLatestDialog().findViewById(R.id.custom_alert_icon);
        // getCreatedFromResId gives the resource id the drawable was loaded from, so the icon is
        // checked without comparing images.
        assertEquals(R.drawable.info, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // This two-argument form takes no callback.
        Utils.genericAlert(activity, "Export", "Errore");
        icon = ShadowDialog.getLatestDialog().findViewById(R.id.custom_alert_icon);
        assertEquals(R.drawable.warning_white, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void simpleDateStringIsDayMonthTwoDigitYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2016, Calendar.APRIL, 1);
        // Calendar.APRIL is 3, so the month is printed one-based and padded, giving 01, 04 and 16
        // for 1 April 2016.
        assertEquals("010416", Utils.getSimpleDateString(calendar));
        calendar.set(2024, Calendar.DECEMBER, 31);
        // 31 December 2024 gives 31, 12 and 24, so two-digit days and months are kept as they are.
        assertEquals("311224", Utils.getSimpleDateString(calendar));
    }
}
