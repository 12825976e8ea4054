package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Firebase Cloud Messaging, which can't be had here: only the calls the app makes.
 * Subscriptions are kept in memory; no message ever arrives.
 */
public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final Set<String> topics = new LinkedHashSet<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * Returns no Task<Void> and accepts any topic name, unlike Firebase.
     */
    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
