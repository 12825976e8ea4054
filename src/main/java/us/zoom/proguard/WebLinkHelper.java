/*
 * Builds a view intent for the parsed address, attaches the title as EXTRA_TITLE and starts it
 * from the fragment, so the fragment must be attached and any startActivity exception reaches the
 * caller.
 */
package us.zoom.proguard;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** Opens a web page: hands the address on to the browser, titled for it. */
public class WebLinkHelper {
    public static void openUrl(@NonNull Fragment fragment, @NonNull String url, @Nullable String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra(Intent.EXTRA_TITLE, title);
        fragment.startActivity(intent);
    }
}
