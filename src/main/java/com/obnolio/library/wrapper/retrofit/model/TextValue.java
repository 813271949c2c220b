/*
 * Wraps one string that is set at construction and read through getValue.
 */
package com.obnolio.library.wrapper.retrofit.model;

public class TextValue {
    public TextValue(String v) {
        value = v;
    }

    private String value;

    public String getValue() {
        return value;
    }
}
