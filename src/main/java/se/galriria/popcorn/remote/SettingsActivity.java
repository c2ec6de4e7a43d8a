/*
 * Settings screen: onCreate loads one IpSettings copy and fills the form, every checkbox or radio
 * change writes straight into that copy, and the IP fields are read only when saving. Back asks
 * whether to save; Save stores the copy, Discard drops it, and cancelling leaves the screen open.
 * Nothing reaches the store before Save, so PopcornApplication.getSettings keeps returning the old
 * values until then.
 */
package se.galriria.popcorn.remote;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import se.galriria.popcorn.remote.b.IpSettings;
import se.galriria.popcorn.remote.util.AnalyticsTracker;

/**
 * Edits every IpSettings value; the back key asks whether to save them.
 */
public class SettingsActivity extends BaseActivity {

    /**
     * In-memory copy edited by the listeners; it reaches the store only through handleSaveClick.
     */
    private IpSettings settings;
    private EditText pchIp;
    private EditText llinkIp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        settings = IpSettings.create(this);
        pchIp = findViewById(R.id.pch_ip);
        llinkIp = findViewById(R.id.llink_ip);
        pchIp.setText(settings.getPchIp());
        llinkIp.setText(settings.getLlinkIp());
        ((RadioButton) findViewById(settings.isVersionA() ? R.id.version_a : R.id.version_b)).setChecked(true);
        ((RadioButton) findViewById(R.id.version_a)).setOnCheckedChangeListener(SettingsCheckedChangeListener.create(this));
        bindCheckBox(R.id.keep_screen_on, R.id.keep_screen_on_label, settings.isScreenSleep());
        bindCheckBox(R.id.remember_navigation, R.id.remember_navigation_label, settings.isRememberNavigation());
        bindCheckBox(R.id.start_remote_on_play, R.id.start_remote_on_play_label, settings.isStartRemoteOnPlay());
        bindCheckBox(R.id.enable_llink, R.id.enable_llink_label, settings.isEnableLlink());
    }

    /**
     * setChecked runs before the listener is attached, so filling the form writes nothing back;
     * the label gets a click adapter that toggles this checkbox.
     */
    private void bindCheckBox(int checkBoxId, int labelId, boolean checked) {
        CheckBox checkBox = findViewById(checkBoxId);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(SettingsCheckedChangeListener.create(this));
        findViewById(labelId).setOnClickListener(CheckBoxClickListener.create(checkBox));
    }

    /**
     * A click on a checkbox's label toggles the checkbox.
     */
    static void handleCheckBoxClick(CheckBox checkBox, View clicked) {
        // toggle fires the checkbox's change listener, so a label click updates the settings just
        // like a direct click.
        checkBox.toggle();
    }

    /**
     * Only the version_a radio has a listener: when it becomes checked the version is VERSION_A,
     * and when it becomes unchecked the version is VERSION_B. Ids not listed change nothing.
     */
    static void handleCheckedChange(SettingsActivity activity, CompoundButton widget, boolean isChecked) {
        IpSettings s = activity.settings;
        int id = widget.getId();
        if (id == R.id.version_a) {
            s.setPchVersion(isChecked ? IpSettings.VERSION_A : IpSettings.VERSION_B);
        } else if (id == R.id.keep_screen_on) {
            s.setScreenSleep(isChecked);
        } else if (id == R.id.remember_navigation) {
            s.setRememberNavigation(isChecked);
        } else if (id == R.id.start_remote_on_play) {
            s.setStartRemoteOnPlay(isChecked);
        } else if (id == R.id.enable_llink) {
            s.setEnableLlink(isChecked);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back alone never closes the screen; only Save or Discard finish
        // it.
        new AlertDialog.Builder(this)
                .setMessage(R.string.save_settings)
                .setPositiveButton(R.string.save, SettingsSaveClickListener.create(this))
                .setNegativeButton(R.string.discard, SettingsDiscardClickListener.create(this))
                .setOnCancelListener(SettingsCancelListener.create(this))
                .show();
    }

    /**
     * Save: stores every value and closes the settings.
     */
    void handleSaveClick(DialogInterface dialog, int which) {
        // The IP fields have no listeners, so their text is taken only here, just before saving.
        settings.setPchIp(pchIp.getText().toString());
        settings.setLlinkIp(llinkIp.getText().toString());
        settings.save(this);
        finish();
    }

    /**
     * Discard: closes the settings without storing anything.
     */
    static void handleDiscardClick(SettingsActivity activity, DialogInterface dialog, int which) {
        activity.finish();
    }

    /**
     * Cancelling the question keeps the settings open for more editing.
     */
    static void handleCancel(SettingsActivity activity, DialogInterface dialog) {
        AnalyticsTracker.trackDialog(activity, "SettingsCancelled");
    }
}
