/*
 * Robolectric tests of sending remote keys: local servers on the player's key ports record what
 * arrives, so each test can compare the bytes sent for version A and version B, for the time-seek
 * dialog and for the home-screen widget. Connection failures are checked through the dialogs they
 * raise, including the one whose first button opens the settings.
 */
package se.galriria.popcorn.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.galriria.popcorn.remote.Servers.waitFor;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import se.galriria.popcorn.remote.b.IpSettings;
import se.galriria.popcorn.remote.widget.PHRWidgetProvider;

@RunWith(RobolectricTestRunner.class)
public class RemoteTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Browsing off, so the remote is the page. */
    private MainActivity start(String version) {
        Servers.configure(context, "", version, false);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The latest of count dialogs shown so far. */
    private static AlertDialog awaitDialogs(int count) {
        // Counts dialogs shown since the test began, so later calls pass the running total.
        waitFor(() -> ShadowDialog.getShownDialogs().size() >= count);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void keySendsTheCodeAndLineEndToVersionAAndTheCharacterToOthers() throws Exception {
        // Version A keys arrive on port 30002 and version B keys on port 30000.
        try (Servers a = Servers.keys(30002); Servers b = Servers.keys(30000)) {
            MainActivity activity = start(IpSettings.VERSION_A);
            activity.findViewById(R.id.PlayButton).performClick();
            // Play on version A: the key code followed by the platform line separator.
            assertEquals("233" + System.lineSeparator(), a.next());
            // The same activity picks up the new version, since the settings are read again for
            // each key.
            Servers.configure(context, "", IpSettings.VERSION_B, false);
            activity.findViewById(R.id.PlayButton).performClick();
            assertEquals("y", b.next());
        }
    }

    @Test
    public void timeSeekSendsItsKeyThenThePickedTimeDigits() throws Exception {
        try (Servers pch = Servers.keys(30000)) {
            MainActivity activity = start(IpSettings.VERSION_B);
            activity.findViewById(R.id.TimeSeekButton).performClick();
            AlertDialog dialog = awaitDialogs(1);
            TimePicker picker = dialog.findViewById(R.id.time_pick);
            // 13:05 covers an hour with two nonzero digits and a minute with a leading zero.
            picker.setHour(13);
            picker.setMinute(5);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StringBuilder sent = new StringBuilder();
            for (int i = 0; i < 5; i++) {
                sent.append(pch.next());
            }
            // Version B sends H for the time-seek key, then one character per digit.
            assertEquals("H1305", sent.toString());
        }
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Each of the five time-seek keys fails alike and shows its own dialog. */
    @Test
    public void connectionFailuresAreShownToTheUser() throws Exception {
        MainActivity activity = start(IpSettings.VERSION_A);
        // With no key server running, each of the five keys fails separately.
        activity.onTimeSet(0, 0);
        AlertDialog refused = awaitDialogs(5);
        assertEquals("Couldn't get I/O for the connection to: 127.0.0.1", message(refused));
        // This failure is a plain message, so its positive button is OK and closes it.
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !refused.isShowing());

        IpSettings settings = IpSettings.create(context);
        settings.setPchIp("pch.invalid");
        settings.save(context);
        activity.onTimeSet(0, 0);
        // Ten in total: five from the first round and five from this one.
        AlertDialog unknown = awaitDialogs(10);
        assertEquals("Unknown host: pch.invalid", message(unknown));
        shadowOf(activity).clearNextStartedActivities();
        // An unknown host offers settings, so the positive button starts SettingsActivity.
        unknown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A port whose accept queue is full drops the connect, which then times out.
        settings.setPchIp("127.0.0.1");
        settings.save(context);
        // Backlog of 1 and the socket never accepts, so queued connects soon fill it.
        try (ServerSocket full = new ServerSocket(30002, 1, InetAddress.getLoopbackAddress())) {
            List<Socket> queued = new ArrayList<>();
            try {
                // Up to 20 connects with a 300 ms timeout; the loop stops at the first one that
                // times out.
                for (int i = 0; i < 20; i++) {
                    Socket socket = new Socket();
                    queued.add(socket);
                    socket.connect(full.getLocalSocketAddress(), 300);
                }
            } catch (SocketTimeoutException queueFull) {
                // from here on connects time out
            }
            activity.onTimeSet(0, 0);
            // Fifteen in total; a connect that times out gives this message.
            assertEquals("Couldn't connect to: 127.0.0.1", message(awaitDialogs(15)));
            // Closes the queued client sockets; the try closes the server socket afterwards.
            for (Socket socket : queued) {
                socket.close();
            }
        }
    }

    @Test
    public void widgetButtonsSendTheirKeys() throws Exception {
        Servers.configure(context, "", IpSettings.VERSION_B, false);
        try (Servers pch = Servers.keys(30000)) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // Creates a widget instance from the provider so its buttons can be clicked.
            int id = shadowOf(manager).createWidget(PHRWidgetProvider.class, R.layout.phr_widget);
            View widget = shadowOf(manager).getViewFor(id);
            int[] buttons = {R.id.RewButton, R.id.PlayButton, R.id.PauseButton, R.id.FwdButton};
            StringBuilder sent = new StringBuilder();
            for (int button : buttons) {
                widget.findViewById(button).performClick();
                sent.append(pch.next());
            }
            // Rewind, play, pause and forward on version B send w, y, p and f.
            assertEquals("wypf", sent.toString());
        }
    }

    @Test
    public void widgetUpdateStillArrivesAfterAnUnknownOrMissingAction() {
        boolean[] updated = {false};
        PHRWidgetProvider provider = new PHRWidgetProvider() {
            @Override
            public void onUpdate(Context c, AppWidgetManager manager, int[] ids) {
                updated[0] = true;
            }
        };
        // An intent without an action must not trigger an update.
        provider.onReceive(context, new Intent());
        assertFalse(updated[0]);
        // A real update intent with one widget id still reaches onUpdate.
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {1});
        provider.onReceive(context, update);
        assertTrue(updated[0]);
    }
}
