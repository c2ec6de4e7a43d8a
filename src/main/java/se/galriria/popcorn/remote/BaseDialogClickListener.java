/*
 * Stateless dialog click listener; getInstance always returns the one eagerly created instance,
 * which forwards each click's dialog and button value to the static
 * BaseActivity.handleDialogClick.
 */
package se.galriria.popcorn.remote;

import android.content.DialogInterface;

final class BaseDialogClickListener
        implements DialogInterface.OnClickListener {
    private static final BaseDialogClickListener INSTANCE = new BaseDialogClickListener();


    private BaseDialogClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    public void onClick(DialogInterface dialog, int which) {
        BaseActivity.handleDialogClick(dialog, which);
    }

}
