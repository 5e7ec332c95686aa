/*
 * Checked exception that the printer command methods declare for a failed command.
 */
package com.ixvibex.dgfereader;

public class FiscalPrinterException extends Exception {
    public FiscalPrinterException(String message) {
        super(message);
    }

    public FiscalPrinterException(int line, String msg) {
    }
}
