/*
 * Counts setValue calls and gives every observer its own last-seen count, comparing the two before
 * passing a value on.
 */
package us.zoom.proguard

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/** A LiveData of one-time events: each value set reaches each observer once, and none set before it observed. */
class EventLiveData<T> : MutableLiveData<T>() {
    private var version = 0

    override fun setValue(value: T?) {
        version++
        super.setValue(value)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Starts at the current count, so the value LiveData replays on registration is skipped.
        var seen = version
        super.observe(owner) {
            if (seen != version) {
                seen = version
                observer.onChanged(it)
            }
        }
    }
}
