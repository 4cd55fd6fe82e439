/*
 * Tests that the tracker sums counts under access, schema, component and destination, and that
 * resetAndGetStats both returns and clears the totals. The second test checks that draining while
 * other threads add loses no bytes.
 */
package com.zoho.instrument;

import static com.zoho.instrument.ZohoWmsStatsAdapterTest.counts;
import static com.zoho.instrument.ZohoWmsStatsAdapterTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import org.junit.Test;

public class BandWidthTrackerTest
{
    @Test
    public void addKeepsAddingUnderEveryNameAndResetStartsAfresh()
    {
        // Drains first so that counts left by other tests do not leak into this one.
        BandWidthTracker.resetAndGetStats();
        BandWidthTracker.add("wms", "main", "db", counts("db1", 5432, 100, 10));
        // Adds to the same destination sum: 100+50 gives totalread 150, and 10+5 gives totalwrite
        // 15.
        BandWidthTracker.add("wms", "main", "db", counts("db1", 5432, 50, 5));
        // Null names are expected to be filed under unknown at every level.
        BandWidthTracker.add(null, null, null, counts("db2", 1, 2, 3));

        var stats = BandWidthTracker.resetAndGetStats();
        assertEquals("{db1:5432={totalread=150, totalwrite=15}}", names(stats, "wms", "main", "db").toString());
        assertEquals("{db2:1={totalread=2, totalwrite=3}}", names(stats, "unknown", "unknown", "unknown").toString());
        assertTrue(BandWidthTracker.resetAndGetStats().isEmpty());
    }

    // Two threads create the same new names while stats are collected; every byte read is reported once.
    @Test
    public void concurrentAddsAndResetsLoseNoCount() throws Exception
    {
        BandWidthTracker.resetAndGetStats();
        // Two threads each add 20000 single-byte reads, so 40000 bytes must be reported in all.
        Runnable adds = () -> {
            for (int i = 0; i < 20000; i++) {
                // Cycling through 50 schemas and 7 ports keeps creating new nested entries while
                // the main thread drains.
                BandWidthTracker.add("wms", "s" + i % 50, "db", counts("db", i % 7, 1, 0));
            }
        };
        Thread first = new Thread(adds);
        Thread second = new Thread(adds);
        first.start();
        second.start();
        long read = 0;
        while (first.isAlive() || second.isAlive()) {
            read += totalRead(BandWidthTracker.resetAndGetStats());
        }
        first.join();
        second.join();
        // A last drain after both joins picks up whatever the loop's final reset missed.
        assertEquals(40000, read + totalRead(BandWidthTracker.resetAndGetStats()));
    }

    /**
     * Sums totalread over all four nesting levels, and a destination without that counter counts
     * as zero.
     */
    private static long totalRead(Map<String, ? extends Map<String, ? extends Map<String, ? extends Map<String, ? extends Map<String, AtomicLong>>>>> stats)
    {
        return stats.values().stream().flatMap(schemas -> schemas.values().stream())
                .flatMap(components -> components.values().stream()).flatMap(destinations -> destinations.values().stream())
                .mapToLong(counters -> counters.getOrDefault("totalread", new AtomicLong()).get()).sum();
    }
}
