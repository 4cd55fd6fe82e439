/*
 * Receives a map of per-destination statistics and passes each value to ZohoWmsStatsAdapter.add;
 * the adapter's initialize names this class in a system property.
 */
package com.zoho.instrument;

import java.net.MIIOAnalytics;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ZohoWmsHandler implements IOHandlerInterface
{
    private static final Logger LOGGER = Logger.getLogger(ZohoWmsHandler.class.getName());

    public void handleTrafficStats(ConcurrentHashMap map)
    {
        try
        {
            // A failed cast ends the loop, so the remaining entries of that map are not forwarded.
            for (Object destination : map.keySet()) {
                ZohoWmsStatsAdapter.add((MIIOAnalytics) map.get(destination));
            }
        }
        catch (Exception e) {
            LOGGER.log(Level.SEVERE, "MIIOEXP ZWSA --> issue while processing miIOAnalytics for map : " + map, e);
        }
    }
}
