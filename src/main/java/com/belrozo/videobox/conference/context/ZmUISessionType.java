/*
 * Two constants, so a handler listens on either the views or the textures and nothing else.
 */
package com.belrozo.videobox.conference.context;

/** The UI layer a handler listens on: the meeting's views, or its video textures. */
public enum ZmUISessionType {
    View,
    Texture
}
