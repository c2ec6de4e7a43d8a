/*
 * Fills TimeSeekDialog's time picker field from a view by its id, throwing if that view is absent,
 * and unbind clears the field again.
 */
package se.galriria.popcorn.remote.dialog;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import se.galriria.popcorn.remote.R;

public class TimeSeekDialog_ViewBinding<T extends TimeSeekDialog> implements Unbinder {
  protected T target;

  @UiThread
  public TimeSeekDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.mTimePicker = Utils.findRequiredViewAsType(source, R.id.time_pick, "field 'mTimePicker'", TimePicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled after the first.
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.mTimePicker = null;

    this.target = null;
  }
}
