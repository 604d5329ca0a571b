package io.bugtags.agent.instrumentation;

import java.net.URLConnection;

/**
 * Stand-in for Bugtags' HttpInstrumentation (a monitoring service that wraps connections to watch
 * them): with no monitoring here, the connection is used as it is.
 */
public final class HttpInstrumentation {

    private HttpInstrumentation() {
    }

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
