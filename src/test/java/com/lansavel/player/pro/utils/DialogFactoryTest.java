/*
 * Checks two formatters: durations in ms become mm:ss, with an unpadded hour field added from one
 * hour. Sizes stay in B below 1024, then take one decimal in the largest unit reached.
 */
package com.lansavel.player.pro.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DialogFactoryTest
{
    @Test
    public void formatsDurationsWithHoursOnlyFromOneHour()
    {
        // Milliseconds are truncated: 999 shows 00:00.
        assertEquals("00:00", DialogFactory.formatDuration(999));
        assertEquals("01:05", DialogFactory.formatDuration(65000));
        assertEquals("59:59", DialogFactory.formatDuration(3599999));
        assertEquals("1:02:03", DialogFactory.formatDuration(3723000));
    }

    @Test
    public void formatsSizesInTheLargestUnitReached()
    {
        assertEquals("1023 B", DialogFactory.formatSize(1023));
        assertEquals("1.0 KB", DialogFactory.formatSize(1024));
        assertEquals("1.5 MB", DialogFactory.formatSize(1572864));
        assertEquals("5.0 GB", DialogFactory.formatSize(5L << 30));
    }
}
