/*
 * Immutable; type is read only through serialization, as it has no getter.
 */
package model;

/** The query of the settings request; an empty type asks for the default settings. */
public class SettingsRequest {
    private final String type;

    public SettingsRequest(String type) {
        this.type = type;
    }
}
