/*
 * Starts activities by passing the intent straight to the given context.
 */
package us.zoom.proguard;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

public class ActivityStarter {
    public static void startActivity(@NonNull Context context, @NonNull Intent intent) {
        context.startActivity(intent);
    }
}
