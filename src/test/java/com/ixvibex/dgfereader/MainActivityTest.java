package com.ixvibex.dgfereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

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

    private static int reply(MainActivity activity, String bytes) throws Exception {
        activity.isOpened = true;
        activity.in = new ByteArrayInputStream(bytes.getBytes(StandardCharsets.ISO_8859_1));
        activity.out = new ByteArrayOutputStream();
        return CompletableFuture.supplyAsync(() -> activity.sendCommandBuffer(new byte[] {0x02}, true, 300))
                .get(10, TimeUnit.SECONDS);
    }

    @Test
    public void repliesAfterAnInFrameLineFeedOrAnEnquiryAreReadAndASilentPrinterTimesOut() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        String ok = new String(MainActivity.composeCmd("O", 5), StandardCharsets.ISO_8859_1);

        assertEquals(0, reply(activity, "\u000201\nROW1\r\n" + ok));
        assertEquals("ROW1\r", activity.response.payload);
        assertEquals(0, reply(activity, "\u0005" + ok));
        assertEquals(1, reply(activity, ""));
    }
}
