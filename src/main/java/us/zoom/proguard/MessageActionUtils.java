/*
 * Reads a message action's URI into a name-to-value map, and passes such a map on as extras of an
 * activity intent.
 */
package us.zoom.proguard;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

import us.zoom.libtools.ZmBaseApplication;

/** A chat app's message action ("zoommsg://action?key=value&..."): its parameters, and its web call. */
public class MessageActionUtils {
    public static final String ACTION_SEND_HTTP = "com.belrozo.videobox.action.SEND_HTTP_MESSAGE";

    /** The action's query parameters, decoded; null when it has none. */
    @Nullable
    public static Map<String, String> parseParams(@Nullable String message) {
        if (message == null) {
            return null;
        }
        Uri uri = Uri.parse(message);
        // Opaque URIs are rejected first because getQueryParameterNames throws for them.
        if (uri.getQuery() == null || uri.isOpaque()) {
            return null;
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    /** The web call is the chat app server's; no such server here, so it is handed on. */
    public static void sendHttpMessage(@NonNull Map<String, String> params) {
        // NEW_TASK is needed because the activity is started from the application context rather
        // than an activity; each param becomes a string extra.
        Intent intent = new Intent(ACTION_SEND_HTTP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        ActivityStarter.startActivity(ZmBaseApplication.getAppContext(), intent);
    }
}
