// Stand-in for the instrumented JVM's java.net.MIIOAnalytics, which these machines lack: the
// per-destination socket counters that the JVM hands to MonitoringClient.
package java.net;

import java.util.concurrent.atomic.AtomicLong;

public class MIIOAnalytics
{
    private final String destination;
    private final int port;
    // Bytes read / written since the JVM last handed its batch on.
    private final AtomicLong rx = new AtomicLong();
    private final AtomicLong tx = new AtomicLong();

    public MIIOAnalytics(String destination, int port)
    {
        this.destination = destination;
        this.port = port;
    }

    public String getDestination()
    {
        return destination;
    }

    public int getPort()
    {
        return port;
    }

    public AtomicLong getRx()
    {
        return rx;
    }

    public AtomicLong getTx()
    {
        return tx;
    }
}
