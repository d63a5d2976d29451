/*
 * Stand-in for the io.socket client library's SocketIOException (see README, stubs/): a failure of
 * the connection, handed to IOCallback.onError.
 */
package io.socket;

public class SocketIOException extends Exception {

	public SocketIOException(String message, Throwable cause) {
		super(message, cause);
	}
}
