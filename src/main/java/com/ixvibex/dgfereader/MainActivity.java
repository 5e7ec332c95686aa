/*
 * Drives a fiscal printer over a serial port to read DGFE data into a text file, then offers a
 * second step that filters that file. Button handlers run printer commands on background threads.
 * Each command is framed by composeCmd with a packet counter that cycles from 0 to 9, written by
 * send, and answered through readResponse, which fills the shared response frame. readDGFE
 * switches to key C3, queries the printer in date windows of up to 15 days, collects the returned
 * lines in DGFERows, then switches to key C1. saveDGFEFile then appends those lines to a file on
 * the UI thread. The serial port is opened in onCreate and closed in onDestroy.
 */
package com.ixvibex.dgfereader;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvibex.dgfereader.utils.DateRangeSelector;
import com.ixvibex.dgfereader.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;

public class MainActivity extends Activity {

    /**
     * Both files live under Utils.getExportPath(); filterDGFEFile reads the first and writes the
     * second.
     */
    private static final String DGFE_FILE = "DGFE.txt";
    private static final String FILTERED_DGFE_FILE = "DGFE_scontrini_parlanti.txt";
    /**
     * States of readResponse's receive state machine; any state without its own case falls to the
     * default branch, which drops the byte.
     */
    private static final int STATUS_STX_RECEIVED = 1;
    private static final int STATUS_MULTI_LINE_RECEIVED = 2;
    private static final int STATUS_SOH_JUST_RECEIVED = 3;
    private static final int STATUS_SOH_RECEIVED = 4;
    private static final int STATUS_SOH_DLE_RECEIVED = 5;
    private static final int STATUS_ENQ_RECEIVED = 6;
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_SOH_RS_RECEIVED = 7;
    /**
     * Stays null when opening fails; isOpened is then false, and every sendCommandBuffer call
     * returns FAILURE before writing.
     */
    private SerialPort serialPort;

    public InputStream in;
    public OutputStream out;

    /**
     * Next value handed out by packetCounter, kept within 0..9.
     */
    protected int packet_counter = 0;
    public boolean isOpened = false;

    /**
     * Frame for the command in flight. sendCommandBuffer replaces it before each write,
     * readResponse fills payload and calls parseBytes, and sendCommand sets it to null on FAILURE.
     */
    public RCHProtocolFrame response = null;

    /**
     * Filled by readDGFE's worker thread and read by saveDGFEFile in onPostExecute, after the
     * worker has finished.
     */
    ArrayList<String> DGFERows = new ArrayList<>();

    Context context = this;

    /**
     * Shown after a save succeeds and hidden again when a new read starts.
     */
    ViewGroup filteringSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        openConnection();

