/*
 * Drives MainActivity under Robolectric against the printer script reading
 * src/test/resources/journal; a fresh process starts before each test and is closed after it.
 * Helpers tap buttons, pick dates in the DatePickerDialog and poll the main looper until a result
 * TextView shows the save-done text. The tests compare the exported DGFE.txt with the joined day
 * files and the filtered file with its expected receipts. Others cover the key buttons, the clear
 * command, dates picked past the other end, and the error shown with no export or no printer.
 */
package com.ixvibex.dgfereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixvibex.dgfereader.start.PrinterStandIn;
import com.ixvibex.dgfereader.utils.DateRangeSelector;
import com.ixvibex.dgfereader.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The printer jobs, tapped through MainActivity, with the printer stand-in on its serial port. */
@RunWith(RobolectricTestRunner.class)
public class PrinterJobsTest {

    /**
     * This path is relative, as is the script path in PrinterStandIn, so both resolve only when
     * tests run from the project root.
     */
    private static final String JOURNAL = "src/test/resources/journal";

    private PrinterStandIn printer;
    private MainActivity activity;
    private Path export;

    @Before
    public void startPrinterThenApp() throws Exception {
        // The constructor returns only after the ready line, so the printer is up before the
        // activity opens.
        printer = new PrinterStandIn(JOURNAL);
        activity = Robolectric.setupActivity(MainActivity.class);
        export = Paths.get(Utils.getExportPath(), "DGFE.txt");
    }

    @After
    public void stopPrinter() throws Exception {
        printer.close();
    }

    /**
     * Polls every 20 ms for up to 20 seconds, failing with "timed out". Each round idles the main
     * looper so that work posted to the main thread runs and can update the views being checked.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Months are zero-based as in DatePickerDialog.updateDate, so 2 means March. The first idle
     * lets the clicked button's dialog appear before getLatestDialog; the second lets the chosen
     * date reach the button.
     */
    private void pick(int button, int year, int month, int day) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The result text only has to start with save_done; the full text is returned so callers can
     * check that it ends with the file path.
     */
    private String tapAndWait(int button, int result) throws Exception {
        String done = activity.getString(R.string.save_done);
        activity.findViewById(button).performClick();
        waitUntil(() -> text(result).startsWith(done));
        return text(result);
    }

    /**
     * readAllLines strips line endings, so each line is rejoined with CRLF to match the bytes the
     * export writes.
     */
    private static String journal(String... days) throws Exception {
        StringBuilder rows = new StringBuilder();
        for (String day : days)
            for (String line : Files.readAllLines(Paths.get(JOURNAL, day + ".txt")))
                rows.append(line).append("\r\n");
        return rows.toString();
    }

    private static String read(Path path) throws Exception {
        return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
    }

    /**
     * Picks 1 March 2026 to 20 March 2026.
     */
    private String readMarch1To20() throws Exception {
        pick(R.id.date_selector_start, 2026, 2, 1);
        pick(R.id.date_selector_end, 2026, 2, 20);
        return tapAndWait(R.id.btnRead, R.id.export_result);
    }

