// Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid): the served SDK can't work here without the Play services app and Google's servers.
// Tokens are made on the device: random, one per sender and scope, kept for the process.
package com.google.firebase.iid;

import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final Map<String, String> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken(String authorizedEntity, String scope) throws IOException {
        String key = authorizedEntity + "/" + scope;
        String token = tokens.get(key);
        if (token == null) {
            // Made on the device with no network call, unlike Firebase, whose tokens come from its
            // servers.
            byte[] bytes = new byte[32];
            random.nextBytes(bytes);
            token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            tokens.put(key, token);
        }
        return token;
    }

    /** Forgets the token of this sender and scope; the next getToken makes a new one. */
    public synchronized void deleteToken(String authorizedEntity, String scope) throws IOException {
        tokens.remove(authorizedEntity + "/" + scope);
    }
}
