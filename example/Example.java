/*
 * Walks through one round of traffic accounting: port names are registered with
 * ZohoWmsStatsAdapter, a batch of per-destination read and write counts is passed to
 * MonitoringClient.handleTrafficStats the way the JVM would pass it, and the collected totals are
 * then drained and printed. Ports are registered before the batch is handed on, so its traffic can
 * be filed under those names.
 */
import com.zoho.instrument.BandWidthTracker;
import com.zoho.instrument.MonitoringClient;
import com.zoho.instrument.ZohoWmsStatsAdapter;

import java.net.MIIOAnalytics;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class Example
{
    public static void main(String[] args)
    {
        // The server's part: name the ports once at start.
        HashMap<Integer, String> ports = new HashMap<>();
        ports.put(5432, "wms_main");
        ports.put(6379, "wms_cache_session");
        ZohoWmsStatsAdapter.initialize(ports);
        ZohoWmsStatsAdapter.registerPort(8080, "api", "public");

        // The JVM's part: hand on the counts per destination since its last batch.
        ConcurrentHashMap<String, MIIOAnalytics> batch = new ConcurrentHashMap<>();
        // Keys take the form destination:port. Port 25 is never registered, so the adapter tests
        // expect its traffic under unknown/unknown/unknown.
        batch.put("db1:5432", counts("db1", 5432, 1200, 300));
        batch.put("redis1:6379", counts("redis1", 6379, 80, 40));
        batch.put("web1:8080", counts("web1", 8080, 5000, 700));
        batch.put("mail1:25", counts("mail1", 25, 10, 90));
        MonitoringClient.handleTrafficStats(batch);

        // resetAndGetStats returns the totals and clears them, so a second call here would print
        // an empty map.
        System.out.println(BandWidthTracker.resetAndGetStats());
    }

    /**
     * Builds one destination's counters with the read and written byte totals already set on rx
     * and tx.
     */
    private static MIIOAnalytics counts(String destination, int port, long read, long written)
    {
        MIIOAnalytics analytics = new MIIOAnalytics(destination, port);
        analytics.getRx().set(read);
        analytics.getTx().set(written);
        return analytics;
    }
}
