/*
 * Builds and decodes frames laid out as STX, two address bytes, a three-digit data length, a
 * protocol byte, the data, one packet-id digit, a two-hex-digit XOR checksum and ETX. buildRequest
 * chains the cat helpers into buffer; parseBytes splits an incoming frame into the public fields,
 * verify sets valid, and checkResponse, run only on a valid frame, reads the first data byte as an
 * OK, error or data reply.
 */
package com.ixvibex.dgfereader;

public class RCHProtocolFrame {

    static final boolean PRINTF_DEBUG = false;

    /**
     * Offsets into data of an error reply: family at 1, four-character code at 2 to 5, two-digit
     * receipt state at 6 and 7, follow flag at 8.
     */
    static final int ERROR_FAMILY_FIELD = 1;
    static final int ERROR_CODE_START = 2;
    static final int ERROR_CODE_LEN = 4;
    static final int STATO_SCONTRINO_START = 6;
    static final int FLAG_SEGUE_FIELD = 8;

    public byte[] buffer = null;

    public byte stx = 0;
    public byte[] address = null;
    public int length = 0;

    public byte protocol = 0;
    public byte[] data = null;
    public int packet_id = 0;
    public int checksum = 0;
    public byte etx = 0;

    /**
     * Set only while parsing; a frame that was only built keeps false.
     */
    boolean valid = false;

    public int dataAnswerType = RCHFiscalPrinterConst.DATA_ANSW_OK;
    public int statoScontrino = RCHFiscalPrinterConst.RECEIPT_IDLE;
    public String errorCode;
    public char errorFamily = RCHFiscalPrinterConst.NO_ERROR;
    public int flagSegue = 0;
    public String payload = null;
    public int cmdResult = RCHFiscalPrinterConst.FAILURE;
    public char command;
    public boolean isFollow = false;

    RCHProtocolFrame(boolean aIsFollow) {
        address = new byte[2];
        isFollow = aIsFollow;
    }

    public RCHProtocolFrame() {
        address = new byte[2];
    }

    String chkSum(byte[] data) {
        byte xor = 0;
        for (int i = 0; i < data.length; i++) xor ^= data[i];
        // Each nibble becomes one uppercase hex digit, so an XOR of 0x3A gives "3A" and the result
        // is always two characters.
        return String.format("%X%X", (xor & 0xF0) >> 4, (xor & 0x0F));
    }

    public byte[] cat(byte[] a, byte[] b) {
        byte[] buf = new byte[a.length + b.length];
        System.arraycopy(a, 0, buf, 0, a.length);
        System.arraycopy(b, 0, buf, a.length, b.length);
        return buf;
    }

    public byte[] cat(byte[] a, byte b) {
        byte[] arr = new byte[a.length + 1];
        System.arraycopy(a, 0, arr, 0, a.length);
        arr[a.length] = b;
        return arr;
    }

    public static void debugBuffer(String label, byte[] buf) {
    }

    public void buildRequest(byte[] aCmd, int pktID) {
        byte[] dataToSend;
        // STX + ADDR + LEN + 'N' + DATA + PACKET ID
        dataToSend = cat(new byte[0], (byte) RCHFiscalPrinterConst.STX);
        address = RCHFiscalPrinterConst.DEFAULT_ADDRESS.getBytes();
        dataToSend = cat(dataToSend, address);
        // Only aCmd is counted, zero-padded to three decimal digits: a 12-byte command gives
        // "012".
        length = aCmd.length;
        String payloadLen = Integer.toString(length);
        while (payloadLen.length() < 3) payloadLen = "0" + payloadLen;
        dataToSend = cat(dataToSend, payloadLen.getBytes());
        dataToSend = cat(dataToSend, (byte) 'N');
        dataToSend = cat(dataToSend, aCmd);
        dataToSend = cat(dataToSend, ("" + pktID).getBytes());

        packet_id = pktID;
        // CHKSUM + ETX
        buffer = cat(dataToSend, chkSum(dataToSend).getBytes());
        buffer = cat(buffer, (byte) RCHFiscalPrinterConst.ETX);
    }

    public void debugPrint() {
    }

