/*
 * Runs ParseCF2.parse on journal text written to a temporary file. The first test checks which
 * receipts are kept when a block carrying LABEL follows a receipt or sits inside the next
 * receipt's header. The second checks that a missing input returns false and deletes an existing
 * output.
 */
package com.ixvibex.dgfereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ParseCF2Test {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final String SEPARATOR = "#* * * * * * * * * * * *";
    private static final String LABEL = "#  cod. Fiscale / P. IVA";

    private static String lines(String... lines) {
        return String.join("\n", lines) + "\n";
    }

    @Test
    public void keepsReceiptsWithALabelledFiscalCodeBlockAfterOrInside() throws Exception {
        String blockAfter = lines(SEPARATOR, LABEL, "#  RSSMRA80A01H501U", SEPARATOR);
        String innerBlock = lines(SEPARATOR, LABEL, "#  01234567890", SEPARATOR);
        // Receipts 3 to 5 must be dropped: receipt 3's block has no LABEL line, and receipt 4's
        // labelled block sits under a header that a new header follows before any *** line.
        String journal = lines("      DOCUMENTO COMMERCIALE", "PANE            1,50", "*** 72MU0000001")
                + blockAfter
                + lines("      DOCUMENTO COMMERCIALE")
                + innerBlock
                + lines("LATTE           1,20", "*** 72MU0000002")
                + lines("      DOCUMENTO COMMERCIALE", "CAFFE           1,00", "*** 72MU0000003")
                + lines(SEPARATOR, "#  RSSMRA80A01H501U", SEPARATOR)
                + lines("      DOCUMENTO COMMERCIALE", "ACQUA           0,50", "*** 72MU0000004")
                + lines("      DOCUMENTO COMMERCIALE") + innerBlock
                + lines("      DOCUMENTO COMMERCIALE", "PASTA           0,90", "*** 72MU0000005");
        File in = folder.newFile("DGFE.txt");
        Files.write(in.toPath(), journal.getBytes(StandardCharsets.UTF_8));
        File out = new File(folder.getRoot(), "out.txt");

        assertTrue(ParseCF2.parse(null, in.getPath(), out.getPath()));

        // Each kept receipt is written with its block first and two extra newlines after it. For
        // the inner case, the block's closing SEPARATOR line stays in the receipt, after the
        // header.
        String expected = blockAfter + lines("      DOCUMENTO COMMERCIALE", "PANE            1,50", "*** 72MU0000001")
                + "\n\n" + innerBlock + lines("      DOCUMENTO COMMERCIALE", SEPARATOR, "LATTE           1,20", "*** 72MU0000002")
                + "\n\n";
        assertEquals(expected, new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void missingInputGivesFalseAndRemovesTheOldOutput() throws Exception {
        File out = folder.newFile("out.txt");
        // out.txt already exists from newFile, so this checks that a failed parse deletes it.
        assertFalse(ParseCF2.parse(null, new File(folder.getRoot(), "none.txt").getPath(), out.getPath()));
        assertFalse(out.exists());
    }
}
