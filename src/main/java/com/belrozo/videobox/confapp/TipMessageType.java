/*
 * One tip type: the host starting an immersive scene.
 */
package com.belrozo.videobox.confapp;

/** The meeting's tips; a tip's name is its type's name. */
public enum TipMessageType {
    TIP_HOST_START_IMMERSEIVE_SCENE
}
