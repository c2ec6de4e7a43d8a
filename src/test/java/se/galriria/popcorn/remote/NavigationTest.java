package se.galriria.popcorn.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static se.galriria.popcorn.remote.Servers.feed;
import static se.galriria.popcorn.remote.Servers.waitFor;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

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

import se.galriria.popcorn.remote.b.IpSettings;
import se.galriria.popcorn.remote.fragments.RemoteFragment;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private final Map<String, String> pages = new HashMap<>();
    private Servers llink;
    private String root;
    private MainActivity activity;

    @Before
    public void startLlink() throws Exception {
        llink = Servers.http(0, pages);
        root = "http://127.0.0.1:" + llink.port();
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
        waitFor(() -> status().equals(dir) && list().getAdapter().getCount() == count);
    }

    private void click(int row) {
        list().getAdapter().getView(row, null, list()).performClick();
    }

    @Test
    public void browsesIntoAFolderAndBackThenClosesAtTheTop() {
        pages.put("/", feed("/", "/", "Movies", root + "/Movies/", "directory", "a.avi", root + "/a.avi", "file"));
        pages.put("/Movies/", feed("/", "/Movies/", "b.avi", root + "/Movies/b.avi", "file"));
        start();
        awaitListing("/", 2);
        click(0);
        awaitListing("/Movies/", 1);
        assertEquals("/Movies/", IpSettings.create(activity).getNavigation());
        activity.onBackPressed();
        awaitListing("/", 2);
        activity.onBackPressed();
        waitFor(activity::isFinishing);
    }

    @Test
    public void playsAFileOnThePchAndShowsTheRemote() throws Exception {
        pages.put("/", feed("/", "/", "a b.avi", root + "/a b.avi", "file"));
        try (Servers pch = Servers.http(9999, Map.of("/PLoNK_web/plonk_nmt.php", "ok"))) {
            start();
            awaitListing("/", 1);
            click(0);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals("/PLoNK_web/plonk_nmt.php?act=playfile&device=a100&url=" + root + "/a%20b.avi", pch.next());
            waitFor(() -> "Command Sent".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RemoteFragment);
        }
    }
}
