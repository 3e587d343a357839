package app.support.socket;

import com.qiyukf.module.log.core.net.SocketConnector;

/**
 * Default call implementation for SocketConnector.
 */
public final class SocketConnectorDefaults {

    /**
     * The parameter name shadows the type. Any exception from call_2 propagates unchanged.
     */
    public static Object apply(SocketConnector SocketConnector) throws Exception {
        return SocketConnector.call();
    }
}
