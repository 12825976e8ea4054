/*
 * An immutable pair of the server's error message and HTTP status; MainActivity's onErrorResponse
 * shows the message in a toast.
 */
package model;

/** A backend answer outside 2xx: the server's message and the HTTP status. */
public class ApiError {
    private final String message;
    private final int code;

    public ApiError(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
