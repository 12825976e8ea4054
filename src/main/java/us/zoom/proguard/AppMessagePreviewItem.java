/*
 * A ListItem for a chat app's preview card: its title, description and payload, the ids tying it
 * to an app, a preview and a channel, and a list of label-value fields. All values are set once in
 * the constructor. deletable and the optional PreviewRemoveListener are stored side by side, with
 * no check that one goes with the other.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/** A chat app's card in the attachment strip: what ChatAppMessagePreviewV2 carries. */
public class AppMessagePreviewItem implements ListItem {
    /**
     * One label-value line of the card; both parts are non-null.
     */
    public static class PreviewField {
        @NonNull
        private final String fieldName;
        @NonNull
        private final String value;

        public PreviewField(@NonNull String fieldName, @NonNull String value) {
            this.fieldName = fieldName;
            this.value = value;
        }

        @NonNull
        public String getFieldName() {
            return fieldName;
        }

        @NonNull
        public String getValue() {
            return value;
        }
    }

    /**
     * The text fields carry no null annotation, unlike fields and listener.
     */
    private final String payload;
    private final String title;
    private final String description;
    private final String zoomappId;
    private final String previewId;
    private final String channelId;
    /**
     * Stored as given, not copied, so later changes to the caller's list show up here and through
     * getFields.
     */
    @NonNull
    private final List<PreviewField> fields;
    /**
     * Independent of listener: a deletable item may have a null listener.
     */
    private final boolean deletable;
    @Nullable
    private final PreviewRemoveListener listener;

    public AppMessagePreviewItem(String payload, String title, String description, String zoomappId, String previewId,
            String channelId, @NonNull List<PreviewField> fields, boolean deletable, @Nullable PreviewRemoveListener listener) {
        this.payload = payload;
        this.title = title;
        this.description = description;
        this.zoomappId = zoomappId;
        this.previewId = previewId;
        this.channelId = channelId;
        this.fields = fields;
        this.deletable = deletable;
        this.listener = listener;
    }

    public String getPayload() { return payload; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getZoomappId() { return zoomappId; }
    public String getPreviewId() { return previewId; }
    public String getChannelId() { return channelId; }
    @NonNull public List<PreviewField> getFields() { return fields; }
    public boolean isDeletable() { return deletable; }
    @Nullable public PreviewRemoveListener getListener() { return listener; }
}
