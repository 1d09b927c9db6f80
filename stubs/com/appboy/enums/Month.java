// Stand-in for the marketing SDK's com.appboy.enums.Month (not served by a registry).
package com.appboy.enums;

public enum Month {
    JANUARY, FEBRUARY, MARCH, APRIL, MAY, JUNE, JULY, AUGUST, SEPTEMBER, OCTOBER, NOVEMBER, DECEMBER;

    /** The month of a zero-based index (0 = January), or null outside 0..11. */
    public static Month getMonth(int index) {
        return index >= 0 && index < values().length ? values()[index] : null;
    }
}