    @Test
    public void keyButtonsTurnThePrinterKeyOffTheUiThread() throws Exception {
        int[] buttons = {R.id.chiave_z, R.id.chiave_x, R.id.chiave_r};
        String[] keys = {"C3", "C2", "C1"};
        List<Runnable> background = new ArrayList<>();
        // The static default executor now only queues the work, so each click must leave exactly
        // one task, which the test runs on its own thread.
        AsyncTask.setDefaultExecutor(background::add);
        try {
            for (int i = 0; i < buttons.length; i++) {
                activity.findViewById(buttons[i]).performClick();
                assertEquals(1, background.size());
                background.remove(0).run();
                // chiave_z, chiave_x and chiave_r must leave the printer key at C3, C2 and C1
                // respectively.
                assertEquals(0, activity.getPrinterStatus());
                assertEquals(keys[i], activity.response.payload);
            }
        } finally {
            // Restored in finally, because the default executor is static and would otherwise
            // affect later tests.
            AsyncTask.setDefaultExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    @Test
    public void clearAnswersZero() throws Exception {
        assertEquals(0, activity.sendClearCmd());
    }

    @Test
    public void readingTwoWindowsExportsEachDayOnceAndASecondTapTheSame() throws Exception {
        String result = readMarch1To20();

        // For 1 to 20 March, the export must hold these four day files, each once and in date
        // order; a second tap must produce the same file.
        String expected = journal("010326", "160326", "170326", "200326");
        assertEquals(expected, read(export));
        assertTrue(result.endsWith(export.toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filtering_section).getVisibility());

        tapAndWait(R.id.btnRead, R.id.export_result);
        assertEquals(expected, read(export));
    }

    @Test
    public void filterKeepsTheReceiptsWithAFiscalCodeBlockFirst() throws Exception {
        readMarch1To20();
        String result = tapAndWait(R.id.filter_button, R.id.filtering_result);

        Path filtered = Paths.get(Utils.getExportPath(), "DGFE_scontrini_parlanti.txt");
        assertTrue(result.endsWith(filtered.toString()));
        String separator = "#* * * * * * * * * * * *\n";
        String doc = "      DOCUMENTO COMMERCIALE\n";
        // The first kept receipt has its fiscal-code block ahead of its header. The second had its
        // block inside, so its closing separator also appears after the header.
        assertEquals(separator + "#  cod. Fiscale / P. IVA\n#  RSSMRA80A01H501U\n" + separator
                + doc + "PANE            1,50\n*** 72MU0000002\n\n\n"
                + separator + "#  cod. Fiscale / P. IVA\n#  01234567890\n" + separator
                + doc + separator + "LATTE           1,20\n*** 72MU0000004\n\n\n", read(filtered));
    }

    @Test
    public void journalNeedsKeyZAndADatePickedPastTheOtherEndMakesTheRangeThatWholeDay() throws Exception {
        // With a code of 0, a journal read for 1 to 20 March sent without first turning key Z must
        // not succeed.
        assertNotEquals(0, activity.sendCommand(MainActivity.composeCmd("=C451/$0/&010326/[200326", 0)));

        DateRangeSelector range = activity.findViewById(R.id.dgfe_range);
        pick(R.id.date_selector_end, 2026, 2, 17);
        // Picking 20 March as the start after an end of 17 March moves the end to the same day.
        // The end hour of 23 covers that whole day, so only 200326 is exported.
        pick(R.id.date_selector_start, 2026, 2, 20);
        assertEquals(text(R.id.date_selector_start), text(R.id.date_selector_end));
        assertEquals(23, range.getEndDateTime().get(Calendar.HOUR_OF_DAY));
        tapAndWait(R.id.btnRead, R.id.export_result);
        assertEquals(journal("200326"), read(export));

        // Month 1 is February: an end of 28 February, before the 20 March start, sets both to one
        // day, and the start hour of 0 covers that whole day.
        pick(R.id.date_selector_end, 2026, 1, 28);
        assertEquals(text(R.id.date_selector_start), text(R.id.date_selector_end));
        assertEquals(0, range.getStartDateTime().get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void filteringWithNoExportAndReadingWithThePrinterOffShowAnError() throws Exception {
        activity.findViewById(R.id.filter_button).performClick();
        waitUntil(() -> text(R.id.filtering_result).equals("Errore!"));

        // Stopping the printer makes the read fail; the filtering section must stay GONE after a
        // failed read.
        printer.close();
        activity.findViewById(R.id.btnRead).performClick();
        waitUntil(() -> text(R.id.export_result).equals("Errore!"));
        assertEquals(View.GONE, activity.findViewById(R.id.filtering_section).getVisibility());
    }
}