    /**
     * An empty buffer leaves the frame untouched, and one with no STX is not valid. Bytes before
     * the first STX are skipped and left out of the checksummed span.
     */
    public void parseBytes(byte[] buf) {
        int i = 0;
        if (0 == buf.length) return;
        // skip everything before STX
        do {
            stx = buf[i++];
        }
        while (stx != RCHFiscalPrinterConst.STX && i < buf.length);
        if (stx != RCHFiscalPrinterConst.STX) {
            valid = false;
            return;
        }
        // Index of the STX, where the checksummed span starts.
        int first = i - 1;
        address[0] = buf[i++];
        address[1] = buf[i++];
        // Digits are weighted 100, 10 and 1, so "012" gives 12; a buffer that ends early makes the
        // indexing throw ArrayIndexOutOfBoundsException.
        length = Character.digit((char) buf[i++], 16) * 100;
        length += Character.digit((char) buf[i++], 16) * 10;
        length += Character.digit((char) buf[i++], 16);

        protocol = buf[i++];
        data = new byte[length];
        for (int k = 0; k < length; k++) data[k] = buf[i++];

        // Adds to the current packet_id rather than replacing it, so it equals the digit only when
        // it was 0 before.
        packet_id += Character.digit((char) buf[i++], 16);

        // Checksummed span: the STX through the single packet-id digit.
        byte[] checksummed = new byte[i - first];
        for (int k = first; k < i; k++) checksummed[k - first] = buf[k];

        // High hex digit times 16 plus the low one: "3A" gives 58, the XOR chkSum would write for
        // the same span.
        checksum = Character.digit((char) buf[i++], 16) * 16;
        checksum += Character.digit((char) buf[i++], 16);
        etx = buf[i++];

        // Without ETX at the expected position the frame is invalid and buffer keeps its earlier
        // contents.
        if (etx == RCHFiscalPrinterConst.ETX) {
            verify(checksummed);
            buffer = buf;
        } else valid = false;

        if (valid) checkResponse();
    }

    void verify(byte[] buf) {
        int acc = 0;
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xff keeps acc in 0 to 255, the range of the parsed checksum.
            acc ^= buf[i] & 0xff;
        }
        try {
            if (checksum == acc) valid = true;
            else valid = false;
        } catch (Exception e) {
            valid = false;
        }
    }

    /**
     * Needs at least one data byte, and nine for an 'E' reply so offsets 1 to 8 exist.
     */
    public void checkResponse() {
        cmdResult = RCHFiscalPrinterConst.SUCCESS;
        dataAnswerType = (char) data[0];
        if ((char) data[0] == RCHFiscalPrinterConst.EXECUTION_OK_CODE) {
            dataAnswerType = RCHFiscalPrinterConst.DATA_ANSW_OK;
            errorFamily = RCHFiscalPrinterConst.NO_ERROR;
        } else if ((char) data[0] == RCHFiscalPrinterConst.EXECUTION_ERROR_CODE) {

            // For data "EP0123041": family 'P', code "0123", receipt state 4, follow flag 1, so
            // cmdResult becomes EFPTR_REC_EMPTY.
            dataAnswerType = RCHFiscalPrinterConst.DATA_ANSW_ERROR;
            errorFamily = (char) data[ERROR_FAMILY_FIELD];
            errorCode = "";
            for (int i = 0; i < ERROR_CODE_LEN; ++i) errorCode += (char) data[ERROR_CODE_START + i];
            statoScontrino = Character.digit((char) data[STATO_SCONTRINO_START], 10) * 10;
            statoScontrino += Character.digit((char) data[STATO_SCONTRINO_START + 1], 10);
            flagSegue = Character.digit((char) data[FLAG_SEGUE_FIELD], 10);

            switch (errorFamily) {
                case RCHFiscalPrinterConst.OPEN_COVER_ERROR:
                    cmdResult = RCHFiscalPrinterConst.EFPTR_COVER_OPEN;
                    break;
                case RCHFiscalPrinterConst.END_OF_PAPER_ERROR:
                    cmdResult = RCHFiscalPrinterConst.EFPTR_REC_EMPTY;
                    break;
                case RCHFiscalPrinterConst.BLOCKING_ERROR:
                case RCHFiscalPrinterConst.GENERIC_ERROR:
                    cmdResult = 3;
                    break;
                default:
                    // Any other family, such as a warning, maps to EFPTR_JRN_EMPTY.
                    cmdResult = RCHFiscalPrinterConst.EFPTR_JRN_EMPTY;
                    break;
            }
        } else {
            // Any other first byte marks a data reply; payload takes the length - 1 bytes after
            // it, each as one char.
            dataAnswerType = RCHFiscalPrinterConst.DATA_ANSW_DATA;
            payload = "";
            for (int i = 0; i < (length - 1); ++i)
                payload += (char) data[1 + i];
        }
    }
}
