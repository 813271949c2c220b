package com.huawei.mcs.api.patch;

/**
 * A collection of utility methods that is useful in implementing {@link Object#equals(Object)} and {@link Object#hashCode()}.
 */
public final class LangUtils
{
    /**
     * Calls are chained from seed 17 with multiplier 37. For example, hashCode(hashCode(17, a), b)
     * = (17*37 + ha)*37 + hb, and overflow wraps silently.
     */
    public static final int HASH_SEED = 17;

    public static final int HASH_OFFSET = 37;

    private LangUtils()
    {
    }

    /**
     * Checks that the given object is equal to the reference object. Note: the method uses the equals method of the given object
     * if it is not null.
     * 
     * @param one first object to be compared
     * @param two second object to be compared
     * @return true, if two objects are equal
     */
    public static boolean equals(final Object one, final Object two)
    {
        // Null equals only null.
        return one == null ? two == null : one.equals(two);
    }

    public static boolean equals(final Object[] one, final Object[] two)
    {
        // Two null arrays are equal. Otherwise the arrays must have the same length and equal
        // elements at each index. Nested arrays are compared with their own equals.
        if (one == null)
        {
            return two == null;
        }
        else
        {
            if (two == null || one.length != two.length)
            {
                return false;
            }
            for (int i = 0; i < one.length; i++)
            {
                if (!equals(one[i], two[i]))
                {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Calculates the hash code of the given int value
     * 
     * @param seed the initial value for the hash
     * @param hashcode the hash of the value
     * @return the calculated hashcode of the value
     */
    public static int hashCode(final int seed, final int hashcode)
    {
        return seed * HASH_OFFSET + hashcode;
    }

    /**
     * Calculates the hash code of the given object
     * 
     * @param seed the initial value for the hash
     * @param obj the object
     * @return the calculated hashcode of the object
     */
    public static int hashCode(final int seed, final Object obj)
    {
        // A null object contributes 0.
        return hashCode(seed, obj != null ? obj.hashCode() : 0);
    }

    /**
     * Calculates the hash code of the given boolean
     * 
     * @param seed the initial value for the hash
     * @param bool the value
     * @return the calculated hashcode of the value
     */
    public static int hashCode(final int seed, final boolean bool)
    {
        // True counts as 1 and false as 0, so hashCode(17, true) = 630.
        return hashCode(seed, bool ? 1 : 0);
    }

}
