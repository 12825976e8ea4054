/*
 * Starts the search-filter activity through an implicit intent action. The filter mode, session
 * id, current filters and caller class go in as extras, and the result comes back to the fragment
 * under the request code.
 */
package us.zoom.proguard;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.view.mm.MMSearchFilterParams;

import us.zoom.core.helper.ZMLog;

/** Opens the search-filter screen (not held here) with the filters it starts from; its result carries the new ones. */
public class SearchFilterHelper {
    public static final String ACTION_SEARCH_FILTER = "us.zoom.videomeetings.action.SEARCH_FILTER";

    public static void openFilterPage(@NonNull Fragment fragment, int requestCode, int filterMode,
            @Nullable String sessionId, @Nullable MMSearchFilterParams filterParams, @Nullable String fromClass) {
        Intent intent = new Intent(ACTION_SEARCH_FILTER);
        intent.putExtra("filterMode", filterMode);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("filters_serializable", filterParams);
        intent.putExtra("fromClass", fromClass);
        try {
            // When no activity answers the action, the failure is only logged and the fragment
            // gets no result for this request code.
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ZMLog.e("SearchFilterHelper", "no search-filter screen: " + e);
        }
    }
}
