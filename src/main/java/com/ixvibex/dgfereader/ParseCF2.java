/*
 * Scans a text file of commercial documents and appends to an output file each document whose
 * separator-bounded block contains the label "cod. Fiscale / P. IVA". parse drives a six-state
 * line machine that gathers document lines in headerLines and block lines in cfLines, then passes
 * both to cfLinesOk and writeDocument when a document closes.
 */
package com.ixvibex.dgfereader;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseCF2 {

	/**
	 * States: outside a document; inside one; after its end, waiting for the block's opening and
	 * then closing separator; inside a block met before the end; after such a block.
	 */
	static final int STATUS_OUT_DOCUMENT = 0;
	static final int STATUS_IN_DOCUMENT = 1;
	static final int STATUS_WAITING_CF_START = 2;
	static final int STATUS_WAITING_CF_END = 3;
	static final int STATUS_IN_DOCUMENT_INNER_CF = 4;
	static final int STATUS_IN_DOCUMENT_AFTER_CF = 5;

	/**
	 * An empty list returns false, so a document is written only when some block line holds the
	 * label.
	 */
	static boolean cfLinesOk(Pattern cfPattern, ArrayList<String> cfLines) {
		for (String aLine : cfLines) {
			if (cfPattern.matcher(aLine).find()) return true;
		}
		return false;
	}

	private static void writeDocument(String outFileName, ArrayList<String> headerLines, ArrayList<String> cfLines) throws IOException {
		if (headerLines != null && cfLines != null) {
			// Append mode adds every accepted document to the file that parse deleted at its
			// start.
			try (BufferedWriter bw = new BufferedWriter(new FileWriter(outFileName, true))) {
				// The block goes out before the document lines, reversing their input order.
				for (String aLine : cfLines)
					bw.write(aLine + "\n");
				for (String aLine : headerLines)
					bw.write(aLine + "\n");
				bw.write("\n\n");
			}
		}
	}

	public static boolean parse(Context context, String filename, String outFileName) throws IOException {
		// Because of the alternation, a line is a header if it starts, after spaces, with
		// DOCUMENTO COMMERCIALE, or if it merely ends with EURO.
		String header_regex = "^[ ]*DOCUMENTO COMMERCIALE|EURO$";
		String end_regex1 = "^[ ]*\\*\\*\\* 72";
		String end_regex2 = "^[ ]*\\*\\*\\* U";
		String separator_regex = "^#\\* \\* \\* [\\* ]*";
		String cf_regex = "#[ ]*cod\\. Fiscale / P\\. IVA";
		int status = STATUS_OUT_DOCUMENT;

		Pattern headerPattern = Pattern.compile(header_regex);
		Pattern endPattern1 = Pattern.compile(end_regex1);
		Pattern endPattern2 = Pattern.compile(end_regex2);
		Pattern cfPattern = Pattern.compile(cf_regex);
		Pattern separatorPattern = Pattern.compile(separator_regex);

		ArrayList<String> headerLines = new ArrayList<String>();
		ArrayList<String> cfLines = new ArrayList<String>();

		(new File(outFileName)).delete();

		// A missing input returns false after the output file has already been deleted.
		File f = new File(filename);
		if (f.exists()) {
			BufferedReader br = new BufferedReader(new FileReader(f));
			String nxtFileLine = null;
			do {
				nxtFileLine = br.readLine();
				if (nxtFileLine == null)
					break;

				if (status == STATUS_OUT_DOCUMENT) {
					Matcher m = headerPattern.matcher(nxtFileLine);
					if (m.find()) {
						headerLines = new ArrayList<String>();
						headerLines.add(nxtFileLine);
						status = STATUS_IN_DOCUMENT;
					}
				} else if (status == STATUS_IN_DOCUMENT) {
					headerLines.add(nxtFileLine);
					Matcher m1 = endPattern1.matcher(nxtFileLine);
					Matcher m2 = endPattern2.matcher(nxtFileLine);
					// End line with no block yet: cfLines is reset to collect the block that
					// follows the document.
					if (m1.find() || m2.find()) {
						status = STATUS_WAITING_CF_START;
						cfLines = new ArrayList<String>();
					} else {
						Matcher mh = headerPattern.matcher(nxtFileLine);
						// A new header before the end drops the lines gathered so far and restarts
						// the document.
						if (mh.find()) {
							headerLines = new ArrayList<String>();
							headerLines.add(nxtFileLine);
						} else {
							Matcher m = separatorPattern.matcher(nxtFileLine);
							if (m.find()) {
								cfLines = new ArrayList<String>();
								cfLines.add(nxtFileLine);
								status = STATUS_IN_DOCUMENT_INNER_CF;
							}
						}
					}
				} else if (status == STATUS_WAITING_CF_START) {
					// A header here abandons the pending document unwritten.
					Matcher m = headerPattern.matcher(nxtFileLine);
					if (m.find()) {
						headerLines = new ArrayList<String>();
						headerLines.add(nxtFileLine);
						status = STATUS_IN_DOCUMENT;
					} else {
						cfLines.add(nxtFileLine);
						m = separatorPattern.matcher(nxtFileLine);
						if (m.find()) {
							status = STATUS_WAITING_CF_END;
						}
					}
				} else if (status == STATUS_WAITING_CF_END) {
					// Headers are not tested in this state, so every line up to the closing
					// separator joins the block.
					cfLines.add(nxtFileLine);
					Matcher m = separatorPattern.matcher(nxtFileLine);
					if (m.find()) {
						if (cfLinesOk(cfPattern, cfLines)) {
							writeDocument(outFileName, headerLines, cfLines);
						}
						status = STATUS_OUT_DOCUMENT;
					}
				} else if (status == STATUS_IN_DOCUMENT_INNER_CF) {
					cfLines.add(nxtFileLine);
					Matcher m = separatorPattern.matcher(nxtFileLine);
					if (m.find()) {
						status = STATUS_IN_DOCUMENT_AFTER_CF;
					}
				} else if (status == STATUS_IN_DOCUMENT_AFTER_CF) {

					// Lines after an inner block still belong to the document until its end line.
					headerLines.add(nxtFileLine);
					Matcher m1 = endPattern1.matcher(nxtFileLine);
					Matcher m2 = endPattern2.matcher(nxtFileLine);
					if (m1.find() || m2.find()) {
						if (cfLinesOk(cfPattern, cfLines))
							writeDocument(outFileName, headerLines, cfLines);
						headerLines = new ArrayList<String>();
						cfLines = new ArrayList<String>();
						status = STATUS_OUT_DOCUMENT;
					} else {

						Matcher mh = headerPattern.matcher(nxtFileLine);
						if (mh.find()) {
							headerLines = new ArrayList<String>();
							headerLines.add(nxtFileLine);
							status = STATUS_IN_DOCUMENT;
						} else {

							Matcher m = separatorPattern.matcher(nxtFileLine);
							// A further separator opens a new block and discards the previous one,
							// so only the last inner block is tested at the end.
							if (m.find()) {
								cfLines = new ArrayList<String>();
								cfLines.add(nxtFileLine);
								status = STATUS_IN_DOCUMENT_INNER_CF;
							}
						}
					}
				}

			} while (true);
			br.close();

			// true only if at least one document with a fiscal code was written
			return new File(outFileName).exists();

		}
		return false;
	}
}
