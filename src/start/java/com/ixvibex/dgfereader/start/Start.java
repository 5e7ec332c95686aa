package com.ixvibex.dgfereader.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixvibex.dgfereader.MainActivity;
import com.ixvibex.dgfereader.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host that starts the app here, where Android is Robolectric: it runs the printer stand-in
 * (stubs/rch_printer.py) on the journal folder given by -Djournal, launches MainActivity as
 * Android launches it, with external storage in the folder given by -Dstorage, then taps the
 * views named in its arguments in order and prints what the screen shows after each tap.
 * A tap is a view id (chiave_z, chiave_x, chiave_r, clear, btnRead, filter_button) or
 * date_selector_start=YYYY-MM-DD / date_selector_end=YYYY-MM-DD, which picks that date.
 */
public class Start {

    public static void main(String[] args) throws Exception {
        System.setProperty("taps", String.join(" ", args));
        Result result;
        try (PrinterStandIn printer = new PrinterStandIn(System.getProperty("journal"))) {
            result = JUnitCore.runClasses(Session.class);
        }
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** One run of the app, in Robolectric's sandbox. */
    @RunWith(RobolectricTestRunner.class)
    public static class Session {

        private MainActivity activity;
        private static final AtomicInteger runningTasks = new AtomicInteger();

        @Test
        public void run() throws Exception {
            Path storage = Paths.get(System.getProperty("storage")).toAbsolutePath();
            ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(storage));
            Executor counted = task -> {
                runningTasks.incrementAndGet();
                AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                    try {
                        task.run();
                    } finally {
                        runningTasks.decrementAndGet();
                    }
                });
            };
            ShadowPausedAsyncTask.overrideExecutor(counted);
            AsyncTask.setDefaultExecutor(counted);
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            show("start");
            for (String tap : System.getProperty("taps").trim().split("\\s+")) {
                if (tap.isEmpty())
                    continue;
                String[] parts = tap.split("=", 2);
                View view = activity.findViewById(
                        activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName()));
                if (view == null)
                    throw new IllegalArgumentException("no view " + parts[0]);
                view.performClick();
                if (parts.length == 2)
                    pick(LocalDate.parse(parts[1]));
                finishBackgroundWork();
                show(tap);
            }
        }

        private void pick(LocalDate date) {
            shadowOf(Looper.getMainLooper()).idle();
            DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
            dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }

        /** Waits for the app's AsyncTasks and AsyncTask.execute runs, counted in runningTasks. */
        private static void finishBackgroundWork() throws InterruptedException {
            do {
                while (runningTasks.get() > 0)
                    Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            } while (runningTasks.get() > 0);
        }

        private String text(int id) {
            return ((TextView) activity.findViewById(id)).getText().toString();
        }

        private void show(String tap) {
            boolean filtering = activity.findViewById(R.id.filtering_section).getVisibility() == View.VISIBLE;
            System.out.println("== " + tap + "\n app_descr: " + text(R.id.app_descr)
                    + "\n export_result: " + text(R.id.export_result)
                    + "\n filtering_section: " + (filtering ? "shown" : "hidden")
                    + "\n filtering_result: " + text(R.id.filtering_result));
        }
    }
}
