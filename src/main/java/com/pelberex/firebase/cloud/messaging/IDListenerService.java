package com.pelberex.firebase.cloud.messaging;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Gives the push token that Firebase issued to this app instance.
 */
public class IDListenerService {

    /** @return the push token from Firebase's instance id. */
    public static String getToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }
}
