/*
 * Builds the argument Bundle for MMSessionFilesFragment and shows the fragment as a dialog, tagged
 * with its class name.
 */
package us.zoom.proguard;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.model.ZmFolder;
import com.belrozo.videobox.view.mm.MMSessionFilesFragment;

/**
 * On a large screen the session files screen shows as a dialog over its caller, with the same
 * arguments as on a phone. No result comes back for requestCode: the dialog has no caller to
 * answer.
 */
public class SessionFilesTabletLauncher {
    public static void show(@Nullable FragmentManager fm, @NonNull String sessionId, int fileMode,
            @Nullable ZmFolder folder, int requestCode) {
        // Without a fragment manager, nothing is shown and no error is raised.
        if (fm == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString(MMSessionFilesFragment.SESSION_ID_KEY, sessionId);
        args.putInt(MMSessionFilesFragment.FILE_MODE_KEY, fileMode);
        // The folder key is only put when there is a folder, so the fragment finds it absent
        // rather than mapped to null.
        if (folder != null) {
            args.putSerializable(MMSessionFilesFragment.FILE_STORAGE_INFO_KEY, folder);
        }
        MMSessionFilesFragment fragment = new MMSessionFilesFragment();
        fragment.setArguments(args);
        // Each call adds a new dialog instance under the same tag; a dialog already showing is not
        // replaced.
        fragment.show(fm, MMSessionFilesFragment.class.getName());
    }
}
