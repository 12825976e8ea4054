/*
 * Wraps a started or finished OperationResult in an EventWrapper and posts it, so observers can
 * consume each state once.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

/** Posts an operation's state to a LiveData of one-time events. */
public class LiveDataResultHelper {
    public static <T> void postStarted(@NonNull MutableLiveData<EventWrapper<OperationResult<T>>> liveData) {
        // postValue works from any thread, but posts made before the main thread runs are merged,
        // so a quick start then result may deliver only the result.
        liveData.postValue(new EventWrapper<>(OperationResult.started()));
    }

    /** The operation is done: a null error is success. */
    public static <T> void postResult(@NonNull MutableLiveData<EventWrapper<OperationResult<T>>> liveData,
            @Nullable T error) {
        liveData.postValue(new EventWrapper<>(OperationResult.result(error)));
    }
}
