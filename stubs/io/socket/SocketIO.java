/*
 * Stand-in for the io.socket client library's SocketIO (see README, stubs/): a real connection to
 * the server, carried by a WebSocket (Java-WebSocket) at the same host and port. Text messages go
 * both ways; each received one is handed to IOCallback.onMessage(String, ...), on the connection's
 * own thread.
 */
package io.socket;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

public class SocketIO {

	private final URI uri;
	private WebSocketClient client;

	public SocketIO(String url) throws MalformedURLException {
		new URL(url);
		this.uri = URI.create(url.replaceFirst("^http", "ws"));
	}

	public void connect(final IOCallback callback) {
		client = new WebSocketClient(uri) {
			private boolean opened;

			@Override
			public void onOpen(ServerHandshake handshake) {
				opened = true;
				callback.onConnect();
			}

			@Override
			public void onMessage(String message) {
				// Every text message goes to the String overload with a null ack; the library
				// hands JSON messages and events to onMessage(JSONObject) and on(), which this
				// stub never calls.
				callback.onMessage(message, null);
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				if (opened) {
					opened = false;
					callback.onDisconnect();
				}
			}

			@Override
			public void onError(Exception ex) {
				callback.onError(new SocketIOException(String.valueOf(ex.getMessage()), ex));
			}
		};
		client.connect();
	}

	/** A message sent while not connected is dropped, as the connection is gone. */
	public void send(String message) {
		if (isConnected()) {
			client.send(message);
		}
	}

	public boolean isConnected() {
		return client != null && client.isOpen();
	}

	public void disconnect() {
		client.close();
	}
}
