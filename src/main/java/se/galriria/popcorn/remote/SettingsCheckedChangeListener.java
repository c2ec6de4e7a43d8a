/*
 * Checked-change listener that keeps the SettingsActivity given to create and forwards each
 * toggle, with the widget and its new checked state, to the static
 * SettingsActivity.handleCheckedChange.
 */
package se.galriria.popcorn.remote;

import android.widget.CompoundButton;

final class SettingsCheckedChangeListener
        implements CompoundButton.OnCheckedChangeListener {
    private final SettingsActivity activity;


    private SettingsCheckedChangeListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public static CompoundButton.OnCheckedChangeListener create(SettingsActivity activity) {
        return new SettingsCheckedChangeListener(activity);
    }

    public void onCheckedChanged(CompoundButton widget, boolean isChecked) {
        SettingsActivity.handleCheckedChange(this.activity, widget, isChecked);
    }

}
