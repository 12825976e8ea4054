/*
 * Every subclass must supply getTag, the string naming it.
 */
package us.zoom.libtools.lifecycle.viewmodel;

import androidx.lifecycle.ViewModel;

/** The client's view models: each names itself with a tag (for its logs). */
public abstract class ZmBaseViewModel extends ViewModel {
    public abstract String getTag();
}
