// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), not served by any registry: only what this app calls.
package com.qiyukf.module.log.core.net;

import java.net.Socket;
import java.util.concurrent.Callable;

/** Opens the socket of a remote log appender. */
public interface SocketConnector extends Callable<Socket> {

    @Override
    Socket call() throws InterruptedException;
}
