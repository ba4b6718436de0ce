/*
 * Reads one line from standard input byte by byte while a ProgressSpinner thread runs. Backspace
 * removes the last character, and a CR or LF ends the line.
 */
package com.ixdaria.backup;

import java.io.IOException;

public class ConsoleInput extends ConsoleReader {
	public ConsoleInput(String prompt) {
		super(prompt);
	}

	public final String readLine() throws IOException {
		ProgressSpinner t = new ProgressSpinner(this);
		t.start();
		StringBuffer sb = new StringBuffer(30);
		char c;
		while (true) {
			int r = System.in.read();
			if (r == -1) {
				if (sb.length() == 0) {
					t.running = false;
					throw new IOException("End of input");
				}
				break;
			}
			c = (char) r;
			if (c == '\n' || c == '\r')
				break;
			if (c == '\b') {
				if (sb.length() == 0)
					continue;
				sb.setLength(sb.length() - 1);
				continue;
			}
			sb.append(c);
		}
		// discard whatever input is still pending
		int availableCount = System.in.available();
		// A CRLF ending leaves the LF pending; dropping the bytes still available keeps the next
		// readLine from returning an empty line at once.
		for (int i = 0; i < availableCount; i++) {
			byte b = (byte) System.in.read();
		}
		t.running = false;
		try {
			t.join();
		} catch (InterruptedException e) {
		}
		return sb.toString();
	}
}
