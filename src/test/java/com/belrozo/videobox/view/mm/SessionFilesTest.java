/*
 * Covers the screen that lists a chat's shared files, opened from a chat info fragment and run
 * inside SimpleActivity. open() starts it in a file mode (0 for files, 1 for images), start()
 * builds the activity from the fired intent, and list() drains the looper and lays out before
 * returning the RecyclerView. Tests therefore fetch the list again after anything that posts work.
 * Files are seeded through the file content manager with a sender and server time.
 */
package com.belrozo.videobox.view.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrozo.videobox.ClientTestBase;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.mediaplayer.ZMMediaPlayerActivity;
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

import us.zoom.proguard.SearchFilterHelper;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

public class SessionFilesTest extends ClientTestBase {
    /**
     * Used both as the group id and as the session id the screen is opened on.
     */
    private static final String TEAM = "team";
    private static final String ADA = "ada@xmpp";

    /**
     * Replaced by each start(), so after a folder tap it holds the folder's screen, not the first
     * one.
     */
    private SimpleActivity activity;

    private MMFileContentMgr files() {
        return messenger.getFileContentMgr();
    }

    /** A group chat with Ada, where files are shared. */
    private void seedChat() {
        messenger.addBuddy(ADA, "Ada", false);
        // Ada is the group's owner and also its only listed member.
        messenger.addGroup(TEAM, "Team", ADA, Arrays.asList(ADA));
    }

    /**
     * A chat's info screen (a fragment on a host activity) opens the session's files in a mode;
     * the screen starts from the intent that fired.
     */
    private RecyclerView open(String sessionId, int fileMode) {
        ZMActivity host = hostActivity();
        Fragment chatInfo = new Fragment();
        // launch needs a fragment, so a bare one is committed first; commitNow attaches it before
        // launch runs.
        host.getSupportFragmentManager().beginTransaction().add(chatInfo, "chatInfo").commitNow();
        // The trailing 5 and null are passed the same way in every test.
        MMSessionFilesFragment.launch(chatInfo, sessionId, fileMode, 5, null);
        // launch starts the screen for a result, so its intent is taken from the
        // started-for-result record, not the plain started list.
        return start(shadowOf(host).getNextStartedActivityForResult().intent);
    }

