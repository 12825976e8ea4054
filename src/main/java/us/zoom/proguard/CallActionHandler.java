/*
 * Opens the dialer with the number filled in. ACTION_DIAL shows the number to the user and does
 * not call it at once.
 */
package us.zoom.proguard;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/** Places a phone call: hands the number on to the phone app. */
public class CallActionHandler {
    public void callNumber(@NonNull Fragment fragment, @NonNull String number) {
        fragment.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }
}
