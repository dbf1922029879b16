package com.evlelor.mesharj.network;

import org.json.JSONObject;

/**
 * Receives the JSON reply of a server request on the main thread; null when the request failed.
 */
public interface ServerCallback {
	/**
	 * Implementations must accept null, which every failed request delivers.
	 */
	void onServerResponse(JSONObject json);
}
