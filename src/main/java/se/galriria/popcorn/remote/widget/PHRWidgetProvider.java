/*
 * Home-screen widget that turns four button taps into remote-control commands. onUpdate binds each
 * button to a broadcast back to this class, tagged with one of four action strings. onReceive
 * matches the action and passes a key code and a character to sendCommand, which picks one by the
 * settings mode and calls RemoteFragment.sendCommands. Any other action is logged as unknown and
 * still handed to the superclass.
 */
package se.galriria.popcorn.remote.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import se.galriria.popcorn.remote.PopcornApplication;
import se.galriria.popcorn.remote.R;
import se.galriria.popcorn.remote.fragments.RemoteFragment;

public class PHRWidgetProvider extends AppWidgetProvider
{

    final private static String TAG = "Widget";

    /**
     * These strings tie the intents built in onUpdate to the comparisons in onReceive, so both
     * sides must change together.
     */
    final private static String REW_ACTION = "btn_rew_click";
    final private static String FWD_ACTION = "btn_fwd_click";
    final private static String PLAY_ACTION = "btn_play_click";
    final private static String PAUSE_ACTION = "btn_pause_click";

    /**
     * Sends the numeric code for version A and the character otherwise, checking the mode on each
     * click; a failed send is logged and dropped.
     */
    final private void sendCommand(int keyCode, char keyName)
    {
        try
        {
            RemoteFragment.sendCommands(null, PopcornApplication.getSettings().isVersionA() ? Integer.toString(keyCode) : Character.toString(keyName));
        }
        catch (Exception ex)
        {
            Log.e(TAG, "Failed to send command");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            final String action = intent.getAction();
            // A null action throws here and is caught below, so such a broadcast is only logged
            // and still reaches the superclass.
            if (action.equals(REW_ACTION))
            {
                Log.d(TAG, "REW");
                // Rewind sends "213" in version A and "w" otherwise; the other three branches
                // follow the same pattern.
                sendCommand(213, 'w');
            }
            else if (action.equals(PLAY_ACTION))
            {
                Log.d(TAG, "PLAY");
                sendCommand(233, 'y');
            }
            else if (action.equals(PAUSE_ACTION))
            {
                Log.d(TAG, "PAUSE");
                sendCommand(234, 'p');
            }
            else if (action.equals(FWD_ACTION))
            {
                Log.d(TAG, "FWD");
                sendCommand(214, 'f');
            }
            else
            {
                Log.w(TAG, "Unknown");
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "Error in onReceive", ex);
        }
        // Runs after the custom handling, so the framework's own widget broadcasts, which land in
        // the unknown branch above, are still dispatched to onUpdate.
        super.onReceive(context, intent);
    }

    /**
     * Ignores the passed id array and asks the manager for every instance of this provider, so
     * each placed widget is refreshed on any update.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int appWidgetId : appWidgetManager.getAppWidgetIds(new ComponentName(context, PHRWidgetProvider.class)))
        {
            // Get the layout for the App Widget and attach an on-click listener
            // to each button
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.phr_widget);

            // All four PendingIntents use request code 0 and stay distinct only because their
            // actions differ; reusing an action would make two buttons share one intent.
            Intent rew = new Intent(context, PHRWidgetProvider.class);
            rew.setAction(REW_ACTION);
            views.setOnClickPendingIntent(R.id.RewButton, PendingIntent.getBroadcast(context, 0, rew, 0));

            Intent play = new Intent(context, PHRWidgetProvider.class);
            play.setAction(PLAY_ACTION);
            views.setOnClickPendingIntent(R.id.PlayButton, PendingIntent.getBroadcast(context, 0, play, 0));

            Intent pause = new Intent(context, PHRWidgetProvider.class);
            pause.setAction(PAUSE_ACTION);
            views.setOnClickPendingIntent(R.id.PauseButton, PendingIntent.getBroadcast(context, 0, pause, 0));

            Intent fwd = new Intent(context, PHRWidgetProvider.class);
            fwd.setAction(FWD_ACTION);
            views.setOnClickPendingIntent(R.id.FwdButton, PendingIntent.getBroadcast(context, 0, fwd, 0));

            // Tell the AppWidgetManager to perform an update on the current app
            // widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

}
