/*
 * Tests how ZohoWmsStatsAdapter turns port registrations into access, schema and component names
 * for traffic stored in BandWidthTracker. It covers ports named through initialize or
 * registerPort, unregistered ports falling back to unknown, and batches arriving through
 * MonitoringClient. Each test drains the tracker first, so earlier counts do not appear in its
 * assertions.
 */
package com.zoho.instrument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.MIIOAnalytics;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.Test;

public class ZohoWmsStatsAdapterTest
{
    /**
     * Shared with BandWidthTrackerTest, and builds counters with rx and tx preset.
     */
    static MIIOAnalytics counts(String destination, int port, long read, long written)
    {
        MIIOAnalytics analytics = new MIIOAnalytics(destination, port);
        analytics.getRx().set(read);
        analytics.getTx().set(written);
        return analytics;
    }

    /**
     * Walks access, then schema, then component, and returns the destination-keyed counters. A
     * missing level yields null, and the next get then throws NullPointerException.
     */
    static Map<String, ?> names(Map<String, ? extends Map<String, ? extends Map<String, ? extends Map<String, ?>>>> stats, String access, String schema, String component)
    {
        return stats.get(access).get(schema).get(component);
    }

    // The adapter is initialized once per JVM, so every start check is ordered here.
    @Test
    public void startRegistersPortsAndHandsTrafficToTheTracker()
    {
        // A null port name goes in first. The test expects this call not to throw and not to use
        // up the single initialization, because the ports from the next call are still named
        // below.
        HashMap<Integer, String> failing = new HashMap<>();
        failing.put(1, null);
        ZohoWmsStatsAdapter.initialize(failing);

        HashMap<Integer, String> ports = new HashMap<>();
        ports.put(2, "wms_main");
        ports.put(3, "wms_cache_session");
        // A name without an underscore, like wms, is expected to leave port 4 unnamed.
        ports.put(4, "wms");
        // wms_main is expected to become access wms, schema main and component unknown, and
        // wms_cache_session to become wms/cache/session.
        ZohoWmsStatsAdapter.initialize(ports);
        HashMap<Integer, String> later = new HashMap<>();
        later.put(5, "late_main");
        // Ports from this later call are expected to be ignored: late:5 ends up under unknown, and
        // no late access appears.
        ZohoWmsStatsAdapter.initialize(later);

        BandWidthTracker.resetAndGetStats();
        ConcurrentHashMap<String, MIIOAnalytics> batch = new ConcurrentHashMap<>();
        batch.put("db:2", counts("db", 2, 10, 20));
        batch.put("cache:3", counts("cache", 3, 30, 40));
        batch.put("skipped:4", counts("skipped", 4, 1, 1));
        batch.put("late:5", counts("late", 5, 1, 1));
        MonitoringClient.handleTrafficStats(batch);
        // A value that is not an MIIOAnalytics is passed too, and the test expects it to be
        // skipped without an exception.
        ConcurrentHashMap<String, Object> wrong = new ConcurrentHashMap<>();
        wrong.put("x", "not analytics");
        MonitoringClient.handleTrafficStats(wrong);

        var stats = BandWidthTracker.resetAndGetStats();
        assertEquals("{db:2={totalread=10, totalwrite=20}}", names(stats, "wms", "main", "unknown").toString());
        assertEquals("{cache:3={totalread=30, totalwrite=40}}", names(stats, "wms", "cache", "session").toString());
        Map<String, ?> unknown = names(stats, "unknown", "unknown", "unknown");
        assertTrue(unknown.containsKey("skipped:4") && unknown.containsKey("late:5"));
        assertNull(stats.get("late"));
    }

    @Test
    public void registerPortDefaultsComponentAndOverwrites()
    {
        BandWidthTracker.resetAndGetStats();
        // The three-argument form gives component unknown. Re-registering port 10 sends later
        // traffic to the new names, while the earlier 5/6 stays under the old ones.
        ZohoWmsStatsAdapter.registerPort(10, "api", "public");
        ZohoWmsStatsAdapter.add(counts("web", 10, 5, 6));
        ZohoWmsStatsAdapter.registerPort(10, "ops", "admin", "ui");
        ZohoWmsStatsAdapter.add(counts("web", 10, 7, 8));

        var stats = BandWidthTracker.resetAndGetStats();
        assertEquals("{web:10={totalread=5, totalwrite=6}}", names(stats, "api", "public", "unknown").toString());
        assertEquals("{web:10={totalread=7, totalwrite=8}}", names(stats, "ops", "admin", "ui").toString());
    }

    @Test
    public void addCountsUnregisteredPortsAsUnknownAndLogsNull()
    {
        BandWidthTracker.resetAndGetStats();
        // A null analytics is expected to add nothing rather than throw.
        ZohoWmsStatsAdapter.add(null);
        assertTrue(BandWidthTracker.resetAndGetStats().isEmpty());

        ZohoWmsStatsAdapter.add(counts("mail", 11, 3, 4));
        assertEquals("{mail:11={totalread=3, totalwrite=4}}", names(BandWidthTracker.resetAndGetStats(), "unknown", "unknown", "unknown").toString());
    }
}
