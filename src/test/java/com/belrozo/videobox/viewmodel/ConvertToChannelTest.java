/*
 * Checks the view model that turns a group chat into a channel, using the test messenger, which
 * setup seeds with one group and one existing channel. Setup observes the view model's result
 * events from the host activity and records each unhandled result in order. A test then reads the
 * last result after idle() lets the work finish. Success renames the group and turns getIsMuc
 * false; a name clash leaves both unchanged.
 */
package com.belrozo.videobox.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModelProvider;

import com.belrozo.videobox.ClientTestBase;
import com.belrozo.videobox.ptapp.ZoomGroup;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.zoom.proguard.OperationResult;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

public class ConvertToChannelTest extends ClientTestBase {
    private final List<OperationResult<String>> results = new ArrayList<>();
    private MMConvertToChannelViewModel viewModel;

    @Before
    public void hostObservesTheViewModel() {
        messenger.addBuddy("ann@xmpp.videobox", "Ann", false);
        messenger.addGroup("g1", "Trip planning", messenger.getMyself().getJid(), Collections.singletonList("ann@xmpp.videobox"));
        messenger.addChannel("c1", "Design", "ann@xmpp.videobox", Collections.emptyList());
        ZMActivity activity = hostActivity();
        viewModel = new ViewModelProvider(activity).get(MMConvertToChannelViewModel.class);
        // Only non-null content is recorded, so an event whose content was already handled adds
        // nothing to results.
        viewModel.getConvertResult().observe(activity, event -> {
            OperationResult<String> result = event.getContentIfNotHandled();
            if (result != null) {
                results.add(result);
            }
        });
        viewModel.setGroupId("g1");
    }

    @Test
    public void aNewNameTurnsTheGroupChatIntoAChannelWithThatName() {
        viewModel.convertToChannelWithName("Trip 2027");
        idle();

        ZoomGroup group = messenger.getGroupById("g1");
        assertEquals("Trip 2027", group.getGroupName());
        assertFalse(group.getGroupProperty().getIsMuc());
        assertTrue(results.get(results.size() - 1).isSuccess());
    }

    @Test
    public void aNameAnotherChannelHasPostsTheSameNameError() {
        // This differs only in case from the existing channel's name, yet the error is still
        // expected, so the name clash check ignores case.
        viewModel.convertToChannelWithName("design");
        idle();

        OperationResult<String> last = results.get(results.size() - 1);
        // The error is compared with the string resource id turned into text, so the view model
        // posts the id, not the resolved message.
        assertEquals(String.valueOf(R.string.zm_mm_create_same_group_name_error_59554), last.getError());
        assertTrue(messenger.getGroupById("g1").getGroupProperty().getIsMuc());
        assertEquals("Trip planning", messenger.getGroupById("g1").getGroupName());
    }
}
