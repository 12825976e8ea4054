/*
 * Stand-in for the client's video renderer (native, OpenGL): the kinds of video view it renders.
 */
package com.belrozo.videobox.view.video;

public class VideoRenderer {
    public enum Type {
        /** An immersive scene's canvas. */
        Immerse
    }
}
