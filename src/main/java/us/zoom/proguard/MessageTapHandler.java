package us.zoom.proguard;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.view.mm.MMMessageItem;

import java.io.File;

/** A tap on a chat message: a downloaded file opens in the app that views it; text does nothing. */
public class MessageTapHandler {
    public static void onMessageTap(@NonNull Fragment fragment, @Nullable MMMessageItem item, @NonNull String tag,
            boolean isGroup) {
        if (item == null || !item.isFileDownloaded || item.localFilePath == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(item.localFilePath)));
        fragment.startActivity(intent);
    }
}
