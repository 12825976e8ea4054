package com.belrozo.videobox.view.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrozo.videobox.ClientTestBase;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.MMFileContentMgr;
import com.belrozo.videobox.ptapp.ZoomFile;
import com.belrozo.videobox.viewmodel.MMSessionFilesViewModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

public class SessionFilesTest extends ClientTestBase {
    private static final String TEAM = "team";
    private static final String ADA = "ada@xmpp";

    private SimpleActivity activity;

    private MMFileContentMgr files() {
        return messenger.getFileContentMgr();
    }

    /** A group chat with Ada, where files are shared. */
    private void seedChat() {
        messenger.addBuddy(ADA, "Ada", false);
        messenger.addGroup(TEAM, "Team", ADA, Arrays.asList(ADA));
    }

    /**
     * A chat's info screen (a fragment on a host activity) opens the session's files in a mode;
     * the screen starts from the intent that fired.
     */
    private RecyclerView open(String sessionId, int fileMode) {
        ZMActivity host = hostActivity();
        Fragment chatInfo = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(chatInfo, "chatInfo").commitNow();
        MMSessionFilesFragment.launch(chatInfo, sessionId, fileMode, 5, null);
        return start(shadowOf(host).getNextStartedActivityForResult().intent);
    }

    private RecyclerView start(Intent intent) {
        assertEquals(SimpleActivity.class.getName(), intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        return list();
    }

    private RecyclerView list() {
        idle();
        layout(activity.getWindow().getDecorView());
        return activity.findViewById(R.id.rvItems);
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            names.add(holder == null ? "?" : ((TextView) holder.itemView.findViewById(R.id.txtFileName)).getText().toString());
        }
        return names;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the entry with that text of the menu dialog on top. */
    private static void tapMenuEntry(Dialog dialog, String text) {
        ListView menu = find(dialog.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View entry = menu.getAdapter().getView(i, null, menu);
            TextView label = entry.findViewById(R.id.txtLabel);
            if (label != null && text.contentEquals(label.getText())) {
                menu.performItemClick(entry, i, menu.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + text);
    }

    private static List<String> menuEntries(Dialog dialog) {
        ListView menu = find(dialog.getWindow().getDecorView(), ListView.class);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            TextView label = menu.getAdapter().getView(i, null, menu).findViewById(R.id.txtLabel);
            if (label != null) {
                entries.add(label.getText().toString());
            }
        }
        return entries;
    }

    @Test
    public void theFilesTabListsTheSessionsFilesNewestFirstAndScrollingToTheEndLoadsTheNextPage() {
        seedChat();
        for (int i = 0; i < 40; i++) {
            files().addFile(TEAM, "f" + i, String.format("file%02d.pdf", i), ADA, ZoomFile.KIND_FILE, 1000L + i);
        }
        files().addFile(TEAM, "wb", "Plan", ADA, ZoomFile.KIND_WHITEBOARD, 5000L);
        RecyclerView list = open(TEAM, 0);
        assertEquals("Files", ((TextView) view(R.id.txtTitle)).getText().toString());
        assertEquals(MMSessionFilesViewModel.PAGE_SIZE, list.getAdapter().getItemCount());
        assertEquals("file39.pdf", names(list).get(0));

        list.smoothScrollToPosition(MMSessionFilesViewModel.PAGE_SIZE - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        list = list();
        assertEquals(40, list.getAdapter().getItemCount());
    }
}
