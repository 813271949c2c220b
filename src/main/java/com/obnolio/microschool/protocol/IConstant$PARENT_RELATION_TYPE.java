/*
 * Maps each parent relation to a byte code, from 1 for FATHER to 7 for OTHERRELATIVE, kept in
 * value.
 */
package com.obnolio.microschool.protocol;

public enum IConstant$PARENT_RELATION_TYPE {
    FATHER(1), MOTHER(2), GRANFATHER(3), GRANDMOTHER(4), GRANDPA(5), GRANDMA(6), OTHERRELATIVE(7);

    public byte value;

    private IConstant$PARENT_RELATION_TYPE(int value) {
        this.value = (byte) value;
    }
}
