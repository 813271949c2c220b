package com.chinamobile.mcloud.sdk.common.itemdecoration;

/** Look of the line between list rows: thickness, colour, insets, and whether the last row has one. */
public class Divider {
    public int size;
    public int color;
    public int marginStart;
    public int marginEnd;
    public boolean isNeedLast;

    public static class Builder {
        private final Divider divider = new Divider();

        public Builder sizeInPx(int size) {
            divider.size = size;
            return this;
        }

        public Builder color(int color) {
            divider.color = color;
            return this;
        }

        public Divider build() {
            return divider;
        }
    }
}
