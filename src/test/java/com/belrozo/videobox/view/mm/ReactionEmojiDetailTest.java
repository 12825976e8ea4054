/*
 * Drives the reaction detail sheet from a real chat screen. A group message gets three reactions
 * over two emojis, the chat activity is built from the intent that showGroupChat fires, and a long
 * press on a reaction label opens the dialog. The dialog is found among the threads fragment's
 * children. Its tab layout and view pager must agree on the selected emoji, and the resumed page's
 * adapter holds the names. The sheet's size is checked against the display, and the dialog must
 * come back after the activity is recreated.
 */
package com.belrozo.videobox.view.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ClientTestBase;
import com.belrozo.videobox.MMChatActivity;
import com.belrozo.videobox.fragment.IMThreadsFragment;
import com.belrozo.videobox.ptapp.ZoomMessage;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import us.zoom.proguard.DisplayUtils;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.uicommon.widget.view.ZMViewPager;
import us.zoom.videomeetings.R;

public class ReactionEmojiDetailTest extends ClientTestBase {

    /** The names on the page the dialog shows now. */
    private static List<String> shownNames(ReactionEmojiDetailDialog dialog) {
        // Only the page on screen is resumed; other pager pages can sit in the manager without
        // being resumed, and null comes back when none is.
        for (Fragment page : dialog.getChildFragmentManager().getFragments()) {
            if (page.isResumed()) {
                ListAdapter adapter = ((ListView) page.requireView()).getAdapter();
                List<String> names = new ArrayList<>();
                for (int i = 0; i < adapter.getCount(); i++) {
                    // The page adapters hold plain screen names, so each item is cast straight to
                    // String.
                    names.add((String) adapter.getItem(i));
                }
                return names;
            }
        }
        return null;
    }

    private static ReactionEmojiDetailDialog shownDialog(MMChatActivity chat) {
        // The dialog lives in the threads fragment's child manager, not the activity's, so that
        // fragment is found first by its tag, which is its class name.
        Fragment screen = chat.getSupportFragmentManager().findFragmentByTag(IMThreadsFragment.class.getName());
        for (Fragment shown : screen.getChildFragmentManager().getFragments()) {
            if (shown instanceof ReactionEmojiDetailDialog) {
                return (ReactionEmojiDetailDialog) shown;
            }
        }
        return null;
    }

    @Test
    public void aReactionLabelOpensItsEmojisTabWithWhoReactedAndTheOtherTabShowsTheOthers() {
        messenger.addBuddy("ada@xmpp", "Ada", false);
        messenger.addBuddy("bob@xmpp", "Bob", false);
        messenger.addBuddy("cy@xmpp", "Cy", false);
        messenger.addGroup("team", "Team", "ada@xmpp", Arrays.asList("bob@xmpp", "cy@xmpp"));
        ZoomMessage message = messenger.receiveMessage("team", "ada@xmpp", "Launch on Friday", 1000);
        messenger.addReaction("team", message.getMessageID(), "👍", "ada@xmpp");
        messenger.addReaction("team", message.getMessageID(), "👍", "bob@xmpp");
        messenger.addReaction("team", message.getMessageID(), "🎉", "cy@xmpp");
        ZMActivity activity = hostActivity();
        // showGroupChat only records a started intent on the host; building MMChatActivity from
        // that intent gives it the same extras the app would pass.
        MMChatActivity.showGroupChat(activity, "team", null, false, false);
        ActivityController<MMChatActivity> controller = Robolectric.buildActivity(MMChatActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        MMChatActivity chat = controller.get();
        idle();
        layout(chat.getWindow().getDecorView());
        MMThreadsRecyclerView list = chat.findViewById(R.id.threadsRecyclerView);
        // Position 0 is the only message. Its panelReactions holds one label per emoji, 👍 first
        // because it was added first, so child 1 is the 🎉 label.
        ViewGroup labels = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.panelReactions);

        // a long press on the 🎉 label of the message
        labels.getChildAt(1).performLongClick();
        idle();
        ReactionEmojiDetailDialog dialog = shownDialog(chat);
        Dialog sheet = dialog.requireDialog();
        layout(sheet.getWindow().getDecorView());
        TabLayout tabs = sheet.findViewById(R.id.tablayout);
        ZMViewPager pager = sheet.findViewById(R.id.viewpager);
        // Each tab shows the emoji, a space and the number of people who reacted: Ada and Bob for
        // 👍, Cy for 🎉.
        assertEquals("👍 2", tabs.getTabAt(0).getText().toString());
        assertEquals("🎉 1", tabs.getTabAt(1).getText().toString());
        // Both the tab layout and the pager start on the emoji that was long-pressed, not on the
        // first tab.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Collections.singletonList("Cy"), shownNames(dialog));
        // two at most: a third of the display's height, half its width
        View bottomSheet = sheet.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        // The height is 0.33 of the display height, truncated: a display 1920 pixels high gives
        // 1920 × 0.33 = 633.6, so 633. The width is half the display width and is set on the
        // window attributes.
        assertEquals((int) (DisplayUtils.getDisplaySize(activity).y * 0.33f), bottomSheet.getLayoutParams().height);
        assertEquals((int) (DisplayUtils.getDisplaySize(activity).x * 0.5f), sheet.getWindow().getAttributes().width);

        // Selecting tab 0 must move the pager too, and the newly resumed page then lists Ada and
        // Bob in the order they reacted.
        tabs.getTabAt(0).select();
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(Arrays.asList("Ada", "Bob"), shownNames(dialog));

        // the system recreates the screen (a rotation): the sheet comes back up
        controller.recreate();
        idle();
        assertTrue(shownDialog(controller.get()).requireDialog().isShowing());
    }
}
