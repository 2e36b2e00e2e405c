// Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase.messaging): the served SDK can't work here without the Play services app and Google's servers.
// A push message: its data map, made with the Builder (or from the extras of an intent handed to
// the FirebaseMessagingService). It carries no notification part.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;

    RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new LinkedHashMap<>(data));
    }

    public Map<String, String> getData() {
        return data;
    }

    /** The notification part: always null here, pushes come as data messages. */
    public Notification getNotification() {
        return null;
    }

    public static final class Notification {
        private Notification() {
        }
    }

    public static final class Builder {
        private final Map<String, String> data = new LinkedHashMap<>();

        /**
         * The recipient is ignored, and this stub has no getTo as Firebase's Builder does.
         */
        public Builder(String to) {
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public Builder setData(Map<String, String> values) {
            data.clear();
            data.putAll(values);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(data);
        }
    }
}
