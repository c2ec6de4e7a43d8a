/*
 * Shows a remote-control screen whose buttons each send one key to a networked player over TCP.
 * bindButtons gives every button a KeyClickListener holding a numeric code and a one-character
 * name; a click either opens the time-seek dialog or calls sendKeys, which picks code or name from
 * the isVersionA setting and passes the strings to sendCommands. sendCommands writes them in order
 * on a new background thread, and sendCommand opens, writes and closes a separate socket to the
 * configured host and port for each one. onResume sets or clears the window's keep-screen-on flag
 * from settings.
 */
package se.galriria.popcorn.remote.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import se.galriria.popcorn.remote.MainActivity;
import se.galriria.popcorn.remote.PopcornApplication;
import se.galriria.popcorn.remote.R;
import se.galriria.popcorn.remote.b.IpSettings;
import se.galriria.popcorn.remote.dialog.TimeSeekDialog;
import se.galriria.popcorn.remote.util.AnalyticsTracker;

public class RemoteFragment extends BaseFragment {
    private static final String TAG = "Remote";

    /**
     * Set in onCreateView before bindButtons runs, because bindKey looks up every button through
     * it.
     */
    private View rootView;


    /**
     * If the layout has no view with buttonId, findViewById returns null and this throws
     * NullPointerException, which onCreateView records and rethrows.
     */
    private void bindKey(int buttonId, int keyValue, char keyName) {
        rootView.findViewById(buttonId).setOnClickListener(new KeyClickListener(getMainActivity(), keyValue, keyName));
    }

    public static void sendKeys(final MainActivity activity, KeyClickListener... listeners) {
        // Read once per call, so every key in one batch uses the same format; for example Play
        // sends "233" when versionA is true and "y" otherwise.
        boolean versionA = PopcornApplication.getSettings().isVersionA();
        String[] keys = new String[listeners.length];

        for(int i=0; i<listeners.length; i++) {
            KeyClickListener listener = listeners[i];
            keys[i] = versionA ? listener.getKeyCode() : listener.getKeyName();
        }
        sendCommands(activity, keys);
    }