        // Key and clear buttons run their command through AsyncTask.execute, off the UI thread;
        // errors are only logged and the returned result code is ignored.
        findViewById(R.id.chiave_z).setOnClickListener(v -> AsyncTask.execute(() -> {
            try {
                setKey("C3");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (FiscalPrinterException e) {
                e.printStackTrace();
            }
        }));

        findViewById(R.id.chiave_x).setOnClickListener(v -> AsyncTask.execute(() -> {
            try {
                setKey("C2");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (FiscalPrinterException e) {
                e.printStackTrace();
            }
        }));
        findViewById(R.id.chiave_r).setOnClickListener(v -> AsyncTask.execute(() -> {
            try {
                setKey("C1");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (FiscalPrinterException e) {
                e.printStackTrace();
            }
        }));

        findViewById(R.id.clear).setOnClickListener(v -> AsyncTask.execute(() -> {
            try {
                sendClearCmd();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (FiscalPrinterException e) {
                e.printStackTrace();
            }
        }));

        findViewById(R.id.btnRead).setOnClickListener(v -> letturaDGFE());
        findViewById(R.id.filter_button).setOnClickListener(v -> filterDGFEFile());

        // If the package lookup fails, version stays empty and the title shows the app name
        // followed by a space.
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TextView appDescr = findViewById(R.id.app_descr);
        appDescr.setText(getString(R.string.app_name) + " " + version);

        filteringSection = findViewById(R.id.filtering_section);
    }

    /**
     * Sends "=K" framed with the next packet counter and returns sendCommand's result code.
     */
    public int sendClearCmd() throws IOException, FiscalPrinterException {
        String data = "=K";
        return sendCommand(composeCmd(data, packetCounter()));
    }

    public int getPrinterStatus() throws IOException, FiscalPrinterException {
        String data = "<</?s";
        // Waits up to 5000 ms for the reply frame, the same limit as the shorter sendCommand
        // overloads.
        return sendCommand(composeCmd(data, packetCounter()), true, 5000, false);
    }

    public void filterDGFEFile() {
        new AsyncTask<Void, Void, Void>() {
            // Written in doInBackground and read in onPostExecute; stays false when parse returns
            // false or throws IOException, and the result text then reads "Errore!".
            boolean ret = false;

            protected void onPreExecute() {
                super.onPreExecute();
                showFilteringProgress();

            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    ret = ParseCF2.parse(MainActivity.this,
                            Utils.getExportPath() + "/" + DGFE_FILE,
                            Utils.getExportPath() + "/" + FILTERED_DGFE_FILE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (ret)
                    showFilteringResult(context.getString(R.string.save_done) + ": " +
                            Utils.getExportPath() + "/" + FILTERED_DGFE_FILE);
                else
                    showFilteringResult("Errore!");

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * An existing DGFE.txt is deleted first because saveDGFEFile opens it in append mode; an error
     * while deleting is only logged and the read still starts.
     */
    public void letturaDGFE() {
        DateRangeSelector dateRangeSelector = findViewById(R.id.dgfe_range);
        try {
            // delete old DGFE file
            File dir = new File(Utils.getExportPath());
            File exportDGFE = new File(dir, DGFE_FILE);
            if(exportDGFE.exists()) {
                exportDGFE.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideFilteringSection();
        readDGFE(dateRangeSelector.getStartDateTime(), dateRangeSelector.getEndDateTime());
    }

    /**
     * start and end are used before the null checks inside the loop, so both must be non-null.
     */
    void readDGFE(Calendar start, Calendar end) {

        // Cleared on the UI thread before the task starts, so each read begins with an empty list.
        DGFERows.clear();

        new AsyncTask<Void, Void, Void>() {
            private static final int INTERVAL = 15; // query interval (days)

            int command_result = RCHFiscalPrinterConst.SUCCESS;

            protected void onPreExecute() {
                super.onPreExecute();
                showProgress();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {

                    // Key C3 must succeed before any query; otherwise the loop is skipped and
                    // command_result keeps the failure code.
                    command_result = setKey("C3");
                    if (command_result == RCHFiscalPrinterConst.SUCCESS) {

                        String startDateString, endDateString, data;
                        // The window start is a clone, so advancing it leaves the caller's start
                        // untouched; the first window end is start plus INTERVAL, clamped to end.
                        Calendar windowStart = (Calendar) start.clone();
                        Calendar windowEnd = Calendar.getInstance();
                        windowEnd.setTimeInMillis(start.getTimeInMillis());
                        windowEnd.add(Calendar.DAY_OF_MONTH, INTERVAL);
                        if (windowEnd.getTimeInMillis() > end.getTimeInMillis())
                            windowEnd.setTimeInMillis(end.getTimeInMillis());

                        // Example with start on day 0 and end on day 20: the first window is
                        // 0..15; next, windowStart becomes 16 and windowEnd 30, clamped to 20, so
                        // 16..20 is queried; then windowStart becomes 21, which is past end, and
                        // the loop stops. Being a do-while, it sends one query even when start is
                        // after end.
                        do {
                            Log.d("letturaDGFE***start", Utils.getSimpleDateString(windowStart));
                            Log.d("letturaDGFE*****end", Utils.getSimpleDateString(windowEnd));

                            startDateString = null;
                            endDateString = null;
                            if (start != null)
                                startDateString = Utils.getSimpleDateString(windowStart);
                            if (end != null)
                                endDateString = Utils.getSimpleDateString(windowEnd);

                            // One query per window, built from both formatted dates; the reply
                            // lines gather in response.payload.
                            data = "=C451/$0/&" + startDateString + "/[" + endDateString;
                            command_result = sendCommand(composeCmd(data, packetCounter()));
                            // A failed window adds no rows and the loop moves on; its code is
                            // overwritten by later windows and finally by setKey("C1"), so
                            // onPostExecute sees only the last command's result.
                            if (command_result == RCHFiscalPrinterConst.SUCCESS && response.payload != null && response.payload.length() > 0) {
                                //--- add rows to array
                                addDGFERow(response.payload);

                                Log.d("letturaDGFE***** ", "rows " + DGFERows.size());
                            }

                            // set next start date
                            windowStart.setTimeInMillis(windowEnd.getTimeInMillis());
                            windowStart.add(Calendar.DAY_OF_MONTH, 1);

                            windowEnd.add(Calendar.DAY_OF_MONTH, INTERVAL);
                            if (windowEnd.getTimeInMillis() > end.getTimeInMillis())
                                windowEnd.setTimeInMillis(end.getTimeInMillis());

                        } while (windowStart.getTimeInMillis() <= end.getTimeInMillis()
                                && windowEnd.getTimeInMillis() <= end.getTimeInMillis());

                        // Switches back to key C1 once the windows are done; this result decides
                        // whether the rows are saved.
                        command_result = setKey("C1");
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    command_result = RCHFiscalPrinterConst.FAILURE;
                } catch (FiscalPrinterException e) {
                    e.printStackTrace();
                    command_result = RCHFiscalPrinterConst.FAILURE;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                hideProgress();
                // saveDGFEFile runs on the UI thread, after doInBackground has finished adding
                // rows; a failed key command or an exception saves nothing.
                if (command_result == RCHFiscalPrinterConst.SUCCESS)
                    saveDGFEFile(DGFERows);
                else
                    showResult("Errore!");
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showProgress() {
        showResult("Export in corso\nAttendere. La procedura potrebbe durare diversi minuti");
    }

    private void hideProgress() {
        showResult("");
    }

    private void showResult(String text) {
        TextView tv = findViewById(R.id.export_result);
        tv.setText(text);

    }

    /**
     * Splits on CR only, so an LF following a CR would stay at the start of the next row.
     * String.split drops trailing empty strings, so "A\rB\r" gives the two rows "A" and "B".
     */
    public void addDGFERow(String res) {
        String[] rows = res.split("\r");
        for (int i=0; i<rows.length; i++)
            DGFERows.add(rows[i]);
    }

    /**
     * Polls the input stream every 10 ms and handles one byte per pass; charAvailable carries the
     * byte from the read branch to the state machine. Returns when an STX…ETX frame ends, the
     * stream throws IOException, or no byte has come for timeout ms.
     */
    void readResponse(long timeout) {
        // Holds the bytes of the current line or frame; STX and ENQ reset it, and ETX and LF hand
        // its contents on.
        ArrayList<Byte> buffer = new ArrayList<Byte>();

        boolean loop = true;
        int state = STATUS_IDLE;
        byte receivedByte = 0x00;
        boolean charAvailable = false;
        // The timeout counts from the last byte received, so a stream that keeps sending never
        // times out.
        long lastByteTime = System.currentTimeMillis();

        while (loop) {
            try {
                if (loop && !charAvailable) {
                    if (in != null && in.available() > 0) {
                        receivedByte = (byte) in.read();
                        charAvailable = true;
                        lastByteTime = System.currentTimeMillis();
                    } else {
                        // Once no byte has come for longer than timeout, the loop ends at the
                        // while test after one more 10 ms sleep.
                        if (System.currentTimeMillis() - lastByteTime > timeout)
                            loop = false;
                        // delay
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                        }
                    }
                } else {

                    if (!loop) return;

                    switch (state) {
                        // After an LF inside a frame or an ENQ, bytes are read as outside a frame.
                        case STATUS_IDLE:
                        // After ENQ or an in-frame LF the state stays here until the next STX, so
                        // later lines are handled as outside a frame.
                        case STATUS_MULTI_LINE_RECEIVED:
                        case STATUS_ENQ_RECEIVED:
                            if (receivedByte == RCHFiscalPrinterConst.STX) {

                                Log.d("readResponse", "--- STX --- ");

                                // STX starts a new packet: flush the buffer and start collecting again
                                buffer.clear();

                                buffer.add(receivedByte);
                                state = STATUS_STX_RECEIVED;

                            } else if (receivedByte == RCHFiscalPrinterConst.ACK) {

                                Log.d("readResponse", "--- ACK --- ");

                                buffer.clear();
                                buffer.add(receivedByte);
                                // ACK and NACK do not end the read; it goes on until an
                                // ETX-terminated frame arrives or the timeout passes.
                                sendToRCHFiscalPrinterConnectionListener(buffer);
                                buffer.clear();

                            } else if (receivedByte == RCHFiscalPrinterConst.NACK) {

                                Log.d("readResponse", "--- NACK --- ");

                                buffer.clear();
                                buffer.add(receivedByte);
                                sendToRCHFiscalPrinterConnectionListener(buffer);
                                buffer.clear();

                            } else if (receivedByte == RCHFiscalPrinterConst.ENQ) {

                                Log.d("readResponse", "--- ENQ --- ");

                                // ENQ gives a fresh buffer instead of clearing the old one, so
                                // bytes gathered before it are dropped.
                                buffer = new ArrayList<>();

                                state = STATUS_ENQ_RECEIVED;

                            } else if (receivedByte == RCHFiscalPrinterConst.LF) {
                                // Bytes gathered since the last line break are appended to
                                // response.payload, decoded with the platform default charset.
                                // payload starts null on the fresh frame from sendCommandBuffer,
                                // so the first line sets it. The LF itself is not stored, and
                                // addDGFERow later splits the text on CR. An LF with an empty
                                // buffer adds nothing.
                                if (buffer.size() > 0) {
                                    // data ready
                                    byte[] data = new byte[buffer.size()];
                                    for (int i = 0; i < buffer.size(); i++)
                                        data[i] = buffer.get(i);

                                    // flush buffer
                                    buffer.clear();

                                    if (response.payload == null)
                                        response.payload = new String(data);
                                    else
                                        response.payload += new String(data);

                                    // restart accumulation
                                }
                            }else {
                                // Any other byte, CR included, is kept as part of the current
                                // line.
                                buffer.add(receivedByte);
                            }
                            charAvailable = false;
                            break;
                        case STATUS_STX_RECEIVED:
                            // The whole STX…ETX frame goes to response.parseBytes, and
                            // sendCommandBuffer then reads response.cmdResult.
                            if (receivedByte == RCHFiscalPrinterConst.ETX) {
                                Log.d("readResponse", "--- STX.ETX --- ");
                                // add ETX at end of chain
                                buffer.add(receivedByte);

                                // notify listener
                                sendToRCHFiscalPrinterConnectionListener(buffer);

                                debugBuffer("PRINTF (async) <<", buffer, 4);

                                // data ready
                                byte[] data = new byte[buffer.size()];
                                int i;
                                for (i = 0; i < buffer.size(); i++)
                                    data[i] = buffer.get(i);

                                // delete buffer and accumulate response
                                if (response != null && buffer.size() > 0) {
                                    buffer.clear();
                                    response.parseBytes(data);
                                }

                                state = STATUS_IDLE;
                                // last packet, return!
                                loop = false;
                            } else if (receivedByte == RCHFiscalPrinterConst.LF) {
                                // An LF inside a frame drops the bytes collected so far; the lines
                                // that follow are gathered as outside a frame.
                                Log.d("readResponse", "--- STX.LF --- ");
                                state = STATUS_MULTI_LINE_RECEIVED;
                                Log.d("readResponse", "--- LF MULTILINE---");
                                // clear accumulated string
                                buffer.clear();
                            } else
                                buffer.add(receivedByte);
                            charAvailable = false;
                            break;
                        default:
                            // other states: discard the character
                            charAvailable = false;
                            break;
                    }
                }
            } catch (IOException e) {
                // A read error ends the loop; sendCommandBuffer then reads cmdResult from whatever
                // has been parsed so far.
                loop = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serialPort != null)
            serialPort.close_();
    }

    /**
     * The constructor arguments go straight to SerialPort. On IOException or SecurityException
     * serialPort stays null, isOpened ends false, and every later command returns FAILURE without
     * writing.
     */
    private void openConnection() {
        try {
            serialPort = new SerialPort(1, 115200, 0);
        } catch (IOException e) {
            Log.d("onCreate", "ERROR OPENING SERIAL PORT");
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
            isOpened = false;
        }
        if (serialPort != null) {

            out = serialPort.getOutputStream();
            in = serialPort.getInputStream();
            isOpened = true;
        }
        else isOpened = false;
    }

    /**
     * Text is converted by CP1252Conv.cp1252 and framed by RCHProtocolFrame.buildRequest with the
     * given counter; the frame's buffer is the exact bytes to write. cmd+"" turns a null cmd into
     * the text "null".
     */
    public static byte[] composeCmd(String cmd, int packetCounter) {
        RCHProtocolFrame frame = new RCHProtocolFrame();
        frame.buildRequest(CP1252Conv.cp1252(cmd+""),packetCounter);
        return frame.buffer;
    }

    /**
     * Prefixes the key code with "=", so "C3" is sent as "=C3".
     */
    public int setKey(String key) throws IOException, FiscalPrinterException {
        String data = "=" + key;
        return sendCommand(composeCmd(data, packetCounter()));
    }

    /**
     * Uses a 5000 ms read limit and passes trial as false.
     */
    public int sendCommand(byte[] command, boolean waitForResponse) throws IOException, FiscalPrinterException {
        return sendCommand(command, waitForResponse, 5000, false);
    }

    public int sendCommand(byte[] command) throws IOException, FiscalPrinterException {
        return sendCommand(command,true);
    }

    /**
     * command comes with packet counter already embedded<p>
     * returns a non-zero code in case of error
     * @param command the command
     * @return the printer status
     * @throws FiscalPrinterException
     */
    public int sendCommand(byte[] command, boolean waitForResponse, long timeout, boolean trial) throws FiscalPrinterException {
        Log.d("sendCommand", "--------------------");
        RCHProtocolFrame.debugBuffer(getClass().getName(), command);
        // A FAILURE from the buffer layer drops the frame, so callers that read response after a
        // failure find null and get FAILURE back.
        int result = sendCommandBuffer(command,waitForResponse, timeout);
        if (result == RCHFiscalPrinterConst.FAILURE)
            response = null;
        if (response == null)
            return RCHFiscalPrinterConst.FAILURE;
        return result;
    }

    /**
     * Replaces response with an empty frame before writing, so readResponse always has a frame to
     * fill and no payload carries over from the previous command. If no ETX frame arrives in time,
     * the result is the cmdResult of a frame that parseBytes never saw.
     */
    public int sendCommandBuffer(byte[] buffer, boolean waitForResponse, long timeout) {
        if (!isOpened) return RCHFiscalPrinterConst.FAILURE;
        response = new RCHProtocolFrame();

        // A write error returns before any read, so no time is spent waiting for a reply.
        if (send(buffer) != RCHFiscalPrinterConst.SUCCESS) return RCHFiscalPrinterConst.FAILURE;

        readResponse(timeout);

        int result = response.cmdResult;
        Log.d("sendCommand", "Result " + ((result == RCHFiscalPrinterConst.SUCCESS) ? "SUCCESS" : "FAILURE"));
        return result;
    }

    public int send(byte[] buffer) {
        try {
            debugBuffer("PRINTF >>", buffer, 4);
            out.write(buffer);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return RCHFiscalPrinterConst.FAILURE;
        }
        return RCHFiscalPrinterConst.SUCCESS;
    }

    /**
     * Returns the current value, then advances it, wrapping after 9; successive calls give 0,1,…,9
     * and then 0 again.
     */
    protected int packetCounter() {
        int pc = packet_counter;
        packet_counter++;
        if (packet_counter == 10) {
            packet_counter = 0;
        }
        return pc;
    }

    private void sendToRCHFiscalPrinterConnectionListener(ArrayList<Byte> buffer) {
    }

    /**
     * Copies the boxed bytes into a plain array so both overloads share one formatter.
     */
    private void debugBuffer(String prefix, ArrayList<Byte> buffer, int debugMode) {
        byte[] b = new byte[buffer.size()];
        for (int j=0; j<buffer.size(); j++)
            b[j] = buffer.get(j);
        debugBuffer(prefix,b, debugMode);
    }

    /**
     * Joins the description of each byte and logs it at info level under the given prefix.
     */
    private void debugBuffer(String prefix, byte[] buffer, int debugMode) {
        String dbg = "";
        for (byte b: buffer) {
            dbg = dbg.concat(getAsciiDesc(b, debugMode));
        }
        Log.i(prefix,dbg);
    }

    /**
     * Control bytes get their symbolic name, and any other byte becomes a one-byte string. Mode 2
     * returns only the unsigned value; mode 3 adds " (value)" to the name; mode 4 and unknown
     * modes wrap only non-printable bytes as "<name value>".
     */
    private String getAsciiDesc(byte b, int resultkind) {
        String ret = "";
        switch (b) {
            case RCHFiscalPrinterConst.STX:
                ret = "STX";
                break;
            case RCHFiscalPrinterConst.ETX:
                ret = "ETX";
                break;
            case RCHFiscalPrinterConst.EOT:
                ret = "EOT";
                break;
            case RCHFiscalPrinterConst.ENQ:
                ret = "ENQ";
                break;
            case RCHFiscalPrinterConst.ACK:
                ret = "ACK";
                break;
            case RCHFiscalPrinterConst.DLE:
                ret = "DLE";
                break;
            case RCHFiscalPrinterConst.NACK:
                ret = "NACK";
                break;
            case RCHFiscalPrinterConst.SOH:
                ret = "SOH";
                break;
            case RCHFiscalPrinterConst.LF:
                ret = "LF";
                break;
            case RCHFiscalPrinterConst.CR:
                ret = "CR";
                break;
            case RCHFiscalPrinterConst.FS:
                ret = "FS";
                break;
            case RCHFiscalPrinterConst.RS:
                ret = "RS";
                break;
            default:
                ret = new String(new byte [] {b});
        }
        // Bytes from 0x20 to 126 count as printable; bytes above 0x7F are negative in Java and so
        // fall outside this range.
        boolean printable = (b >= 0x20 && b <=126);
        switch (resultkind) {
            case 0:
            case 1:
                break;
            case 2:
                // Masking with 0xff prints bytes as unsigned values, so -56 appears as 200.
                ret = Integer.toString(b & 0x000000ff);
                break;
            case 3:
                ret = ret.concat(" (").concat(Integer.toString(b & 0x000000ff)).concat(")");
                break;
            case 4:
            default:
                if (!printable) ret = "<".concat(ret).concat(" ").concat(Integer.toString(b & 0x000000ff)).concat(">");
                break;
        }
        return ret;
    }

    /**
     * Appends each row followed by CR LF, using the platform default charset. try-with-resources
     * closes the writer, which flushes it, before the success text is shown. The result of mkdirs
     * is ignored; exists() alone decides whether writing is attempted. The filtering section
     * appears only after a successful write.
     */
    private void saveDGFEFile(ArrayList<String> DGFERows) {
        try {
            File dir = new File(Utils.getExportPath());
            dir.mkdirs(); // create directory structure
            if (dir.exists()) {
                File exportDGFE = new File(dir, DGFE_FILE);
                try (OutputStream fOut = new FileOutputStream(exportDGFE, true/*append*/);
                     OutputStreamWriter osw = new OutputStreamWriter(fOut)) {
                    for (int i=0; i<DGFERows.size(); i++) {
                        osw.append(DGFERows.get(i)).append("\r\n");
                    }
                }
                showResult(context.getString(R.string.save_done) + ": " + exportDGFE.getAbsolutePath());
                showFilteringSection();
            } else {
                showResult("Errore!");
            }
        } catch (IOException e) {
            e.printStackTrace();
            showResult("Errore!");
        }
    }

    private void showFilteringProgress() {
        TextView tv = findViewById(R.id.filtering_result);
        tv.setVisibility(View.VISIBLE);
        // Makes the result view visible; showFilteringResult later replaces only its text.
        tv.setText("Attendere, sto estraendo gli scontrini parlanti");
    }

    private void hideFilteringProgress() {
        TextView tv = findViewById(R.id.filtering_result);
        tv.setVisibility(View.GONE);
        tv.setText("");
    }

    private void showFilteringSection() {
        filteringSection.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the previous filter result along with the section, so an old result is not shown
     * beside a new export.
     */
    private void hideFilteringSection() {
        TextView tv = findViewById(R.id.filtering_result);
        tv.setVisibility(View.GONE);
        filteringSection.setVisibility(View.GONE);
    }

    private void showFilteringResult(String text) {
        TextView tv = findViewById(R.id.filtering_result);
        tv.setText(text);
    }
}
