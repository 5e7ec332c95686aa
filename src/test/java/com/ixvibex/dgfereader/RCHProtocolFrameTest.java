package com.ixvibex.dgfereader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class RCHProtocolFrameTest {

    private static RCHProtocolFrame answer(String data) {
        RCHProtocolFrame frame = new RCHProtocolFrame();
        frame.parseBytes(MainActivity.composeCmd(data, 4));
        return frame;
    }

    @Test
    public void requestIsFramedWithLengthPacketIdAndXorChecksum() {
        RCHProtocolFrame frame = new RCHProtocolFrame();
        frame.buildRequest(CP1252Conv.cp1252("=K"), 3);
        assertArrayEquals("\u000201002N=K33A\u0003".getBytes(StandardCharsets.US_ASCII), frame.buffer);
    }

    @Test
    public void okAnswerSucceeds() {
        RCHProtocolFrame frame = answer("O");
        assertTrue(frame.valid);
        assertEquals(RCHFiscalPrinterConst.SUCCESS, frame.cmdResult);
        assertEquals(RCHFiscalPrinterConst.DATA_ANSW_OK, frame.dataAnswerType);
        assertEquals(4, frame.packet_id);
    }

    @Test
    public void errorAnswerGivesTheResultOfItsFamily() {
        RCHProtocolFrame frame = answer("EC0042161");
        assertEquals(RCHFiscalPrinterConst.DATA_ANSW_ERROR, frame.dataAnswerType);
        assertEquals(RCHFiscalPrinterConst.EFPTR_COVER_OPEN, frame.cmdResult);
        assertEquals("0042", frame.errorCode);
        assertEquals(RCHFiscalPrinterConst.RECEIPT_RICEVUTA_FISCALE, frame.statoScontrino);
        assertEquals(1, frame.flagSegue);

        assertEquals(RCHFiscalPrinterConst.EFPTR_REC_EMPTY, answer("EP0001000").cmdResult);
        assertEquals(3, answer("ES0001000").cmdResult);
        assertEquals(3, answer("EG0001000").cmdResult);
        assertEquals(RCHFiscalPrinterConst.EFPTR_JRN_EMPTY, answer("EW0001000").cmdResult);
    }

    @Test
    public void dataAnswerPayloadDropsTheFirstCharacter() {
        RCHProtocolFrame frame = answer("sC3");
        assertEquals(RCHFiscalPrinterConst.DATA_ANSW_DATA, frame.dataAnswerType);
        assertEquals(RCHFiscalPrinterConst.SUCCESS, frame.cmdResult);
        assertEquals("C3", frame.payload);
    }

    @Test
    public void wrongChecksumIsNotValidAndFails() {
        byte[] bytes = "\u000201001NO43F\u0003".getBytes(StandardCharsets.US_ASCII);
        RCHProtocolFrame frame = new RCHProtocolFrame();
        frame.parseBytes(bytes);
        assertFalse(frame.valid);
        assertEquals(RCHFiscalPrinterConst.FAILURE, frame.cmdResult);
    }

    @Test
    public void bytesBeforeStxAreLeftOutOfTheChecksumAndALoneAckIsNotValid() {
        RCHProtocolFrame frame = new RCHProtocolFrame();
        frame.parseBytes(frame.cat(new byte[] {0x06}, MainActivity.composeCmd("O", 4)));
        assertTrue(frame.valid);

        RCHProtocolFrame ack = new RCHProtocolFrame();
        ack.parseBytes(new byte[] {0x06});
        assertFalse(ack.valid);
        assertEquals(RCHFiscalPrinterConst.FAILURE, ack.cmdResult);
    }
}
