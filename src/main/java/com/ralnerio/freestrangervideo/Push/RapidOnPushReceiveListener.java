package com.ralnerio.freestrangervideo.Push;

import org.json.JSONObject;

/**
 * Receives the data payload of an incoming push.
 */
public interface RapidOnPushReceiveListener {
    void onPushReceive(JSONObject jo);
}
