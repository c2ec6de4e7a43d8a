/*
 * Sends one command to the media player over HTTP on a background thread and reports the outcome
 * through the activity. run rereads the settings from storage each time, so it uses the address
 * and version saved at that moment. It builds a GET URL to the PLoNK page on port 9999 and
 * discards the response body.
 */
package se.galriria.popcorn.remote.c;

import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;

import se.galriria.popcorn.remote.BaseActivity;
import se.galriria.popcorn.remote.b.IpSettings;
import se.galriria.popcorn.remote.util.AnalyticsTracker;

public class CommandThread extends Thread {

    private static final String TAG = "PchWorker";
    private final BaseActivity activity;
    /**
     * Each thread makes its own client, so one client is created per command sent.
     */
    private OkHttpClient client = new OkHttpClient();
    private CharSequence url;
    private String command;

    public CommandThread(BaseActivity activity, CharSequence url, String command) {
        this.activity = activity;
        this.url = url;
        this.command = command;
    }

    /**
     * Executes command to PCH
     * @param requestUrl the request URL
     * @return the response body
     */
    private String execute(String requestUrl) throws IOException {

        Request request = new Request.Builder().url(requestUrl).build();
        return client.newCall(request).execute().body().string();
    }

    @Override
    public void run() {

        try {
            IpSettings s = IpSettings.create(activity);
            final String req = "http://" + s.getPchIp() + ":9999/PLoNK_web/plonk_nmt.php?act="
                    + command
                    + "&device=" + s.getPchVersion()
                    + "&url=" + url;

            Log.d(TAG, "Request play; " + req);
            execute(req);
            activity.showMessage("Command Sent", false);
        } catch (Exception e) {
            // Any exception, from building the URL to reading the body, is tracked and then shown;
            // the nested catch keeps a failing showMessage from escaping the thread.
            AnalyticsTracker.trackException("Sending PCH Command", e);

            try {
                activity.showMessage("Failed:" + e.getMessage(), false);
            } catch (Exception e1) {
                //can ignore this
            }
        }
    }
}
