/*
 * Checks that initialize passes on the ClassNotFoundException from Class.forName when the handler
 * property names a missing class.
 */
package com.zoho.instrument;

import org.junit.Test;

public class MonitoringClientTest
{
    @Test(expected = ClassNotFoundException.class)
    public void initializeThrowsWhenTheHandlerClassDoesNotExist() throws Exception
    {
        System.setProperty("com.zoho.instrument.ioanalytics.Handler", "com.zoho.instrument.NoSuchHandler");
        MonitoringClient.initialize();
    }
}
