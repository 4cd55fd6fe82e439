/*
 * Receives each traffic batch that MonitoringClient forwards from the JVM.
 */
package com.zoho.instrument;

import java.util.concurrent.ConcurrentHashMap;

public interface IOHandlerInterface
{
    void handleTrafficStats(ConcurrentHashMap map);
}
