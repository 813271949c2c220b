/*
 * Displays text as a row of bullets by mapping characters through ReplacementTransformationMethod.
 */
package com.obnolio.xiaoxuntong.bj.util;

import android.text.method.ReplacementTransformationMethod;

public class CharMaskTransformationMethod extends ReplacementTransformationMethod {

	private String allChars = null;

	public CharMaskTransformationMethod() {
		// Holds the 256 characters with codes 0 through 255; characters outside that range are
		// shown as typed.
		allChars = "";
		for (char ch = 0; ch < 256; ch++) {
			char c = ch;
			allChars += String.valueOf(c);
		}
	}

	@Override
	protected char[] getOriginal() {
		// Index i here pairs with index i of getReplacement, so both arrays must have the same
		// length.
		return allChars.toCharArray();
	}

	@Override
	protected char[] getReplacement() {
		// one replacement per original char, so every index of getOriginal() is covered
		char[] ret = new char[256];
		for (int i = 0; i < 256; i++) {
			// ●
			ret[i] = (char) 9679;
		}
		return ret;
	}
}
