/*
 * Asks Firebase Messaging to subscribe to a topic and at once records the topic as true in the
 * private "topics" preferences, without waiting for the request's outcome. isSubscribed reads only
 * that record and gives false for a topic never stored.
 */
package com.lanrovex.utils;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Remembers across runs which push topics the app has subscribed to.
 */
public class TopicManager {
    private static final String PREFERENCES = "topics";

    public static boolean isSubscribed(Context context, String topic) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(topic, false);
    }

    public static void subscribe(Context context, String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(topic, true).apply();
    }
}
