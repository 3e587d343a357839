package app.support.socket;

import com.qiyukf.module.log.core.net.SocketConnector;

/**
 * Default call implementation for SocketConnector.
 */
public final class SocketConnectorDefaults {

    /**
     * Any exception from call propagates unchanged.
     */
    public static Object apply(SocketConnector connector) throws Exception {
        return connector.call();
    }
}
