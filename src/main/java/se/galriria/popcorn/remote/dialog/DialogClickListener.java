/*
 * Forwards a dialog button click to the package-private onOkClicked of the TimeSeekDialog it was
 * made for; TimeSeekDialog registers it as its OK button handler.
 */
package se.galriria.popcorn.remote.dialog;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {

  private final TimeSeekDialog dialog;

  private DialogClickListener(TimeSeekDialog dialog) { this.dialog = dialog; }

  public static DialogInterface.OnClickListener create(TimeSeekDialog dialog) {
    return new DialogClickListener(dialog);
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    dialog.onOkClicked(dialogInterface, which);
  }
}
