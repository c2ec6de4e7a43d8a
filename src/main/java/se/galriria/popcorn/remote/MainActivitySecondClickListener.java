package se.galriria.popcorn.remote;

import android.content.DialogInterface;

/**
 * Forwards clicks to MainActivity.handleSecondDialogClick and keeps the activity reachable for as
 * long as the dialog holds this listener.
 */
final class MainActivitySecondClickListener
        implements DialogInterface.OnClickListener {
    private final MainActivity activity;


    private MainActivitySecondClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(MainActivity activity) {
        return new MainActivitySecondClickListener(activity);
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.handleSecondDialogClick(dialog, which);
    }

}
