/*
 * Checks the sendPush cloud function end to end against a running parse-server. push calls the
 * function through ParseCloud the way the app does, then polls the server's _PushStatus class over
 * REST until the row carrying the message reports success. receiverInstallation first makes a user
 * and the current installation point at each other, and gives that installation a device token.
 * Each test uses a fresh message from Backend.unique, so the lookup finds only the row that its
 * own call produced.
 */
package com.ralnerio.freestrangervideo;

import com.parse.ParseCloud;
import com.parse.ParseInstallation;
import com.ralnerio.freestrangervideo.Class.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The sendPush cloud function and parse-server's push pipeline (seen in _PushStatus). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** Calls sendPush as the app does and returns the _PushStatus row whose payload has the message. */
    private static JSONObject push(String installation, String message) throws Exception {
        Map<String, Object> params = new HashMap<>();
        // With a null installation the key is left out entirely, so the function gets no target
        // id; aReceiverWithoutAnInstallationGetsNone relies on this.
        if (installation != null) {
            params.put("instalation", installation);
        }
        params.put("message", message);
        params.put("senderName", "Ann Lee");
        params.put("senderId", "s1");
        params.put("receiverId", "r1");
        params.put("useMasterKey", true);
        assertEquals("Push sent", ParseCloud.callFunction("sendPush", params));

        // Matches the stored payload text against the message, for example
        // {"payload":{"$regex":"hello…"}}, URL-encoded for the query string; the unique message
        // keeps rows from other runs out.
        String where = URLEncoder.encode("{\"payload\":{\"$regex\":\"" + message + "\"}}", "UTF-8");
        // A one-slot array lets the lambda hand the row out, since a captured local must be
        // effectively final.
        JSONObject[] found = new JSONObject[1];
        Backend.waitFor("the push status", () -> {
            JSONArray rows = Backend.rest("GET", "classes/_PushStatus?where=" + where, null, null).getJSONArray("results");
            // Only one row that has already succeeded ends the wait; no row yet, extra rows or any
            // other status give null and keep polling.
            found[0] = rows.length() == 1 && "succeeded".equals(rows.getJSONObject(0).optString("status")) ? rows.getJSONObject(0) : null;
            return found[0] != null;
        });
        return found[0];
    }

    /** A receiver linked to an installation that can be delivered to, as after logging in on a device. */
    private static String receiverInstallation() throws Exception {
        User receiver = Backend.signUp("receiver");
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put("user", receiver);
        installation.save();
        receiver.setInstallation(installation);
        receiver.save();
        // The token is set over REST after the save and is unique per run, so this installation
        // has a token of its own to deliver to.
        Backend.rest("PUT", "installations/" + installation.getObjectId(), "{\"deviceToken\":\"" + Backend.unique("token") + "\"}", null);
        return installation.getObjectId();
    }

    @Test
    public void sendPushReachesTheReceiversInstallationWithTheMessage() throws Exception {
        String installation = receiverInstallation();
        String message = Backend.unique("hello");
        JSONObject status = push(installation, message);

        // The status stores the push query as a JSON string, so it is parsed before its target
        // objectId is read.
        assertEquals(installation, new JSONObject(status.getString("query")).getString("objectId"));
        JSONObject payload = new JSONObject(status.getString("payload"));
        assertEquals(message, payload.getString("alert"));
        assertEquals("Ann Lee", payload.getString("senderName"));
        assertEquals("s1", payload.getString("senderId"));
        assertEquals("r1", payload.getString("receiverId"));
        assertEquals(1, status.getInt("numSent"));
    }

    @Test
    public void aReceiverWithoutAnInstallationGetsNone() throws Exception {
        // A deliverable installation still exists, so numSent 0 shows that a call without an
        // installation id reaches nobody, rather than finding no devices.
        assertNotNull(receiverInstallation());
        JSONObject status = push(null, Backend.unique("nobody"));
        assertEquals(0, status.getInt("numSent"));
    }
}
