/*
 * Click listener bound at creation to one CheckBox; each click passes that box and the clicked
 * view to the static SettingsActivity.handleCheckBoxClick.
 */
package se.galriria.popcorn.remote;

import android.view.View;
import android.widget.CheckBox;

final class CheckBoxClickListener
        implements View.OnClickListener {
    private final CheckBox checkBox;


    private CheckBoxClickListener(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public static View.OnClickListener create(CheckBox checkBox) {
        return new CheckBoxClickListener(checkBox);
    }

    public void onClick(View v) {
        SettingsActivity.handleCheckBoxClick(this.checkBox, v);
    }

}
