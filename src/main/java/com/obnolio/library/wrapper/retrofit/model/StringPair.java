/*
 * Holds two public strings, first and second, with no logic.
 */
package com.obnolio.library.wrapper.retrofit.model;

public class StringPair {
    public String first;
    public String second;
}