    /**
     * Commands in one call go out one after another on a single thread, keeping their order;
     * separate calls each start their own thread, so their commands can interleave.
     */
    public static void sendCommands(final MainActivity activity, final String... commands) {
        new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for(String command: commands) {
                            sendCommand(activity, command);
                        }
                    }
                }).start();
    }

    /**
     * Failures are caught per command, so sendCommands still goes on to the next command after one
     * fails.
     */
    private static void sendCommand(MainActivity activity, String command) {
        IpSettings settings = PopcornApplication.getSettings();
        Socket socket = null;
        PrintWriter out = null;

        Log.d(TAG, "Sending command1 '"+command+"'");
        AnalyticsTracker.trackAction(activity, "SendCommand");
        try {
            Log.v(TAG, "Creating socket");
            socket = new Socket();
            Log.v(TAG, "Binding socket");
            // Binding to null picks an ephemeral local port and address before connecting.
            socket.bind(null);
            Log.v(TAG, "Opening socket to " + settings.getPchIp() + ":" + settings.getPort());
            // The connect timeout is 1000 ms; when it runs out, the SocketTimeoutException branch
            // below reports the host as unreachable.
            socket.connect(new InetSocketAddress(settings.getPchIp(), settings.getPort()), 1000);

            Log.v(TAG, "Writing command to socket");
            // Auto-flush is off, so nothing is written to the socket until flush is called below.
            out = new PrintWriter(socket.getOutputStream(), false);

            out.print(command);
            // Version A commands end with a line separator; otherwise the bare key name is written
            // with no terminator.
            if (settings.isVersionA()) {
                out.println();
            }
            out.flush();
            Log.v(TAG, "Done sending command");
        } catch (UnknownHostException e) {
            AnalyticsTracker.trackException("sendCommand", e);
            Log.e(TAG, "Error connecting", e); // Unknown Host
            // activity is null when the call comes from KeyClickListener.onClick, so button
            // presses only log and track errors and show no message.
            if (activity != null) {
                activity.showError("Unknown host: " + settings.getPchIp(), true);
            }
        } catch (SocketTimeoutException e) {
            AnalyticsTracker.trackException("sendCommand", e);
            if (activity != null) {
                activity.showError("Couldn't connect to: " + settings.getPchIp(), false);
            }
        } catch (IOException e) {
            // Reached only for I/O errors other than the two above; those exceptions are
            // IOException subclasses, so their catches must stay ahead of this one.
            AnalyticsTracker.trackException("sendCommand", e);
            Log.e(TAG, "Error sending", e); // Error
            if (activity != null) {
                activity.showError("Couldn't get I/O for the connection to: " + settings.getPchIp(), false);
            }
        } finally {
            if (out != null) {
                out.close();
            }
            // Closed separately because the writer is null when connect fails, yet the socket
            // still has to be released.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    Log.e(TAG, "Error closing socket", e);
                }
            }
            Log.d(TAG, "sendCommand Complete");
        }
    }


    /**
     * Digit buttons use codes 241 to 250 and names '0' to '9', the same values the index
     * constructor derives, e.g. Button5 gives 246 and '5'.
     */
    private void bindButtons() {
        bindKey(R.id.RewButton, 213, 'w');
        bindKey(R.id.PlayButton, 233, 'y');
        bindKey(R.id.FwdButton, 214, 'f');

        bindKey(R.id.PrevButton, 219, 'E');
        bindKey(R.id.StopButton, 27, 's');
        bindKey(R.id.PauseButton, 234, 'p');
        bindKey(R.id.NextButton, 220, 'n');

        bindKey(R.id.BackButton, 141, 'v');
        bindKey(R.id.UpButton, 168, 'U');
        bindKey(R.id.SourceButton, 221, 'B');
        bindKey(R.id.LeftButton, 170, 'L');
        bindKey(R.id.OkButton, 13, '\n');
        bindKey(R.id.RightButton, 171, 'R');
        bindKey(R.id.InfoButton, 149, 'i');
        bindKey(R.id.DownButton, 169, 'D');
        bindKey(R.id.HomeButton, 208, 'O');

        // Code 145 is the one onClick intercepts to open the time-seek dialog instead of sending a
        // key.
        bindKey(R.id.TimeSeekButton, 145, 'H');
        bindKey(R.id.SlowButton, 217, 'd');
        bindKey(R.id.EjectButton, 239, 'j');
        bindKey(R.id.SubtitleButton, 235, 'b');
        bindKey(R.id.AudioButton, 216, 'a');
        bindKey(R.id.MenuButton, 9, 'm');
        bindKey(R.id.ZoomButton, 218, 'z');

        bindKey(R.id.RepeatButton, 144, 'r');
        bindKey(R.id.AngleButton, 236, 'N');
        bindKey(R.id.SetupButton, 140, 'e');
        bindKey(R.id.TvModeButton, 143, 'T');
        bindKey(R.id.MuteButton, 225, 'u');
        bindKey(R.id.VolumeUpButton, 158, '+');
        bindKey(R.id.VolumeDownButton, 159, '-');

        bindKey(R.id.Button1, 242, '1');
        bindKey(R.id.Button2, 243, '2');
        bindKey(R.id.Button3, 244, '3');
        bindKey(R.id.Button4, 245, '4');
        bindKey(R.id.Button5, 246, '5');
        bindKey(R.id.Button6, 247, '6');
        bindKey(R.id.Button7, 248, '7');
        bindKey(R.id.Button8, 249, '8');
        bindKey(R.id.Button9, 250, '9');
        bindKey(R.id.DelButton, 8, 'c');
        bindKey(R.id.Button0, 241, '0');
        bindKey(R.id.CapsButton, 252, '1');

        bindKey(R.id.RedButton, 222, ' ');
        bindKey(R.id.GreenButton, 223, ' ');
        bindKey(R.id.YellowButton, 224, ' ');
        bindKey(R.id.BlueButton, 226, ' ');
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_layout_remote, container, false);
        // A NullPointerException from binding is tracked and then rethrown, so view creation still
        // fails visibly.
        try {
            bindButtons();
            AnalyticsTracker.trackActivity(getActivity(), TAG);
        } catch (NullPointerException e) {
            AnalyticsTracker.trackException("Creating Remote failed", e);
            throw e;
        }

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Both branches are needed because the flag lives on the activity's window and would
        // otherwise keep the value from an earlier resume.
        Window w = getActivity().getWindow();
        if (PopcornApplication.getSettings().isScreenSleep()) {
            w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            w.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }




    /**
     * Holds a key's two wire forms as strings, so sendKeys can choose one without converting
     * again.
     */
    public static class KeyClickListener implements View.OnClickListener {
        private final MainActivity activity;
        private final String keyCode;
        private final String keyName;

        public KeyClickListener(MainActivity activity, int keyValue, char keyName) {
            this.activity = activity;
            this.keyCode = Integer.toString(keyValue);
            this.keyName = Character.toString(keyName);
        }

        /**
         * Derives both forms from a digit index, e.g. i = 3 gives code "244" and name '3' (48 +
         * 3); only 0 to 9 give digit characters.
         */
        public KeyClickListener(MainActivity activity, int i) {
            // Numbers are just ASCII
            this.activity = activity;
            this.keyCode = Integer.toString(241+i);
            this.keyName = Character.toString((char)(48+i));
        }

        public String getKeyCode() {
            return keyCode;
        }

        public String getKeyName() {
            return keyName;
        }

        @Override
        public void onClick(View view) {
            AnalyticsTracker.trackClickUIWithLabel(activity, "RemoteKey", keyCode);


            // Compared as strings because keyCode is stored as text; this matches TimeSeekButton
            // whatever the isVersionA setting is.
            if (Integer.toString(145).equals(keyCode)) {
                AnalyticsTracker.trackDialog(activity, "TimeSeek");
                // Show timeseek
                TimeSeekDialog timeSeekFragment = TimeSeekDialog.newInstance();
                timeSeekFragment.show(activity.getSupportFragmentManager(), "time_picker");
            } else {
                // Passes null as the activity, so sendCommand shows no error message for a key
                // sent from a button.
                sendKeys(null, this);
            }
        }
    }
}
