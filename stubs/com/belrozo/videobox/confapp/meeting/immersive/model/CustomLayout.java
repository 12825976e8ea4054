/*
 * Stand-in for the meeting engine's immersive scene model (part of the client's native meeting
 * engine): the scene's layout, its templates in page order.
 */
package com.belrozo.videobox.confapp.meeting.immersive.model;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class CustomLayout {
    @NonNull
    private final ArrayList<CustomTemplate> templates;

    public CustomLayout(@NonNull List<CustomTemplate> templates) {
        this.templates = new ArrayList<>(templates);
    }

    @NonNull
    public ArrayList<CustomTemplate> getTemplates() {
        return templates;
    }
}
