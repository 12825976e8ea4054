/*
 * Any storage type other than 0 from the messenger marks a linked-storage chat; with no messenger
 * the answer is false.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.ZoomMessenger;

/** Tells a chat whose files live in a linked third-party storage from one whose files the client keeps. */
public class FileStorageChecker {
    public boolean isFileStorageSession(@NonNull String sessionId) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        return messenger != null && messenger.groupFileStorageType(sessionId) != 0;
    }
}
