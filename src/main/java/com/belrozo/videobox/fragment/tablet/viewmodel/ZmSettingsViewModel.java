package com.belrozo.videobox.fragment.tablet.viewmodel;

import androidx.lifecycle.q_2;

import us.zoom.libtools.lifecycle.viewmodel.ZmBaseViewModel;

/**
 * Holds the selected settings tab index and the audio, video and mirror flags.
 */
public class ZmSettingsViewModel extends ZmBaseViewModel {

    private final q_2<Integer> tabIndex = new q_2();
    private final q_2<Boolean> audioEnabled = new q_2();
    private final q_2<Boolean> videoEnabled = new q_2();
    private final q_2<Boolean> mirrorEnabled = new q_2();

    public q_2<Boolean> getAudioEnabled() {
        return this.audioEnabled;
    }

    /**
     * There is no range check, so any index is stored as given.
     */
    public void setTabIndex(int index) {
        this.tabIndex.setValue(index);
    }

    public q_2<Boolean> getVideoEnabled() {
        return this.videoEnabled;
    }

    public q_2<Integer> getTabIndex() {
        return this.tabIndex;
    }

    public q_2<Boolean> getMirrorEnabled() {
        return this.mirrorEnabled;
    }

    /**
     * An unset value counts as enabled, so the first toggle stores false. The video and mirror
     * toggles follow the same rule.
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
