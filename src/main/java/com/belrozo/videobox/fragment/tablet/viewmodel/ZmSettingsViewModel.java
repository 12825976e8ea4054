/*
 * Holds the settings screen's selected tab and three on/off flags (audio, video, mirror) as
 * LiveData, so views can observe them and flip them through the toggle methods. Each flag starts
 * with no value, and its first toggle sets it to false rather than true.
 */
package com.belrozo.videobox.fragment.tablet.viewmodel;

import androidx.lifecycle.MutableLiveData;

import us.zoom.libtools.lifecycle.viewmodel.ZmBaseViewModel;

public class ZmSettingsViewModel extends ZmBaseViewModel {

    private final MutableLiveData<Integer> tabIndex = new MutableLiveData();
    private final MutableLiveData<Boolean> audioEnabled = new MutableLiveData();
    private final MutableLiveData<Boolean> videoEnabled = new MutableLiveData();
    private final MutableLiveData<Boolean> mirrorEnabled = new MutableLiveData();

    /**
     * Returns the holder itself rather than its current value, so callers can observe it or set it
     * directly.
     */
    public MutableLiveData<Boolean> getAudioEnabled() {
        return this.audioEnabled;
    }

    public void setTabIndex(int index) {
        this.tabIndex.setValue(index);
    }

    public MutableLiveData<Boolean> getVideoEnabled() {
        return this.videoEnabled;
    }

    public MutableLiveData<Integer> getTabIndex() {
        return this.tabIndex;
    }

    public MutableLiveData<Boolean> getMirrorEnabled() {
        return this.mirrorEnabled;
    }

    /**
     * A null value acts like true here: null becomes false, then false becomes true, and so on.
     * LiveData.setValue must run on the main thread, so each toggle must be called from there.
     */
    public void toggleAudioEnabled() {
        Boolean value = this.audioEnabled.getValue();
        if (value == null) {
            this.audioEnabled.setValue(false);
        } else {
            this.audioEnabled.setValue(!value);
        }
    }

    public void toggleVideoEnabled() {
        Boolean value = this.videoEnabled.getValue();
        if (value == null) {
            this.videoEnabled.setValue(false);
        } else {
            this.videoEnabled.setValue(!value);
        }
    }

    @Override
    public String getTag() {
        return "ZmSettingsViewModel";
    }

    public void toggleMirrorEnabled() {
        Boolean value = this.mirrorEnabled.getValue();
        if (value == null) {
            this.mirrorEnabled.setValue(false);
        } else {
            this.mirrorEnabled.setValue(!value);
        }
    }
}
