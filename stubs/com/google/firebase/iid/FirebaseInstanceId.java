package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id: issues one random push token per app, as the push server
 * would.
 */
public class FirebaseInstanceId {
    private final String token = UUID.randomUUID().toString();

    /** @throws IllegalStateException until FirebaseApp.initializeApp has run. */
    public static FirebaseInstanceId getInstance() {
        return FirebaseApp.getInstance().instanceId;
    }

    public String getToken() {
        return token;
    }
}
