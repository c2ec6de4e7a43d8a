/*
 * Robolectric tests of browsing llink feeds: each test serves feed pages from a local HTTP server
 * keyed by path, points the settings at it with browsing on, starts MainActivity and waits on the
 * status text and the list size. They cover moving into and out of folders, playing a file on a
 * second server standing in for the player, restoring the remembered folder, failing or slow
 * feeds, an unreachable server and stripHtml.
 */
package se.galriria.popcorn.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.galriria.popcorn.remote.Servers.feed;
import static se.galriria.popcorn.remote.Servers.waitFor;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.galriria.popcorn.remote.b.FeedItem;
import se.galriria.popcorn.remote.b.IpSettings;
import se.galriria.popcorn.remote.fragments.NavigationFragment;
import se.galriria.popcorn.remote.fragments.RemoteFragment;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * Path to response body; tests fill it before start so the first request finds its page.
     */
    private final Map<String, String> pages = new HashMap<>();
    private Servers llink;
    private String root;
    private MainActivity activity;

    @Before
    public void startLlink() throws Exception {
        llink = Servers.http(0, pages);
        root = "http://127.0.0.1:" + llink.port();
        // The llink address with browsing enabled makes the browser the first page.
        Servers.configure(RuntimeEnvironment.getApplication(), "127.0.0.1:" + llink.port(), IpSettings.VERSION_A, true);
    }

    @After
    public void stopLlink() throws Exception {
        llink.close();
    }

    private ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return controller;
    }

    private ListView list() {
        return activity.findViewById(android.R.id.list);
    }

    private String status() {
        return ((TextView) activity.findViewById(R.id.statustext)).getText().toString();
    }

    private void awaitListing(String dir, int count) {
        // A listing counts as shown once the status names the folder and the list has that many
        // rows.
        waitFor(() -> status().equals(dir) && list().getAdapter().getCount() == count);
    }

    private void click(int row) {
        // Builds the row's view from the adapter and clicks it, as a tap would.
        list().getAdapter().getView(row, null, list()).performClick();
    }

    @Test
    public void browsesIntoAFolderAndBackThenClosesAtTheTop() {
        // As used here, feed takes the parent and current folder, then title, link and category
        // for each item.
        pages.put("/", feed("/", "/", "Movies", root + "/Movies/", "directory", "a.avi", root + "/a.avi", "file"));
        pages.put("/Movies/", feed("/", "/Movies/", "b.avi", root + "/Movies/b.avi", "file"));
        start();
        awaitListing("/", 2);
        click(0);
        awaitListing("/Movies/", 1);
        // Entering a folder stores it as the remembered navigation.
        assertEquals("/Movies/", IpSettings.create(activity).getNavigation());
        activity.onBackPressed();
        awaitListing("/", 2);
        activity.onBackPressed();
        // Back from the top folder closes the activity.
        waitFor(activity::isFinishing);
    }

    @Test
    public void playsAFileOnThePchAndShowsTheRemote() throws Exception {
        pages.put("/", feed("/", "/", "a b.avi", root + "/a b.avi", "file"));
        // The player's web endpoint on port 9999 just answers ok.
        try (Servers pch = Servers.http(9999, Map.of("/PLoNK_web/plonk_nmt.php", "ok"))) {
            start();
            awaitListing("/", 1);
            click(0);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The space in the file name reaches the player as %20 inside the url parameter.
            assertEquals("/PLoNK_web/plonk_nmt.php?act=playfile&device=a100&url=" + root + "/a%20b.avi", pch.next());
            waitFor(() -> "Command Sent".equals(ShadowToast.getTextOfLatestToast()));
            // After playing, the remote replaces the browser.
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RemoteFragment);
        }
    }

    @Test
    public void restoresTheRememberedFolderAndKeepsFeedRules() throws Exception {
        // An item outside the channel is ignored, the item's own parent_dir and curr_dir do not
        // override the channel's, and a bare & in a title is still read.
        pages.put("/x/", "<rss><item><title/></item><channel><parent_dir>/</parent_dir><curr_dir>/x/</curr_dir>"
                + "<item><title>Tom & Jerry</title><link>" + root + "/t.avi</link><parent_dir>/bad/</parent_dir>"
                + "<curr_dir>/bad/</curr_dir><category>file</category></item></channel></rss>");
        pages.put("/", feed("/", "/"));
        IpSettings settings = IpSettings.create(RuntimeEnvironment.getApplication());
        // Saved before start so the browser opens in /x/ instead of the top.
        settings.setNavigation("/x/");
        settings.save(RuntimeEnvironment.getApplication());
        start();
        awaitListing("/x/", 1);
        assertEquals("Tom & Jerry", ((FeedItem) list().getAdapter().getItem(0)).getTitle());
        activity.onBackPressed();
        awaitListing("/", 0);
        // The retry fetches the folder again; back goes to the channel's parent.
        assertEquals(List.of("/x/", "/x/", "/"), new ArrayList<>(llink.received));
    }

    @Test
    public void aFeedThatStillFailsShowsAMessageAndGoesBackToTheTop() {
        pages.put("/", feed("/", "/", "Bad", root + "/bad/", "directory"));
        // Malformed XML, so parsing fails even when tried again.
        pages.put("/bad/", "<rss><channel><item>&&<</channel>");
        start();
        awaitListing("/", 1);
        click(0);
        waitFor(() -> activity.getString(R.string.error_parsing_response).equals(ShadowToast.getTextOfLatestToast()));
        awaitListing("/", 1);
    }

    @Test
    public void aFolderLeftWhileLoadingDoesNotUndoTheNextOne() throws Exception {
        CountDownLatch leave = new CountDownLatch(1);
        // Every request to this server blocks until the latch opens, then gets no page.
        try (Servers slow = Servers.http(0, new HashMap<String, String>() {
            @Override
            public String get(Object path) {
                try {
                    leave.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return null;
            }
        })) {
            pages.put("/", feed("/", "/", "Movies", root + "/Movies/", "directory", "Fast", root + "/fast/", "directory"));
            pages.put("/Movies/", feed("/", "/Movies/", "Slow", "http://127.0.0.1:" + slow.port() + "/slow/", "directory"));
            pages.put("/fast/", feed("/", "/fast/", "a.avi", root + "/fast/a.avi", "file"));
            try {
                start();
                awaitListing("/", 2);
                click(0);
                awaitListing("/Movies/", 1);
                click(0);
                // Waits until the slow request has arrived, so the folder is mid-load when back is
                // pressed.
                slow.next();
                activity.onBackPressed();
                awaitListing("/", 2);
                // Opens the second folder while the abandoned load is still blocked.
                click(1);
                awaitListing("/fast/", 1);
            } finally {
                // The left folder's request now fails.
                leave.countDown();
            }
            // The abandoned load must have ended before the status is checked, or its late failure
            // could still land afterwards.
            waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> t.getClass().getSimpleName().equals("DirectoryLoader")));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("/fast/", status());
            // The slow folder's request went to the other server, so llink saw only these four.
            assertEquals(List.of("/", "/Movies/", "/", "/fast/"), new ArrayList<>(llink.received));
        }
    }

    @Test
    public void anUnreachableServerIsNamedInTheStatus() throws Exception {
        // Closing the server before start leaves its port with nothing listening.
        llink.close();
        start();
        String message = "Could not connect to llink at 127.0.0.1:" + llink.port();
        // The same text must appear in the status line and as a toast.
        waitFor(() -> status().equals(message) && message.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void stripHtmlSpacesOutTagsAndDropsBackslashes() {
        assertEquals(" Hi there", NavigationFragment.stripHtml("<b>Hi</b>\n\\there"));
    }
}
