/*
 * Checks ZmSettingsViewModel's live values through observers on a host activity. Setting the tab
 * and toggling audio, video and mirror once each produce exactly four notifications in call order,
 * each toggle giving false. A second ViewModelProvider on the same activity returns the same
 * model, still on tab 2.
 */
package com.belrozo.videobox.fragment.tablet.viewmodel;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.ViewModelProvider;

import com.belrozo.videobox.ClientTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import us.zoom.uicommon.activity.ZMActivity;

public class SettingsViewModelTest extends ClientTestBase {
    @Test
    public void theTabIndexIsKeptAndTheFirstToggleTurnsAudioVideoAndMirrorOff() {
        ZMActivity activity = hostActivity();
        ZmSettingsViewModel settings = new ViewModelProvider(activity).get(ZmSettingsViewModel.class);
        List<String> seen = new ArrayList<>();
        settings.getTabIndex().observe(activity, index -> seen.add("tab " + index));
        settings.getAudioEnabled().observe(activity, on -> seen.add("audio " + on));
        settings.getVideoEnabled().observe(activity, on -> seen.add("video " + on));
        settings.getMirrorEnabled().observe(activity, on -> seen.add("mirror " + on));

        settings.setTabIndex(2);
        settings.toggleAudioEnabled();
        settings.toggleVideoEnabled();
        settings.toggleMirrorEnabled();

        // No entry comes before "tab 2", so no observer was called with an earlier value.
        assertEquals(List.of("tab 2", "audio false", "video false", "mirror false"), seen);
        // ViewModelProvider returns the instance already stored for this activity, so the tab
        // index is still 2.
        assertEquals(Integer.valueOf(2), new ViewModelProvider(activity).get(ZmSettingsViewModel.class).getTabIndex().getValue());
    }
}
