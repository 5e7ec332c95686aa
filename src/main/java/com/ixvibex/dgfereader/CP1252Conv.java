package com.ixvibex.dgfereader;

import java.nio.charset.Charset;

/**
 * Encodes command text in the printer's character set, Windows-1252.
 */
public class CP1252Conv {

    private static final Charset CP1252 = Charset.forName("windows-1252");

    public static byte[] cp1252(String text) {
        return text.getBytes(CP1252);
    }
}
