/*
 * Holds one converted Persian date: GregorianToPersian fills year, month and day, and the getters
 * return them.
 */
package com.meldabex;

/**
 * Gregorian to Persian (Solar Hijri) dates: days are counted from a fixed epoch, then split into
 * 33-year cycles, 4-year groups and years; the first six Persian months have 31 days, the next
 * five 30, and Esfand 29, or 30 in a leap year.
 */
public class irdate {
    int year, month, day;
    static final int[] days_before_month = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    public void GregorianToPersian(int gy, int gm, int gd) {
        // After February the leap-day count runs through gy + 1, so the current year's February 29
        // is included. For 2024-03-20, leap_year is 2025 and days comes to 1094997.
        int leap_year = (gm > 2) ? (gy + 1) : gy;
        int days = 355666 + (365 * gy) + ((leap_year + 3) / 4) - ((leap_year + 99) / 100)
                + ((leap_year + 399) / 400) + gd + days_before_month[gm - 1];
        year = -1595 + (33 * (days / 12053));
        days %= 12053;
        year += 4 * (days / 1461);
        days %= 1461;
        // The first year of a four-year group covers indices 0 to 365, and later years shift by
        // one. For example, index 1460 adds three years and leaves 364, which becomes 12/29.
        if (days > 365) {
            year += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        // Index 185 is the last day of month 6, since 6 × 31 = 186. Index 186 becomes 7/1.
        if (days < 186) {
            month = 1 + (days / 31);
            day = 1 + (days % 31);
        } else {
            month = 7 + ((days - 186) / 30);
            day = 1 + ((days - 186) % 30);
        }
    }
    public int getYear() {
        return year;
    }
    public int getMonth() {
        return month;
    }
    public int getDay() {
        return day;
    }
}
