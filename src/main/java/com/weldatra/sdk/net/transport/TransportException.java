/*
 * Checked exception the request code throws when a route cannot deliver a response, so that the
 * caller can move on to the next route.
 */
package com.weldatra.sdk.net.transport;

public class TransportException extends Exception  {

    public TransportException() {
    }

    public TransportException(String detailMessage) {
        super(detailMessage);
    }

    public TransportException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public TransportException(Throwable throwable) {
        super(throwable);
    }
}