    private RecyclerView start(Intent intent) {
        // Every screen, the first and each folder's, must run inside SimpleActivity.
        assertEquals(SimpleActivity.class.getName(), intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        return list();
    }

    private RecyclerView list() {
        idle();
        layout(activity.getWindow().getDecorView());
        // The list is looked up by id each time, because a folder tap replaces activity.
        return activity.findViewById(R.id.rvItems);
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // Rows outside the laid-out area have no holder and show as "?" instead of failing, so
            // the list's length still matches the adapter's count.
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
        // The menu dialogs' list has no id to find it by, so the first ListView under the decor
        // view is taken.
        ListView menu = find(dialog.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // getView is called with no convertView, building a fresh entry only to read its
            // label.
            View entry = menu.getAdapter().getView(i, null, menu);
            TextView label = entry.findViewById(R.id.txtLabel);
            // contentEquals compares against the label's CharSequence directly, so styled text
            // still matches.
            if (label != null && text.contentEquals(label.getText())) {
                // performItemClick goes through the list's item click listener, as a real tap
                // would.
                menu.performItemClick(entry, i, menu.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        // A missing entry fails the test instead of passing silently without a click.
        throw new AssertionError("no menu entry " + text);
    }

    private static List<String> menuEntries(Dialog dialog) {
        ListView menu = find(dialog.getWindow().getDecorView(), ListView.class);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            TextView label = menu.getAdapter().getView(i, null, menu).findViewById(R.id.txtLabel);
            // Entries with no txtLabel view are skipped.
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
            // Forty files at server times 1000 to 1039; zero-padded names make file39.pdf the
            // newest, at 1039.
            files().addFile(TEAM, "f" + i, String.format("file%02d.pdf", i), ADA, ZoomFile.KIND_FILE, 1000L + i);
        }
        // The whiteboard has the latest time, 5000, yet file39.pdf is listed first and the final
        // count is forty, so the files tab leaves whiteboards out.
        files().addFile(TEAM, "wb", "Plan", ADA, ZoomFile.KIND_WHITEBOARD, 5000L);
        RecyclerView list = open(TEAM, 0);
        assertEquals("Files", ((TextView) view(R.id.txtTitle)).getText().toString());
        // Opening loads only the first page.
        assertEquals(MMSessionFilesViewModel.PAGE_SIZE, list.getAdapter().getItemCount());
        assertEquals("file39.pdf", names(list).get(0));

        // Scrolling to the last loaded row asks for the next page; three seconds of virtual time
        // let both the smooth scroll and the load finish.
        list.smoothScrollToPosition(MMSessionFilesViewModel.PAGE_SIZE - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        list = list();
        assertEquals(40, list.getAdapter().getItemCount());
    }

    @Test
    public void theImagesTabShowsTheImagesAsAGrid() {
        seedChat();
        files().addFile(TEAM, "i1", "beach.png", ADA, ZoomFile.KIND_IMAGE, 1000L);
        files().addFile(TEAM, "i2", "hill.jpg", ADA, ZoomFile.KIND_IMAGE, 2000L);
        files().addFile(TEAM, "f1", "notes.pdf", ADA, ZoomFile.KIND_FILE, 3000L);
        RecyclerView list = open(TEAM, 1);
        assertEquals("Images", ((TextView) view(R.id.txtTitle)).getText().toString());
        // Mode 1 lays the list out with a GridLayoutManager and leaves out the PDF.
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        // Newest first: hill.jpg at 2000 comes before beach.png at 1000.
        assertEquals(Arrays.asList("hill.jpg", "beach.png"), names(list));
        // View type 1 is the grid cell type.
        assertEquals(1, list.getAdapter().getItemViewType(0));   // a grid cell
        // Position 1 lies to the right of position 0, so the two cells share a row.
        assertTrue(row(list, 1).getLeft() > row(list, 0).getLeft());  // side by side
    }

    /** The filter screen's answer, as it would come back to the screen that opened it. */
    private void answerFilter(int fileType) {
        view(R.id.filters_btn).performClick();
        // The filter button starts the search filter screen for a result, and the request carries
        // ACTION_SEARCH_FILTER.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SearchFilterHelper.ACTION_SEARCH_FILTER, request.getAction());
        // receiveResult hands this answer to the activity's result handling, matched to the same
        // request.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("filters_serializable", new MMSearchFilterParams(fileType)));
        idle();
    }

    @Test
    public void filteringTheFilesTabToImagesTwiceShowsAGridWithOneSpacing() {
        seedChat();
        files().addFile(TEAM, "i1", "beach.png", ADA, ZoomFile.KIND_IMAGE, 1000L);
        files().addFile(TEAM, "f1", "notes.pdf", ADA, ZoomFile.KIND_FILE, 2000L);
        open(TEAM, 0);
        // Type 2 keeps only images. Applying it twice must not stack a second item decoration, so
        // the grid ends with exactly one.
        answerFilter(2);
        answerFilter(2);
        RecyclerView list = list();
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(Arrays.asList("beach.png"), names(list));
        assertEquals(1, list.getItemDecorationCount());
        // The button's label counts the active filters, here one.
        assertEquals("Filters (1)", ((TextView) view(R.id.filters_btn)).getText().toString());
    }

    @Test
    public void theFilesFilterShowsNoImages() {
        seedChat();
        files().addFile(TEAM, "i1", "beach.png", ADA, ZoomFile.KIND_IMAGE, 1000L);
        files().addFile(TEAM, "f1", "notes.pdf", ADA, ZoomFile.KIND_FILE, 2000L);
        open(TEAM, 0);
        // Type 1 keeps the document and leaves out the image.
        answerFilter(1);
        assertEquals(Arrays.asList("notes.pdf"), names(list()));
    }

    @Test
    public void theSortMenuReordersTheFilesByNameAToZ() {
        seedChat();
        files().addFile(TEAM, "f1", "budget.xlsx", ADA, ZoomFile.KIND_FILE, 3000L);
        files().addFile(TEAM, "f2", "agenda.pdf", ADA, ZoomFile.KIND_FILE, 1000L);
        files().addFile(TEAM, "f3", "Contract.pdf", ADA, ZoomFile.KIND_FILE, 2000L);
        RecyclerView list = open(TEAM, 0);
        // The default order is newest first by server time: 3000, 2000, 1000.
        assertEquals(Arrays.asList("budget.xlsx", "Contract.pdf", "agenda.pdf"), names(list));
        TextView sortBy = (TextView) view(R.id.sort_by_button);
        assertEquals("Most recently added", sortBy.getText().toString());

        sortBy.performClick();
        idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The sort menu offers two orders, and the button's label names the one in use.
        assertEquals(Arrays.asList("Name (A to Z)", "Most recently added"), menuEntries(menu));
        tapMenuEntry(menu, "Name (A to Z)");
        // The A to Z order ignores case: Contract.pdf follows budget.xlsx, whereas a plain
        // character-code order would put the capital C first.
        assertEquals(Arrays.asList("agenda.pdf", "budget.xlsx", "Contract.pdf"), names(list()));
        assertEquals("Name (A to Z)", sortBy.getText().toString());
    }

    @Test
    public void pullToRefreshReloadsTheFiles() {
        seedChat();
        files().addFile(TEAM, "f1", "agenda.pdf", ADA, ZoomFile.KIND_FILE, 1000L);
        RecyclerView list = open(TEAM, 0);
        files().addFile(TEAM, "f2", "minutes.pdf", ADA, ZoomFile.KIND_FILE, 2000L);
        // minutes.pdf was added after opening, so the list still has one row until it reloads.
        assertEquals(1, list.getAdapter().getItemCount());

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) view(R.id.swipeRefreshLayout);
        // SwipeRefreshLayout keeps its listener in the private mListener field, so reflection
        // reads it back.
        SwipeRefreshLayout.OnRefreshListener pulled = ReflectionHelpers.getField(swipe, "mListener");
        pulled.onRefresh();   // what the layout calls when the user pulls the list down and lets go
        assertEquals(Arrays.asList("minutes.pdf", "agenda.pdf"), names(list()));
        // Once the reload is done, the refresh spinner is turned off.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aLongPressOffersShareAndDeleteAndDeleteAfterItsConfirmRemovesTheFile() {
        seedChat();
        String me = messenger.getMyself().getJid();
        files().addFile(TEAM, "f1", "agenda.pdf", ADA, ZoomFile.KIND_FILE, 1000L);
        // mine.pdf is sent by the current user and is newer, so it sits at position 0.
        files().addFile(TEAM, "f2", "mine.pdf", me, ZoomFile.KIND_FILE, 2000L);
        RecyclerView list = open(TEAM, 0);

        row(list, 1).performLongClick();   // Ada's file: only Share
        assertEquals(Arrays.asList("Share"), menuEntries(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();

        row(list, 0).performLongClick();   // my file
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Share", "Delete"), menuEntries(menu));
        tapMenuEntry(menu, "Delete");
        // Delete first asks for confirmation in an AlertDialog; nothing is removed before the
        // positive button.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Confirming removes the file from the content manager and its row from the list.
        assertNull(files().getFileWithWebFileID("f2"));
        assertEquals(Arrays.asList("agenda.pdf"), names(list()));
    }

    @Test
    public void aFolderOpensTheSameScreenForItsFiles() {
        seedChat();
        // Folder listing needs the session's storage linked to a root and authorized. The true
        // flag marks Reports as a folder; the others are files.
        messenger.linkFileStorage(TEAM, "root");
        messenger.authorizeFileStorage(TEAM);
        messenger.addStorageNode(TEAM, "reports", "Reports", "root", true);
        messenger.addStorageNode(TEAM, "q1", "q1.pdf", "reports", false);
        messenger.addStorageNode(TEAM, "readme", "readme.txt", "root", false);
        // Draining applies the storage setup before the screen opens.
        idle();
        RecyclerView list = open(TEAM, 0);
        // Only the root's direct children appear, the folder and readme.txt, not q1.pdf inside
        // Reports.
        assertEquals(Arrays.asList("Reports", "readme.txt"), names(list));

        row(list, 0).performClick();
        // A folder tap starts another instance of the same screen for a result, and start()
        // switches activity over to it.
        list = start(shadowOf(activity).getNextStartedActivityForResult().intent);
        assertEquals("Reports", ((TextView) view(R.id.txtTitle)).getText().toString());
        assertEquals(Arrays.asList("q1.pdf"), names(list));
    }

    @Test
    public void aFileTapOpensTheViewer() {
        seedChat();
        files().addFile(TEAM, "f1", "agenda.pdf", ADA, ZoomFile.KIND_FILE, 1000L);
        RecyclerView list = open(TEAM, 0);
        row(list, 0).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The viewer also runs inside SimpleActivity, with its fragment named by
        // EXTRA_FRAGMENT_CLASS.
        assertEquals(MMContentFileViewerFragment.class.getName(), intent.getStringExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS));
        SimpleActivity viewer = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        idle();
        assertEquals("agenda.pdf", ((TextView) viewer.findViewById(R.id.txtFileName)).getText().toString());
        // For a name ending in .pdf the viewer shows the type application/pdf.
        assertEquals("Type: application/pdf", ((TextView) viewer.findViewById(R.id.txtContentType)).getText().toString());
    }

    @Test
    public void theViewerOfADownloadedVideoOpensThePlayerOnIt() {
        seedChat();
        files().addFile(TEAM, "v1", "clip.mp4", ADA, ZoomFile.KIND_FILE, 1000L);
        // Setting a local path marks the file as downloaded, and that is the case this test
        // covers.
        files().setLocalPath("v1", "/sdcard/Download/clip.mp4");
        RecyclerView list = open(TEAM, 0);
        row(list, 0).performClick();
        SimpleActivity viewer = Robolectric.buildActivity(SimpleActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        idle();

        assertEquals("Type: video/mp4", ((TextView) viewer.findViewById(R.id.txtContentType)).getText().toString());
        // The viewer starts the player on its own once it is set up; nothing is tapped.
        Intent player = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ZMMediaPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("/sdcard/Download/clip.mp4", player.getStringExtra(ZMMediaPlayerActivity.EXTRA_VIDEO_PATH));
    }

    @Test
    public void anErrorFromTheEngineShowsTheRetryTextAndRetryLoadsAgain() {
        seedChat();
        files().addFile(TEAM, "f1", "agenda.pdf", ADA, ZoomFile.KIND_FILE, 1000L);
        // The next call to the file manager fails with code 10011, so the first load shows the
        // retry text and no rows.
        files().failNextCall(10011);
        RecyclerView list = open(TEAM, 0);
        TextView retry = (TextView) view(R.id.txtLoadingError);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals("Couldn't load the files. Tap to retry", retry.getText().toString());
        assertEquals(0, list.getAdapter().getItemCount());

        retry.performClick();
        // Tapping the retry text hides it and loads again; that call succeeds, so the file now
        // appears.
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(Arrays.asList("agenda.pdf"), names(list()));
    }

    @Test
    public void backClosesTheScreen() {
        seedChat();
        open(TEAM, 0);
        view(R.id.btnBack).performClick();
        // Back finishes the hosting activity.
        assertTrue(activity.isFinishing());
    }
}
