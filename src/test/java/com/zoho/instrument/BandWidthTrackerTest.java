package com.zoho.instrument;

import static com.zoho.instrument.ZohoWmsStatsAdapterTest.counts;
import static com.zoho.instrument.ZohoWmsStatsAdapterTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BandWidthTrackerTest
{
    @Test
    public void addKeepsAddingUnderEveryNameAndResetStartsAfresh()
    {
        BandWidthTracker.resetAndGetStats();
        BandWidthTracker.add("wms", "main", "db", counts("db1", 5432, 100, 10));
        BandWidthTracker.add("wms", "main", "db", counts("db1", 5432, 50, 5));
        BandWidthTracker.add(null, null, null, counts("db2", 1, 2, 3));

        var stats = BandWidthTracker.resetAndGetStats();
        assertEquals("{db1:5432={totalread=150, totalwrite=15}}", names(stats, "wms", "main", "db").toString());
        assertEquals("{db2:1={totalread=2, totalwrite=3}}", names(stats, "unknown", "unknown", "unknown").toString());
        assertTrue(BandWidthTracker.resetAndGetStats().isEmpty());
    }
}
