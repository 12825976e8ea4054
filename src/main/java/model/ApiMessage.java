/*
 * No setter or constructor sets message, so it is filled only by reflection.
 */
package model;

/** A backend answer that carries a message. */
public class ApiMessage {
    private String message;

    public String getMessage() {
        return message;
    }
}
