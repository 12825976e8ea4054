/*
 * Passes one answer from a task on ApiHost's executor to the thread that submitted the task. The
 * task calls set or setValue once, which opens a one-count latch; the caller blocks in awaitBundle
 * or awaitString until then or until its time-out, and extract pulls a typed value out of the
 * answer.
 */
package backend;

import android.os.Bundle;

import java.io.Serializable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The answer of one task: set once by the task, awaited by the caller with a time-out. */
public final class BlockingResult {
    /** The key of a single answer in the bundle. */
    public static final String VALUE = "value";

    private final CountDownLatch answered = new CountDownLatch(1);
    /**
     * volatile and written before the countdown, so the thread released by the latch sees the
     * answer.
     */
    private volatile Bundle answer;

    public void set(Bundle answer) {
        this.answer = answer;
        answered.countDown();
    }

    /** Answers the single value (null for none). */
    public void setValue(Serializable value) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(VALUE, value);
        set(bundle);
    }

    /** The answer, or null when nothing came in time. */
    public Bundle awaitBundle(long timeoutMs) {
        try {
            // After a time-out this returns null, even if the answer comes in later.
            return answered.await(timeoutMs, TimeUnit.MILLISECONDS) ? answer : null;
        } catch (InterruptedException e) {
            // Restores the interrupt flag that await cleared, so callers further up can still see
            // it.
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /** The answer's single string, or null when there is none or nothing came in time. */
    public String awaitString(long timeoutMs) {
        return extract(awaitBundle(timeoutMs), String.class);
    }

    /** The bundle's single value when it is of the type asked, else null. */
    public static <T> T extract(Bundle bundle, Class<T> type) {
        Object value = bundle == null ? null : bundle.get(VALUE);
        // isInstance is false for null, so a missing bundle, a missing value or a value of another
        // type all give null; an Integer asked for as String gives null.
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
