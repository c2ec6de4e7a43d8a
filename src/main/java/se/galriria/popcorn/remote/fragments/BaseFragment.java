/*
 * Base class for the app's fragments that hands work to the hosting activity. It casts
 * getActivity() to BaseActivity or MainActivity, so a fragment must be attached to one of those or
 * the cast throws. It adds the pch_menu items to the options menu and passes every selected item
 * to the host activity's handler.
 */
package se.galriria.popcorn.remote.fragments;

import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import se.galriria.popcorn.remote.BaseActivity;
import se.galriria.popcorn.remote.MainActivity;
import se.galriria.popcorn.remote.R;

public class BaseFragment extends Fragment {

    protected BaseActivity getBaseActivity() {
        return (BaseActivity) this.getActivity();
    }

    public final void showMessage(String message) {
        getBaseActivity().showMessage(message, false);
    }

    public final MainActivity getMainActivity() {
        return (MainActivity)this.getActivity();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu,inflater);
        inflater.inflate(R.menu.pch_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return getBaseActivity().onOptionsItemSelected(item);
    }
}
