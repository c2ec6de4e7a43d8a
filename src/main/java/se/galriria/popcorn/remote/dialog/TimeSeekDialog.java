/*
 * Shows a 24-hour time picker, reset to 00:00, in an alert dialog, and reports the chosen hour and
 * minute to the host context when OK is pressed. onAttach takes the listener from the context, and
 * onCreateDialog inflates the layout and binds the picker through ButterKnife. The OK click
 * reaches onOkClicked through DialogClickListener. The picker calls switch at API level 23 because
 * the older getters and setters are deprecated there.
 */
package se.galriria.popcorn.remote.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import se.galriria.popcorn.remote.R;

public class TimeSeekDialog extends DialogFragment {

  @BindView(R.id.time_pick)
  TimePicker mTimePicker;

  public static TimeSeekDialog newInstance() { return new TimeSeekDialog(); }

  // Listeners
  private TimeSetListener listener;

  public interface TimeSetListener {

    void onTimeSet(int hour, int minute);
  }

  /**
   * Relies on onAttach having set listener and onCreateDialog having bound mTimePicker; choosing
   * 01:30, for example, calls onTimeSet(1, 30).
   */
  final void onOkClicked(DialogInterface dialogInterface, int which) {
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      listener.onTimeSet(mTimePicker.getHour(), mTimePicker.getMinute());
    } else {
      //noinspection deprecation
      listener.onTimeSet(mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // Fails at attach time, so a host without the interface is found before any click.
    if(context instanceof TimeSetListener) {
      this.listener = (TimeSetListener) context;
    } else {
      throw new ClassCastException(context.toString()
          + " must implement TimeSetListener");
    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The view shown inside the dialog
    View view = LayoutInflater.from(getContext())
        .inflate(R.layout.dialog_layout_time_seek, null);
    // Must run before mTimePicker is used below, as the binding fills that field from the inflated
    // view.
    ButterKnife.bind(this, view);
    mTimePicker.setIs24HourView(true);
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      mTimePicker.setHour(0);
      mTimePicker.setMinute(0);
    } else {
      //noinspection deprecation
      mTimePicker.setCurrentHour(0);
      //noinspection deprecation
      mTimePicker.setCurrentMinute(0);

    }


    return new AlertDialog.Builder(getActivity())
        .setTitle(R.string.time_seek_title)
        .setView(view)
        .setPositiveButton(R.string.ok, DialogClickListener.create(this))
        .create();
  }
}
