/*
 * Exercises the grid of a group chat's members: the current user first, then the other members in
 * name order, then action cells that depend on who owns the group. show() attaches a fresh grid to
 * the host activity, points it at a group id and lays it out, and cells() reads each child back as
 * a member name or an action button's label. Clicking the last cell turns on remove mode, and a
 * removal is checked both in the grid and in the messenger's group.
 */
package com.belrozo.videobox.view.mm;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.belrozo.videobox.ClientTestBase;
import com.belrozo.videobox.ptapp.ZoomGroup;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

public class MembersGridTest extends ClientTestBase {
    private MMChatBuddiesGridView show(String groupId) {
        ZMActivity activity = hostActivity();
        MMChatBuddiesGridView grid = new MMChatBuddiesGridView(activity);
        activity.setContentView(grid);
        grid.setGroupId(groupId);
        // Children are only read after a layout pass, and every caller here lays out again after
        // each click or id change before calling cells().
        layout(grid);
        return grid;
    }

    /** What each cell shows: a member's name, or the add or remove button's word. */
    private static List<String> cells(MMChatBuddiesGridView grid) {
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            TextView name = cell.findViewById(R.id.txtScreenName);
            // Member cells have txtScreenName; action cells do not, so the fallback reads the
            // imageButton view as a TextView to get "Add" or "Remove".
            cells.add((name != null ? name : (TextView) cell.findViewById(R.id.imageButton)).getText().toString());
        }
        return cells;
    }

    private void seedTeam(String owner) {
        messenger.addBuddy("ada@xmpp", "Ada", false);
        messenger.addBuddy("cy@xmpp", "Cy", false);
        // Because Cy is listed before Ada here, the Ada-then-Cy order in the grid comes from name
        // ordering, not from this list.
        messenger.addGroup("team", "Team room", owner, Arrays.asList("cy@xmpp", "ada@xmpp"));
    }

    @Test
    public void showsTheMembersWithTheAddAndRemoveCellsAndRemoveModeTakesAMemberOut() {
        // Here the current user owns the group, which is the case where the Remove cell is
        // offered.
        seedTeam(messenger.getMyself().getJid());
        MMChatBuddiesGridView grid = show("team");
        assertEquals(Arrays.asList("Me", "Ada", "Cy", "Add", "Remove"), cells(grid));

        // Child 4 is the Remove cell. In remove mode, the action cells go away, and a remove
        // button is shown on each member except the current user.
        grid.getChildAt(4).findViewById(R.id.imageButton).performClick();
        layout(grid);
        assertEquals(Arrays.asList("Me", "Ada", "Cy"), cells(grid));
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.btnRemove).getVisibility());
        View removeAda = grid.getChildAt(1).findViewById(R.id.btnRemove);
        assertEquals(View.VISIBLE, removeAda.getVisibility());

        // Removing Ada leaves the group with two members, with Cy at index 1, and the grid drops
        // her cell.
        removeAda.performClick();
        layout(grid);
        ZoomGroup team = messenger.getGroupById("team");
        assertEquals(2, team.getBuddyCount());
        assertEquals("Cy", team.getBuddyAt(1).getScreenName());
        assertEquals(Arrays.asList("Me", "Cy"), cells(grid));

        // For an unknown group id only the Add cell remains, with no cell for the current user.
        grid.setGroupId("gone");
        layout(grid);
        assertEquals(Arrays.asList("Add"), cells(grid));
    }

    @Test
    public void aGroupIDoNotOwnHasOnlyTheAddCell() {
        messenger.addBuddy("bob@xmpp", "Bob", false);
        seedTeam("bob@xmpp");
        MMChatBuddiesGridView grid = show("team");
        // Bob owns the group, so he is listed among the members in name order and no Remove cell
        // appears.
        assertEquals(Arrays.asList("Me", "Ada", "Bob", "Cy", "Add"), cells(grid));
    }
}
