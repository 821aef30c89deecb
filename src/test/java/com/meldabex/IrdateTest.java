/*
 * Checks irdate at Persian year boundaries, the leap Esfand 30, the Gregorian leap day, and the
 * switch from 31-day to 30-day months. Results are formatted without zero padding.
 */
package com.meldabex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IrdateTest {
    static String persian(int year, int month, int day) {
        irdate date = new irdate();
        date.GregorianToPersian(year, month, day);
        return date.getYear() + "/" + date.getMonth() + "/" + date.getDay();
    }

    @Test
    public void converts_around_the_year_start_and_leap_years() {
        assertEquals("1402/12/29", persian(2024, 3, 19));
        // 2024-03-20 leaves a zero remainder after both the 33-year and four-year steps, so it is
        // index 0: month 1, day 1 of year 1375 + 28.
        assertEquals("1403/1/1", persian(2024, 3, 20));
        assertEquals("1400/1/1", persian(2021, 3, 21));
        assertEquals("1403/12/30", persian(2025, 3, 20));
        assertEquals("1404/1/1", persian(2025, 3, 21));
        assertEquals("1402/12/10", persian(2024, 2, 29));
        assertEquals("1403/6/31", persian(2024, 9, 21));
        assertEquals("1403/7/1", persian(2024, 9, 22));
        assertEquals("1405/9/25", persian(2026, 12, 16));
        assertEquals("1378/10/11", persian(2000, 1, 1));
    }
}
