/*
 * Stand-in for the meeting engine's immersive scene model (part of the client's native meeting
 * engine): one template of a scene, named by its id, with its canvas.
 */
package com.belrozo.videobox.confapp.meeting.immersive.model;

import androidx.annotation.NonNull;

public class CustomTemplate {
    @NonNull
    private final String id;
    @NonNull
    private CustomCanvas canvas;

    /** An empty template: no id, an empty canvas. */
    public CustomTemplate() {
        this("", new CustomCanvas());
    }

    public CustomTemplate(@NonNull String id, @NonNull CustomCanvas canvas) {
        this.id = id;
        this.canvas = canvas;
    }

    @NonNull
    public String getId() {
        return id;
    }

    @NonNull
    public CustomCanvas getCanvas() {
        return canvas;
    }

    public void setCanvas(@NonNull CustomCanvas canvas) {
        this.canvas = canvas;
    }
}
