/*
 * Stand-in for the io.socket client library's IOCallback (see README, stubs/). onMessage takes
 * fastjson's JSONObject, as SocketIOMgr implements it.
 */
package io.socket;

import com.alibaba.fastjson.JSONObject;

public interface IOCallback {

	void onDisconnect();

	void onConnect();

	void onMessage(String data, IOAcknowledge ack);

	/**
	 * In the library this overload takes org.json's JSONObject instead.
	 */
	void onMessage(JSONObject json, IOAcknowledge ack);

	void on(String event, IOAcknowledge ack, Object... args);

	void onError(SocketIOException socketIOException);
}
