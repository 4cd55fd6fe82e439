/*
 * Keeps running read and write totals per connection in one static nested map and hands over the
 * whole map on demand. add records both directions by calling addRx and then addTx, which walk the
 * nesting the same way and create missing levels as they go. All writers and resetAndGetStats lock
 * the class, so the map is only swapped between whole updates.
 */
package com.zoho.instrument;

import java.net.MIIOAnalytics;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class BandWidthTracker {
    /**
     * Levels from outside in are access, schema, component, "destination:port", then the counter
     * name ("totalread" or "totalwrite") mapped to its running sum.
     */
    private static ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, AtomicLong>>>>> bandwidth = new ConcurrentHashMap<>();

    /**
     * Each direction takes the lock on its own, so a reset that falls between the two calls can
     * put this connection's read total in one snapshot and its write total in the next.
     */
    public static void add(String access, String schema, String component, MIIOAnalytics miIOAnalytics) {
        addRx(access, schema, component, miIOAnalytics);
        addTx(access, schema, component, miIOAnalytics);
    }

    public static synchronized void addRx(String access, String schema, String component, MIIOAnalytics miIOAnalytics) {
        // ConcurrentHashMap rejects null keys, so a missing label is filed under "unknown"; ports
        // never registered with the stats adapter end up here.
        if(access == null) {
            access = "unknown";
        }
        if(schema == null) {
            schema = "unknown";
        }
        if(component == null) {
            component = "unknown";
        }

        // The get-then-put steps are not atomic by themselves; holding the class lock keeps two
        // callers from creating competing submaps for the same key.
        ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, AtomicLong>>>> schemaMap = bandwidth.get(access);
        if( schemaMap == null) {
            schemaMap = new ConcurrentHashMap<>();
            bandwidth.put(access, schemaMap);
        }

        ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, AtomicLong>>> componentMap = schemaMap.get(schema);
        if( componentMap == null) {
            componentMap = new ConcurrentHashMap<>();
            schemaMap.put(schema, componentMap);
        }

        ConcurrentHashMap<String, ConcurrentHashMap<String, AtomicLong>> destinationMap = componentMap.get(component);
        if( destinationMap == null) {
            destinationMap = new ConcurrentHashMap<>();
            componentMap.put(component, destinationMap);
        }

        // A destination "db1" on port 5432 becomes the key "db1:5432", so one component's traffic
        // to different endpoints is summed separately.
        String dest = miIOAnalytics.getDestination() + ":" + miIOAnalytics.getPort();
        ConcurrentHashMap<String, AtomicLong> counterMap = destinationMap.get(dest);
        if( counterMap == null) {
            counterMap = new ConcurrentHashMap<>();
            destinationMap.put(dest, counterMap);
        }

        AtomicLong counter = counterMap.get("totalread");
        if( counter == null) {
            counter = new AtomicLong();
            counterMap.put("totalread", counter);
        }

        // Adds to any total already recorded since the last reset; two calls reporting 100 and
        // then 50 leave "totalread" at 150.
        counter.addAndGet(miIOAnalytics.getRx().get());
    }

    public static synchronized void addTx(String access, String schema, String component, MIIOAnalytics miIOAnalytics) {
        if(access == null) {
            access = "unknown";
        }
        if(schema == null) {
            schema = "unknown";
        }
        if(component == null) {
            component = "unknown";
        }

        ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, AtomicLong>>>> schemaMap = bandwidth.get(access);
        if( schemaMap == null) {
            schemaMap = new ConcurrentHashMap<>();
            bandwidth.put(access, schemaMap);
        }

        ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, AtomicLong>>> componentMap = schemaMap.get(schema);
        if( componentMap == null) {
            componentMap = new ConcurrentHashMap<>();
            schemaMap.put(schema, componentMap);
        }

        ConcurrentHashMap<String, ConcurrentHashMap<String, AtomicLong>> destinationMap = componentMap.get(component);
        if( destinationMap == null) {
            destinationMap = new ConcurrentHashMap<>();
            componentMap.put(component, destinationMap);
        }

        String dest = miIOAnalytics.getDestination() + ":" + miIOAnalytics.getPort();
        ConcurrentHashMap<String, AtomicLong> counterMap = destinationMap.get(dest);
        if( counterMap == null) {
            counterMap = new ConcurrentHashMap<>();
            destinationMap.put(dest, counterMap);
        }

        // Same walk as addRx, ending at the "totalwrite" counter, which is fed from the write
        // side.
        AtomicLong counter = counterMap.get("totalwrite");
        if( counter == null) {
            counter = new AtomicLong();
            counterMap.put("totalwrite", counter);
        }

        counter.addAndGet(miIOAnalytics.getTx().get());
    }

    public static synchronized ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, AtomicLong>>>>> resetAndGetStats() {
        // After the swap under the lock, writers only reach the new empty map, so the returned map
        // keeps fixed totals and belongs to the caller.
        ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, AtomicLong>>>>> temp = bandwidth;
        bandwidth = new ConcurrentHashMap<>();
        return temp;
    }
}
