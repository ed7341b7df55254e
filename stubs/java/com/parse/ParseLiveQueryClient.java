// Stand-in for the Parse LiveQuery Android client (com.parse:parse-livequery-android), which the
// registries do not serve: a small real client speaking parse-server's LiveQuery protocol over OkHttp.
package com.parse;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Client for a parse-server LiveQuery server: connects with the app id and client key of the
 * initialized Parse SDK, subscribes queries and hands their events to the subscriptions.
 */
public class ParseLiveQueryClient {

    private static final String TAG = "ParseLiveQueryClient";

    private final OkHttpClient httpClient = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final URI uri;
    private final SparseArray<SubscriptionHandling<?>> subscriptions = new SparseArray<>();
    /** Subscribe messages made before the server confirmed the connection. */
    private final List<JSONObject> pending = new ArrayList<>();
    private WebSocket webSocket;
    private boolean connected;
    private int nextRequestId = 1;

    /** Creates clients. */
    public static class Factory {
        public static ParseLiveQueryClient getClient(URI uri) {
            return new ParseLiveQueryClient(uri);
        }
    }

    private ParseLiveQueryClient(URI uri) {
        this.uri = uri;
    }

    /** Subscribes the query (its state as of now) and returns the handling to register callbacks on. */
    public synchronized <T extends ParseObject> SubscriptionHandling<T> subscribe(ParseQuery<T> query) {
        int requestId = nextRequestId++;
        SubscriptionHandling<T> handling = new SubscriptionHandling<>(query);
        subscriptions.put(requestId, handling);
        try {
            JSONObject state = query.getBuilder().build().toJSON(PointerEncoder.get());
            JSONObject queryJson = new JSONObject();
            queryJson.put("className", state.getString("className"));
            queryJson.put("where", state.getJSONObject("where"));
            JSONObject message = new JSONObject();
            message.put("op", "subscribe");
            message.put("requestId", requestId);
            message.put("query", queryJson);
            if (connected) {
                webSocket.send(message.toString());
            } else {
                pending.add(message);
                connect();
            }
        } catch (JSONException e) {
            Log.e(TAG, "Could not encode the subscription", e);
        }
        return handling;
    }

    /** Closes the connection; the subscriptions get no more events, those not yet handed on included. */
    public synchronized void disconnect() {
        if (webSocket != null) {
            webSocket.close(1000, null);
        }
        webSocket = null;
        connected = false;
        pending.clear();
        subscriptions.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void connect() {
        if (webSocket != null) {
            return;
        }
        Request request = new Request.Builder().url(uri.toString()).build();
        webSocket = httpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                try {
                    JSONObject message = new JSONObject();
                    message.put("op", "connect");
                    message.put("applicationId", ParsePlugins.get().applicationId());
                    message.put("clientKey", ParsePlugins.get().clientKey());
                    socket.send(message.toString());
                } catch (JSONException e) {
                    Log.e(TAG, "Could not encode the connect message", e);
                }
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                handleMessage(text);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                Log.e(TAG, "LiveQuery connection failed", t);
                synchronized (ParseLiveQueryClient.this) {
                    webSocket = null;
                    connected = false;
                }
            }
        });
    }

    private void handleMessage(String text) {
        try {
            JSONObject message = new JSONObject(text);
            String op = message.getString("op");
            if (op.equals("connected")) {
                synchronized (this) {
                    connected = true;
                    for (JSONObject subscribe : pending) {
                        webSocket.send(subscribe.toString());
                    }
                    pending.clear();
                }
                return;
            }
            // Server errors are only logged in this stub and reach no callback, unlike the library
            // client, which passes an error to the affected subscription's error callbacks and to
            // the client's own callbacks.
            if (op.equals("error")) {
                Log.e(TAG, "LiveQuery error: " + text);
                return;
            }
            SubscriptionHandling.Event event = SubscriptionHandling.Event.fromOp(op);
            if (event == null) {
                return;
            }
            SubscriptionHandling<?> handling;
            synchronized (this) {
                handling = subscriptions.get(message.getInt("requestId"));
            }
            if (handling != null) {
                dispatch(handling, event, message.getJSONObject("object"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Bad LiveQuery message: " + text, e);
        }
    }

    private <T extends ParseObject> void dispatch(final SubscriptionHandling<T> handling,
                                                  final SubscriptionHandling.Event event, JSONObject json) {
        final T object = ParseObject.fromJSON(json, json.optString("className"), ParseDecoder.get());
        mainHandler.post(() -> handling.onEvent(event, object));
    }
}
