/*
 * Stand-in for the client engine's common library (cmmlib, a JNI bridge): the calls the client
 * makes of it, done in Java.
 */
package com.belrozo.cmmlib;

import androidx.annotation.NonNull;

import java.util.UUID;

public class AppUtil {
    /** A new globally unique id, as the engine makes for request ids. */
    @NonNull
    public static String getGUID() {
        return UUID.randomUUID().toString();
    }

    /** A new empty file's path in dir ("prefix-guid.ext"); the folder is made when missing. */
    @NonNull
    public static String createTempFile(@NonNull String prefix, @NonNull String dir, @NonNull String ext) {
        java.io.File folder = new java.io.File(dir);
        folder.mkdirs();
        return new java.io.File(folder, prefix + "-" + getGUID() + "." + ext).getPath();
    }
}
