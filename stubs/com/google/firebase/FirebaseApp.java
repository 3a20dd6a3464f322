/*
 * Keeps one default app, which initializeApp creates and getInstance returns; getInstance throws
 * before that. This initializeApp ignores its context and always succeeds, unlike Firebase's,
 * which gives null when the app's resources hold no Firebase options.
 */
package com.google.firebase;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Stand-in for Firebase's app: keeps the default app, which holds its instance id.
 */
public class FirebaseApp {
    private static FirebaseApp defaultApp;

    public final FirebaseInstanceId instanceId = new FirebaseInstanceId();

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null)
            defaultApp = new FirebaseApp();
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null)
            throw new IllegalStateException("Default FirebaseApp is not initialized");
        return defaultApp;
    }
}
