/*
 * Starts screens declared elsewhere by implicit action: each method puts its arguments into intent
 * extras under fixed keys and hands the intent to start, which picks between a plain start and one
 * that returns a result.
 */
package us.zoom.proguard;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import us.zoom.core.helper.ZMLog;

/**
 * Opens the chat search and the share selector, screens not held here: each gets an intent with
 * what its caller gives.
 */
public class ZmNavigationHelper {
    public static final String ACTION_SESSION_SEARCH = "us.zoom.videomeetings.action.SESSION_SEARCH";
    public static final String ACTION_SHARE_FILE_SELECTOR = "us.zoom.videomeetings.action.SHARE_FILE_SELECTOR";

    public static void openSessionSearch(@NonNull Fragment fragment, int searchType, @NonNull String sessionId) {
        Intent intent = new Intent(ACTION_SESSION_SEARCH);
        intent.putExtra("searchType", searchType);
        intent.putExtra("sessionId", sessionId);
        // -1 makes start use startActivity, so the search screen sends nothing back.
        start(fragment, intent, -1);
    }

    /** The selector answers requestCode with the args back and the picked chats in "selectedItem". */
    public static void openShareFileSelector(@NonNull Fragment fragment, @Nullable String fromClass,
            @Nullable Bundle args, boolean multiSelect, boolean includeMe, boolean customShare, int mode,
            boolean integrationFile, int requestCode, boolean canShareToExternal, boolean showRecent) {
        Intent intent = new Intent(ACTION_SHARE_FILE_SELECTOR);
        // Order matters: fromClass goes in before args and the named flags after, so a "fromClass"
        // key in args replaces the parameter, while an args key such as "mode" is overwritten by
        // the mode parameter.
        intent.putExtra("fromClass", fromClass);
        if (args != null) {
            intent.putExtras(args);
        }
        intent.putExtra("multiSelect", multiSelect);
        intent.putExtra("includeMe", includeMe);
        intent.putExtra("customShare", customShare);
        intent.putExtra("mode", mode);
        intent.putExtra("integrationFile", integrationFile);
        intent.putExtra("canShareToExternal", canShareToExternal);
        intent.putExtra("showRecent", showRecent);
        start(fragment, intent, requestCode);
    }

    private static void start(@NonNull Fragment fragment, @NonNull Intent intent, int requestCode) {
        try {
            // Any non-negative code, 0 included, asks for a result; a missing screen is only
            // logged, so the caller gets neither a screen nor a result.
            if (requestCode >= 0) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                fragment.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            ZMLog.e("ZmNavigationHelper", "no screen for " + intent.getAction() + ": " + e);
        }
    }
}
