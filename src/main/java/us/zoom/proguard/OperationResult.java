/*
 * Holds either a started marker or a finished result with an error value. Success means finished
 * with a null error.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

/** An operation's state: started, or done with its error (null on success). */
public class OperationResult<T> {
    private final boolean started;
    @Nullable
    private final T error;

    private OperationResult(boolean started, @Nullable T error) {
        this.started = started;
        this.error = error;
    }

    public static <T> OperationResult<T> started() {
        return new OperationResult<>(true, null);
    }

    public static <T> OperationResult<T> result(@Nullable T error) {
        return new OperationResult<>(false, error);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * A started result is never a success, even though its error is null.
     */
    public boolean isSuccess() {
        return !started && error == null;
    }

    @Nullable
    public T getError() {
        return error;
    }
}
