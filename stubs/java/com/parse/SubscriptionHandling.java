// Stand-in for the Parse LiveQuery Android client's SubscriptionHandling (not served by the
// registries); events reach it from ParseLiveQueryClient.
package com.parse;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * One LiveQuery subscription: the callbacks registered for each kind of event.
 */
public class SubscriptionHandling<T extends ParseObject> {

    /** Kinds of events the server sends for a subscribed query. */
    public enum Event {
        CREATE, ENTER, UPDATE, LEAVE, DELETE;

        /** The event for a server message's "op", or null if it is no event. */
        static Event fromOp(String op) {
            for (Event event : values()) {
                if (event.name().equalsIgnoreCase(op)) {
                    return event;
                }
            }
            return null;
        }
    }

    /** Called on the main thread with the object an event is about. */
    public interface HandleEventCallback<T extends ParseObject> {
        void onEvent(ParseQuery<T> query, T object);
    }

    private final ParseQuery<T> query;
    private final Map<Event, List<HandleEventCallback<T>>> callbacks = new EnumMap<>(Event.class);

    SubscriptionHandling(ParseQuery<T> query) {
        this.query = query;
    }

    /** Registers a callback for one kind of event. */
    public synchronized SubscriptionHandling<T> handleEvent(Event event, HandleEventCallback<T> callback) {
        List<HandleEventCallback<T>> list = callbacks.get(event);
        if (list == null) {
            list = new ArrayList<>();
            callbacks.put(event, list);
        }
        list.add(callback);
        return this;
    }

    void onEvent(Event event, T object) {
        List<HandleEventCallback<T>> list;
        synchronized (this) {
            list = callbacks.containsKey(event) ? new ArrayList<>(callbacks.get(event)) : new ArrayList<>();
        }
        for (HandleEventCallback<T> callback : list) {
            callback.onEvent(query, object);
        }
    }
}
