/*
 * Shared base for the app's screens: it shows messages as a dialog or a toast, opens the settings
 * screen, and reports menu choices and start and stop to AnalyticsTracker. MainActivity calls
 * super.onOptionsItemSelected before its own items and falls back to them only when this returns
 * false, so each of its menu choices is tracked once here.
 */
package se.galriria.popcorn.remote;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import se.galriria.popcorn.remote.util.AnalyticsTracker;

public class BaseActivity extends AppCompatActivity {

    /**
     * The message dialog has only its OK button, which closes it.
     */
    static void handleDialogClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Shows the message in a dialog with an OK button, or else as a toast. Worker threads call this
     * too, so it always runs on the UI thread.
     */
    public void showMessage(final String message, final boolean asDialog) {
        runOnUiThread(() -> {
            if (asDialog) {
                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(R.string.ok, BaseDialogClickListener.getInstance())
                        .show();
            } else {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    /**
     * Tracks every item; subclasses handle their own items when this returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AnalyticsTracker.trackOptionsItem(this, item.getTitle());
        // The settings item is consumed here, so a subclass that calls this first never sees it.
        if (item.getItemId() == R.id.menu_settings) {
            showSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tracking runs after super.onStart and, in onStop, before super.onStop, so it is
        // bracketed inside the started period.
        AnalyticsTracker.trackActivityStart(this);
    }

    @Override
    protected void onStop() {
        AnalyticsTracker.trackActivityStop(this);
        super.onStop();
    }
}
