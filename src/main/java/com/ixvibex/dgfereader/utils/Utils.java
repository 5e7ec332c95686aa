/*
 * Provides static helpers for a compact date string, storage paths on external storage, and
 * one-call dialogs built on CustomAlertDialog. Constructing a CustomAlertDialog already shows it,
 * so each dialog helper only sets the title, message, icon and OK button. The String-based alerts
 * all go through genericDlg, and each helper catches exceptions raised while building its dialog.
 */
package com.ixvibex.dgfereader.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.ixvibex.dgfereader.R;

import java.io.File;
import java.util.Calendar;

public class Utils {

    /**
     * Given a calendar it returns a string with format ddmmyy ("010416" for April 1st 2016)
     */
    public static String getSimpleDateString(Calendar calendar) {
        // Day and month are zero-padded to two digits. MONTH is zero-based, so the test is < 9 and
        // one is added, which makes December (index 11) "12".
        String dateStr = (calendar.get(Calendar.DATE) < 10 ? "0" : "") + calendar.get(Calendar.DATE);
        dateStr += ((calendar.get(Calendar.MONTH) < 9) ? "0" : "") + (calendar.get(Calendar.MONTH) + 1);
        // The year is written as year minus 2000, with no padding.
        dateStr += (calendar.get(Calendar.YEAR) - 2000);
        return dateStr;
    }

    public static String getSDPath() {
        File sd_storage = Environment.getExternalStorageDirectory();
        // Ends in a slash, so a name can be appended directly.
        return sd_storage.getAbsolutePath() + "/rch/";
    }

    protected static String export_directory = "exports";

    public static String getExportPath() {
        // Has no trailing slash, for example "<storage root>/rch/exports".
        return (getSDPath() + export_directory);
    }

    public static void genericAlert(Context context, int errorStrId) {
        try {
            // Uses the error style, which gives a red title and a red-tinted warning icon, and
            // unlike genericDlg the user can cancel it.
            CustomAlertDialog alert = new CustomAlertDialog(context);
            alert.setTitle(R.string.error);
            alert.setMessage(context.getString(errorStrId));
            alert.setIcon(R.drawable.warning_white);
            alert.setCancelable(true);
            // The listener is empty, but the button still closes the dialog, since dismiss stays
            // at its default.
            alert.setPositiveButton(context.getString(R.string.ok), new CustomAlertDialog.OnPositiveButtonPressedListener() {
                @Override
                public void onPositiveButtonPressed() {

                }
            });
        } catch (Exception ex) {
        }
    }

    public static void genericAlert(Context context, String title, String message) {
        genericAlert(context, title, message, null);
    }

    public static void genericAlert(Context context, String title, String message, final Runnable onOk) {
        genericDlg(context, title, message, onOk, CustomAlertDialog.TYPE_ERROR);
    }

    public static void genericDlg(Context context, String title, String message, final Runnable onOk, int type) {
        try {
            // Always built with the confirmation style, whatever type is. The title keeps the
            // layout colour, and icons are tinted blue grey.
            CustomAlertDialog alert = new CustomAlertDialog(context, CustomAlertDialog.TYPE_CONFIRMATION);
            alert.setTitle(title);
            alert.setMessage(message);
            alert.setIcon(R.drawable.warning_white);
            // Cannot be cancelled, so only OK closes it. The dialog closes first and onOk runs
            // afterwards.
            alert.setCancelable(false);

            // Only confirmation dialogs replace the warning icon with the info icon. Every other
            // type keeps the warning icon.
            if(type == CustomAlertDialog.TYPE_CONFIRMATION) {
                alert.setColor();
                alert.setIcon(R.drawable.info);
            }

            alert.setPositiveButton(context.getString(R.string.ok), new CustomAlertDialog.OnPositiveButtonPressedListener() {
                @Override
                public void onPositiveButtonPressed() {
                    if (onOk != null) {
                        onOk.run();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void genericMessage(Context context, String title, String message) {
        // Passes the confirmation type, so the message dialog shows the info icon and runs nothing
        // on OK.
        genericDlg(context, title, message, null, CustomAlertDialog.TYPE_CONFIRMATION);
    }

    public static void genericAlert(Context context, String errorString) {
        try {
            CustomAlertDialog alert = new CustomAlertDialog(context);
            alert.setTitle(R.string.error);
            alert.setMessage(errorString);
            alert.setIcon(R.drawable.warning_white);
            alert.setCancelable(true);
            alert.setPositiveButton(context.getString(R.string.ok), new CustomAlertDialog.OnPositiveButtonPressedListener() {
                @Override
                public void onPositiveButtonPressed() {

                }
            });
        } catch (Exception ex) {
            // Same dialog as the resource-id overload, except that a failure is logged rather than
            // silently discarded.
            Log.d("genericAlert", ex.getMessage());
        }
    }
}
