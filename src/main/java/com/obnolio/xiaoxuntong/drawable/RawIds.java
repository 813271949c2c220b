/*
 * Holds a single int constant, beep, inlined into code that reads it.
 */
package com.obnolio.xiaoxuntong.drawable;

public final class RawIds {
    public static final int beep = 2131623936;
}
