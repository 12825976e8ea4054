package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for the Firebase instance id, which can't be had here: only the calls the app makes.
 * The token is made on this device, once an instance.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Never null here, unlike Firebase, which gives null until a token is ready.
     */
    public String getToken() {
        return token;
    }
}
