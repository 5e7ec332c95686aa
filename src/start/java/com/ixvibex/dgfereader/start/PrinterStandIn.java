/*
 * Starts the Python printer script on a journal folder and blocks until its first line reports
 * ready. A daemon thread then copies the rest of its output to standard output until close
 * destroys the process and waits for it to exit.
 */
package com.ixvibex.dgfereader.start;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs the printer stand-in, stubs/rch_printer.py, on a journal folder until closed; its lines
 * go to standard output. Started from the project's root.
 */
public class PrinterStandIn implements AutoCloseable {

    private final Process process;

    public PrinterStandIn(String journal) throws IOException {
        // Merging standard error into the one stream lets the ready check and the echo thread also
        // see error text, such as a failure at startup.
        process = new ProcessBuilder("python3", "stubs/rch_printer.py", "--journal", journal)
                .redirectErrorStream(true).start();
        BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // Blocks until the script prints a line or closes its output; null means it ended before
        // printing anything.
        String ready = output.readLine();
        if (ready == null || !ready.startsWith("ready")) {
            process.destroy();
            throw new IOException("printer stand-in did not start: " + ready);
        }
        System.out.println(ready);
        Thread echo = new Thread(() -> output.lines().forEach(System.out::println));
        // As a daemon, the echo thread does not keep the JVM alive; it ends once destroy closes
        // the stream.
        echo.setDaemon(true);
        echo.start();
    }

    @Override
    public void close() throws InterruptedException {
        process.destroy();
        // Returns only after the process has exited, so a following PrinterStandIn never starts
        // while this one still runs.
        process.waitFor();
    }
}
