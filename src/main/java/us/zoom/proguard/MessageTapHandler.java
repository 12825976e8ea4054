/*
 * Opens a tapped chat message's file. Nothing happens unless the item has been downloaded and has
 * a local path. A path that the MIME helper judges to be video goes to the in-app media player.
 * Any other path is handed to whatever activity answers a view intent for the file's Uri.
 */
package us.zoom.proguard;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.mediaplayer.ZMMediaPlayerActivity;
import com.belrozo.videobox.view.mm.MMMessageItem;

import java.io.File;

import us.zoom.libtools.utils.ZmMimeTypeUtils;

/**
 * A tap on a chat message: a downloaded video file opens in the player, another downloaded file in
 * the app that views it; text does nothing.
 */
public class MessageTapHandler {
    public static void onMessageTap(@NonNull Fragment fragment, @Nullable MMMessageItem item, @NonNull String tag,
            boolean isGroup) {
        // Text messages and files not yet on the device stop here, so a tap on them does nothing.
        if (item == null || !item.isFileDownloaded || item.localFilePath == null) {
            return;
        }
        if (ZmMimeTypeUtils.isVideoFilePath(item.localFilePath)) {
            ZMMediaPlayerActivity.start(fragment.getActivity(), item.localFilePath);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(item.localFilePath)));
        fragment.startActivity(intent);
    }
}
