package com.zoho.instrument;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Joins the instrumented JVM to the handler named in the system property
 * "com.zoho.instrument.ioanalytics.Handler".
 */
public class MonitoringClient
{
    private static final String HANDLER_PROPERTY = "com.zoho.instrument.ioanalytics.Handler";
    private static IOHandlerInterface handler;

    /**
     * Throws when the property names no class that loads as an IOHandlerInterface.
     */
    public static void initialize() throws Exception
    {
        handler = Class.forName(System.getProperty(HANDLER_PROPERTY)).asSubclass(IOHandlerInterface.class).getDeclaredConstructor().newInstance();
    }

    /**
     * Called by the JVM with destination -> MIIOAnalytics counted since its last call.
     */
    public static void handleTrafficStats(ConcurrentHashMap map)
    {
        handler.handleTrafficStats(map);
    }
}
