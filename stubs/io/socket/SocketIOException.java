// Stand-in for socket.io-java-client's SocketIOException (io.socket), which no registry here serves: the error a pomelo connection reports.
package io.socket;

public class SocketIOException extends Exception {
    public SocketIOException(String message) {
        super(message);
    }
}
