/*
 * Connects a NavigationFragment.ViewHolder to one row view. The constructor looks up text1 and
 * text2 by id and throws if either is missing or has another type. unbind() nulls both fields and
 * the target, so a second call throws IllegalStateException.
 */
package se.galriria.popcorn.remote.fragments;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import se.galriria.popcorn.remote.R;

public class NavigationFragment$ViewHolder_ViewBinding<T extends NavigationFragment.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public NavigationFragment$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, R.id.text2, "field 'text2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.text1 = null;
    target.text2 = null;

    this.target = null;
  }
}
