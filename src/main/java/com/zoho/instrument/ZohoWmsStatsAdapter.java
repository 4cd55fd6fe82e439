/*
 * Maps listening ports to access, schema and component labels, and files each traffic sample with
 * BandWidthTracker under the labels of its port. initialize names ZohoWmsHandler as the handler in
 * a system property, registers any ports it is given and calls MonitoringClient.initialize;
 * registerPort can also add or overwrite a port's labels at any time.
 */
package com.zoho.instrument;

import java.net.MIIOAnalytics;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ZohoWmsStatsAdapter
{
    private static ConcurrentHashMap<Integer, String> accessMap = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<Integer, String> schemaMap = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<Integer, String> componentMap = new ConcurrentHashMap<>();
    /**
     * Set only after initialize finishes without an exception, so a failed attempt leaves it false
     * and a later call tries again.
     */
    private static boolean isInitialized = false;
    private static final Logger LOGGER = Logger.getLogger(ZohoWmsStatsAdapter.class.getName());
    private static final String HANDLER_PROPERTY = "com.zoho.instrument.ioanalytics.Handler";
    private static final String HANDLER_IMPL = "com.zoho.instrument.ZohoWmsHandler";

    public static void initialize() {
        initialize(null);
    }

    public static void initialize(HashMap<Integer, String> accessSchemaMap)
    {
        if (!isInitialized)// To handle multiple initialize calls
        {
            // Set before the try, so the property stays in place even if initialization then
            // fails.
            System.setProperty(HANDLER_PROPERTY, HANDLER_IMPL);
            try
            {
                if (accessSchemaMap != null) {
                    Iterator<Integer> itr = accessSchemaMap.keySet().iterator();
                    while (itr.hasNext()) {
                        int port = itr.next();
                        // Values are "access_schema" or "access_schema_component"
                        String[] accessSchema = accessSchemaMap.get(port).split("_");
                        // "web_db1" gives access "web", schema "db1" and component "unknown"; a
                        // value that splits into any other number of parts is skipped without a
                        // log message.
                        if (accessSchema.length == 2) {
                            registerPort(port, accessSchema[0], accessSchema[1],"unknown");
                        }
                        if (accessSchema.length == 3) {
                            registerPort(port, accessSchema[0], accessSchema[1], accessSchema[2]);
                        }
                    }
                }

                MonitoringClient.initialize();
                isInitialized = true;
                LOGGER.info("PS ZWSA --> ZohoWmsStatsAdapter initialized");
            } catch (Exception ex) {
                LOGGER.log(Level.SEVERE, "PS ZWSA --> ZohoWmsStatsAdapter not initialized, exception occurred", ex);
            }
        }
        else LOGGER.info("ZWSA --> Already initialized ZohoWmsStatsAdapter");
    }

    public static void registerPort(int port, String access, String schema)
    {
        registerPort(port, access, schema, "unknown");
    }

    public static void registerPort(int port, String access, String schema, String component)
    {
        // The three maps share the port as their key, so a second call for the same port replaces
        // all three labels.
        accessMap.put(port, access);
        schemaMap.put(port, schema);
        componentMap.put(port, component);
    }

    public static void add(MIIOAnalytics miIOAnalytics)
    {
        try
        {
            int port = miIOAnalytics.getPort();
            // For a port that was never registered these lookups return null, which
            // BandWidthTracker records under "unknown".
            String access = accessMap.get(port);
            String schema = schemaMap.get(port);
            String component = componentMap.get(port);

            BandWidthTracker.add(access, schema, component, miIOAnalytics);
        } catch (Exception e) {
            // Exceptions are logged and not rethrown to the caller; a null argument makes getPort
            // throw and lands here.
            if (miIOAnalytics != null)
                LOGGER.log(Level.SEVERE, "PS ZWSA -> Error while add MIIOAnalytics for port : " + miIOAnalytics.getPort(), e);
            else
                LOGGER.log(Level.SEVERE, "PS ZWSA -> Error while add MIIOAnalytics : miIOAnalytics is null", e);
        }
    }
}
