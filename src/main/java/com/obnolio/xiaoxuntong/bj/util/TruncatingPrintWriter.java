package com.obnolio.xiaoxuntong.bj.util;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * PrintWriter that keeps only the first maxLines lines written to it; later output is dropped.
 * Used to cut long stack traces.
 */
class TruncatingPrintWriter extends PrintWriter {

	private final int maxLines;
	private int lines;

	TruncatingPrintWriter(Writer out, boolean autoFlush, int maxLines) {
		super(out, autoFlush);
		this.maxLines = maxLines;
	}

	@Override
	public void write(int c) {
		if (lines < maxLines) {
			super.write(c);
			if (c == '\n') {
				lines++;
			}
		}
	}

	@Override
	public void println() {
		if (lines < maxLines) {
			int before = lines;
			super.println();
			if (lines == before) {
				lines++;
			}
		}
	}

	@Override
	public void write(char[] buf, int off, int len) {
		for (int i = off; i < off + len && lines < maxLines; i++) {
			write(buf[i]);
		}
	}

	@Override
	public void write(String s, int off, int len) {
		for (int i = off; i < off + len && lines < maxLines; i++) {
			write(s.charAt(i));
		}
	}
}
