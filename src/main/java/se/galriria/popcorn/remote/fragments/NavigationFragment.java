/*
 * Browses directory listings served as XML by the host at the configured IP and lets the user play
 * a file there. navigateTo starts a DirectoryLoader thread that fetches and parses a listing into
 * a fresh EntryAdapter and posts results back through a Handler created in onCreate. Only the
 * loader registered last may set the shared path fields or update the status. Tapping a directory
 * opens it, and tapping a file opens a play dialog. That dialog sends a local "onBackPressed"
 * broadcast with playFile set, while the same broadcast without that extra moves to the parent
 * directory or finishes the activity at the top level.
 */
package se.galriria.popcorn.remote.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

import se.galriria.popcorn.remote.PopcornApplication;
import se.galriria.popcorn.remote.R;
import se.galriria.popcorn.remote.b.FeedItem;
import se.galriria.popcorn.remote.b.IpSettings;
import se.galriria.popcorn.remote.c.CommandThread;
import se.galriria.popcorn.remote.d.FeedHandler;
import se.galriria.popcorn.remote.util.AnalyticsTracker;
import se.galriria.popcorn.remote.util.StreamReader;

public class NavigationFragment extends BaseFragment {
    private static final String TAG = "Navigation";
    public static final int VIEW_TYPE_DIRECTORY = 0;
    public static final int VIEW_TYPE_FILE = 1;
    private static final String PATH_SEPARATOR = "/";

    /**
     * Created in onCreate on the UI thread, so posted work runs there. It is set to null in
     * onDestroy, and every poster checks for null so that late workers drop their updates.
     */
    private Handler handler;
    /**
     * Written only by the current loader from the parsed feed. If both paths are "/", or both are
     * empty, the back handling treats the view as the top level.
     */
    private String parentPath = "";
    private String currentPath = "";
    /**
     * Restored in onCreate from saved navigation and reloaded by every onResume. When null,
     * browsing starts at the host root.
     */
    private String currentUrl = null;
    private ListView listView;
    private EntryAdapter adapter;
    private ProgressBar progressBar;
    private TextView statusText;
    /**
     * Read by loader threads through isCurrentListing, so it is only changed under the fragment's
     * lock in setListingLoader.
     */
    private DirectoryLoader listingLoader;
    private FeedItem selectedItem;
    private CommandThread currentCommand;
    /**
     * One receiver serves both the play button and the back key, told apart by the playFile extra.
     * A missing intent or extra counts as back.
     */
    private BroadcastReceiver playReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean playFile = intent != null && intent.getBooleanExtra("playFile", false);
            if (playFile) {
                if (selectedItem != null) {
                    Log.d(TAG, "Play item");
                    AnalyticsTracker.trackAction(getActivity(), "Play Item");
                    sendCommand(selectedItem.getLink(), "playfile");
                    if (PopcornApplication.getSettings().isStartRemoteOnPlay()) {
                        startRemote();
                    }
                }
            } else {
                Log.d(TAG, "Back key in Browser");

                // For example, currentPath "/" with parentPath "/" finishes the activity, and so
                // does a pair of empty strings left from before any feed loaded. currentPath
                // "/Movies/" with parentPath "/" navigates to the root instead.
                boolean isTopLevelNavigation = (PATH_SEPARATOR.equals(currentPath) && PATH_SEPARATOR.equals(parentPath)) ||
                        (currentPath != null && parentPath != null && currentPath.length() == 0 && parentPath.length() == 0);
                if (isTopLevelNavigation) {
                    Log.d(TAG, "Is top level nav, exit app");
                    if (isAdded()) {
                        getActivity().finish();
                    }
                } else {
                    Log.d(TAG, "Back pressed - moving to parent directory");
                    final String url = "http://" + PopcornApplication.getSettings().getLlinkIp() + parentPath.replaceAll(" ", "%20");
                    Log.d(TAG, "Going to " + url);
                    navigateTo(url);
                }
            }
        }
    };

    /**
     * Both parameters are unused; the signature only matches DialogInterface.OnClickListener so it
     * can serve as a method reference. The broadcast reaches playReceiver, which plays
     * selectedItem.
     */
    private void sendPlayBroadcast(DialogInterface dialog, int which) {
        final Intent intent = new Intent("onBackPressed");
        intent.putExtra("playFile", true);
        LocalBroadcastManager.getInstance(getMainActivity()).sendBroadcast(intent);
    }

    /**
     * Must run on the UI thread because it touches views and replaces the adapter. Registering a
     * new loader interrupts the previous one and makes that loader's later status posts, error
     * reports and paths no-ops.
     */
    private void navigateTo(CharSequence url) {
        statusText.setText(R.string.status_loading);
        progressBar.setVisibility(View.VISIBLE);
        currentUrl = url.toString();
        Log.i(TAG, "PLONKING TO: " + currentUrl);
        IpSettings ipSettings = PopcornApplication.getSettings();
        if (ipSettings.isRememberNavigation()) {
            final String prefix = "http://" + ipSettings.getLlinkIp();
            Log.d(TAG, "currentGUID: " + currentUrl);
            Log.d(TAG, "pre: " + prefix);
            if (prefix.length() >= currentUrl.length()) {
                Log.d(TAG, "setNavigation to root");
                ipSettings.setNavigation("");
            } else {
                String setNav = currentUrl.substring(prefix.length());
                Log.d(TAG, "setNavigation: " +setNav);
                ipSettings.setNavigation(setNav);
            }
            ipSettings.save(getActivity());
        }
        // Order matters: the fresh adapter exists before the loader, which keeps it, so a superseded
        // loader fills only its own list; the loader becomes current before start().
        initAdapter();
        DirectoryLoader loader = new DirectoryLoader(url);
        setListingLoader(loader);
        loader.start();
    }

    /**
     * Each tag becomes a space, whitespace runs collapse, and backslashes are dropped. For
     * example, "<b>Hi</b>\n there" gives " Hi there". Tags that span a newline are not matched,
     * because '.' does not match line breaks.
     */
    public static String stripHtml(String description) {
        return description.replaceAll("<.*?>", " ").replaceAll("\\s+", " ").replaceAll("\\\\", "");
    }

    protected void sendCommand(CharSequence url, String command) {
        Log.d(TAG, "Sending command " + command);
        CommandThread commandThread = new CommandThread(getMainActivity(), url, command);
        // Registering the new command first interrupts the one it replaces.
        setCurrentCommand(commandThread);
        commandThread.start();
    }

    class DirectoryLoader extends Thread {
        /**
         * Each loader gets its own client, and the request runs synchronously on this thread.
         */
        private OkHttpClient client = new OkHttpClient();
        private final String url;
        /**
         * Captured once at construction. A superseded loader therefore keeps filling the adapter
         * that was current then, not the one navigateTo has since installed.
         */
        private final EntryAdapter entries = adapter;

        DirectoryLoader(CharSequence u) {
            url = u.toString();
        }

        /**
         * Runs on the UI thread through the handler, because the adapter must only change there.
         */
        final void clearEntries() {
            entries.clear();
        }

        final void showStatus(String status) {
            statusText.setText(status);
            progressBar.setVisibility(View.INVISIBLE);
        }

        /**
         * Runs on the UI thread and receives the host root URL. If the root also fails, run takes
         * the connection-error branch instead, so the retry does not loop.
         */
        final void showParseError(String url) {
            showMessage(getString(R.string.error_parsing_response));
            navigateTo(url);
        }

        @Override
        public void run() {
            try {
                Log.d(TAG, "Worker:updating status for URL: " + url);

                final String status = listDirectory(false);
                postStatus(status);

            } catch (Exception e) {
                // A superseded loader's failure, often from its interrupt, is dropped: it must not undo
                // the new listing.
                if (handler != null && isCurrentListing(this)) {
                    try {
                        AnalyticsTracker.trackException("Parsing XML", e);
                        IpSettings pref = PopcornApplication.getSettings();
                        final String local = "http://" + pref.getLlinkIp();
                        // A failing subdirectory sends the user back to the root. A failing root
                        // reports that the host could not be reached.
                        if (!local.equals(url)) {
                            handler.post(() -> showParseError(local));
                        } else {
                            final String message = getString(R.string.status_error_connecting_to_llink, pref.getLlinkIp());
                            postStatus(message);
                            showMessage(message);
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "App might have stopped by user but thread is still running");
                    }
                }
            }
        }
        /**
         * FeedHandler fills this loader's adapter while parsing. Only the current loader sets the
         * paths; parentPath keeps its previous value when the feed names no parent.
         */
        private String listDirectory(boolean escapeAmp) throws IOException, SAXException {
            String status;
            try {
                Log.d(TAG, "Listing dir at " + url);
                AnalyticsTracker.trackApplication(getActivity(), escapeAmp ? "SafeParseXml" : "ParseXml", "");
                String xml = fetchXml(url);
                // xml.getBytes() encodes with the platform default charset, while the parser below
                // is told UTF-8.
                InputStream inputStream = new ByteArrayInputStream(xml.getBytes());
                if (escapeAmp) {
                    inputStream = escapeAmpersands(inputStream);
                }
                FeedHandler feedHandler = new FeedHandler(entries);
                Xml.parse(inputStream, Xml.Encoding.UTF_8, feedHandler);
                // The adapter has been filled either way. The check only keeps a superseded loader
                // from overwriting the paths.
                if (isCurrentListing(this)) {
                    if (feedHandler.getParentDir() != null) {
                        parentPath = feedHandler.getParentDir();
                    }
                    currentPath = feedHandler.getCurrentDir();
                }
                // Even a superseded loader returns a status here; postStatus then discards it.
                status = currentPath;
            } catch (SAXException e) {
                // A second failure, or a failure after onDestroy, goes up to run's error handling.
                if (handler == null || escapeAmp) {
                    throw e;
                }
                // Retry once with unescaped ampersands fixed up
                handler.post(this::clearEntries);
                status = listDirectory(true);
            }
            return status;
        }
        private InputStream escapeAmpersands(InputStream inputStream) throws IOException {
            Log.d(TAG, "escapeAmpInXML");
            String in = StreamReader.readString(inputStream);
            // Escapes every & that is not followed by a or A. "Tom & Jerry" becomes "Tom &amp;
            // Jerry", and "&amp;" and "&apos;" are left unchanged, but "&lt;" becomes "&amp;lt;".
            // A & at the very end is not matched.
            String ret = in.replaceAll("&([^aA])", "&amp;$1");
            Log.d(TAG, "Read from new InputStream: " + ret);
            return new ByteArrayInputStream(ret.getBytes());
        }
        private String fetchXml(String url) throws IOException {
            Request request = new Request.Builder().url(url).build();
            // Reads the whole body into memory. A reply that is not valid XML surfaces later as a
            // SAXException from the parser.
            return client.newCall(request).execute().body().string();
        }
        private void logXml(String s) {
            StringBuilder line = new StringBuilder();
            s = s.replaceAll(">( |\t|\n|\r)+<", "><").replaceAll("></", "> </");
            char c, prev = ' ';
            for (int index = 0; index < s.length(); index++) {
                c = s.charAt(index);
                if (c == '<' && prev == '>') {
                    Log.v(TAG, ">>   " + line.toString());
                    line.delete(0, line.length());
                }
                line.append(c);
                prev = c;
            }
        }
        private void postStatus(String status) {
            // Drops the status if the fragment is destroyed or a newer listing has started.
            if (handler != null && isCurrentListing(this)) {
                handler.post(() -> showStatus(status));
            }
        }
    }

    /**
     * Rows for one listing. Adds must happen on the UI thread, which is why workers use
     * addItemOnUiThread.
     */
    public class EntryAdapter extends ArrayAdapter<FeedItem> {
        private final LayoutInflater inflater;
        EntryAdapter(Context ctxt, List<FeedItem> items) {
            super(ctxt, 0, items);
            inflater = LayoutInflater.from(ctxt);
        }
        /**
         * A directory tap loads that directory in place. A file tap records it as selectedItem and
         * asks for confirmation before playing.
         */
        final void onItemClicked(boolean isDirectory, FeedItem entry, View view) {
            if (isDirectory) {
                navigateTo(entry.getLink());
            } else {
                NavigationFragment.this.selectedItem = entry;
                if (NavigationFragment.this.selectedItem != null) {
                    showPlayDialog();
                }
            }
        }
        final void addItem(FeedItem entry) {
            add(entry);
        }
        /**
         * Safe to call from a worker thread. The add is posted to the UI thread, or dropped once
         * the fragment is destroyed.
         */
        public void addItemOnUiThread(FeedItem entry) {
            if (handler != null) {
                handler.post(() -> addItem(entry));
            }
        }
        @Override
        public int getViewTypeCount() {
            // Two view types keep ListView from handing a file row's view to a directory row,
            // because the two use different layouts.
            return 2;
        }
        @Override
        public int getItemViewType(int position) {
            FeedItem playListItem = getItem(position);
            if (playListItem.isDirectory()) {
                return VIEW_TYPE_DIRECTORY;
            } else {
                return VIEW_TYPE_FILE;
            }
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            final FeedItem entry = getItem(position);
            final boolean dir = entry.isDirectory();
            final ViewHolder holder;
            final String subText;
            // A recycled view already carries its ViewHolder as its tag, so lookups happen only on
            // first inflation.
            if (convertView == null) {
                view = inflater.inflate(dir ? R.layout.directory_item : R.layout.file_item, parent, false);
                holder = new ViewHolder();
                ButterKnife.bind(holder, view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder)convertView.getTag();
            }

            if (entry.getDescription() == null) {
                subText = "";
            } else {
                subText = stripHtml(entry.getDescription().toString());
            }
            holder.text1.setText(entry.getTitle());
            holder.text2.setText(subText);
            // An empty or whitespace-only description hides the second line so the row does not
            // keep a blank gap.
            holder.text2.setVisibility(subText == null || subText.trim().isEmpty() ? View.GONE : View.VISIBLE);
            view.setId(position);
            // The listener is set on every call because a recycled view still holds the previous
            // row's entry.
            view.setOnClickListener(clicked -> onItemClicked(dir, entry, clicked));

            return view;
        }
    }

    protected void startRemote() {
        AnalyticsTracker.trackAction(getActivity(), "Start remote");
        getMainActivity().showRemote();
    }

    /**
     * Must run before a loader is created, since each loader captures the adapter current at
     * construction.
     */
    public void initAdapter() {
        adapter = new EntryAdapter(getActivity(), new ArrayList<FeedItem>());
        listView.setAdapter(adapter);
    }

    /**
     * Synchronized on the fragment, like the other setters and checks below. Worker threads
     * compare themselves against these fields while the UI thread replaces them.
     */
    public synchronized void setCurrentCommand(CommandThread currentCommand) {
        if (this.currentCommand != null) {
            this.currentCommand.interrupt();
        }
        this.currentCommand = currentCommand;
    }

    public synchronized void setListingLoader(DirectoryLoader listingLoader) {
        if (this.listingLoader != null) {
            this.listingLoader.interrupt();
        }
        this.listingLoader = listingLoader;
    }

    public synchronized boolean isCurrentCommand(CommandThread command) {
        return this.currentCommand == command;
    }

    /**
     * Loaders call this before writing paths or posting status, so that only the newest listing
     * reaches the UI.
     */
    public synchronized boolean isCurrentListing(DirectoryLoader worker) {
        return listingLoader == worker;
    }

    /**
     * Does nothing when nothing is selected. Confirming sends the play broadcast instead of
     * playing directly.
     */
    public void showPlayDialog() {
        if (selectedItem != null) {
            new AlertDialog.Builder(getMainActivity())
                    .setTitle(R.string.play)
                    .setMessage(selectedItem.getTitle().toString())
                    .setPositiveButton(R.string.play, this::sendPlayBroadcast)
                    .create().show();
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach, so the receiver only hears broadcasts while the
        // fragment is attached.
        LocalBroadcastManager.getInstance(context).registerReceiver(playReceiver, new IntentFilter("onBackPressed"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "Create");

        setHasOptionsMenu(true);
        // The Handler binds to the thread that creates it; onCreate runs on the main thread.
        handler = new Handler();
        IpSettings settings = PopcornApplication.getSettings();
        // Saved navigation is used only when remembering is enabled and a path has been stored.
        // Otherwise onResume starts at the host root.
        if (settings.isRememberNavigation() && settings.hasNavigation()) {
            currentUrl = "http://" + settings.getLlinkIp() + settings.getNavigation();
        } else {
            currentUrl = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_layout_navigation, container, false);
        try {
            progressBar = view.findViewById(R.id.progressbar);
            statusText = view.findViewById(R.id.statustext);
            listView = view.findViewById(android.R.id.list);
            // Same setup as initAdapter. It lets a list exist before the first navigation.
            adapter = new EntryAdapter(getActivity(), new ArrayList<FeedItem>());
            listView.setAdapter(adapter);
            AnalyticsTracker.trackActivity(getActivity(), "Navigation");
        } catch (NullPointerException e) {
            AnalyticsTracker.trackException("Creating Navigation failed", e);
            // The failure is reported to analytics and then rethrown, so the fragment still fails
            // to create.
            throw e;
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Running loaders check for null before posting, so nulling this stops further UI updates
        // from them.
        this.handler = null;
        super.onDestroy();
    }
    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(playReceiver);
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "Resume");
        IpSettings settings = PopcornApplication.getSettings();
        // The keep-screen-on flag is added when isScreenSleep() is true and cleared otherwise.
        if (settings.isScreenSleep()) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        Log.d(TAG, "LLink IP = " + settings.getLlinkIp());
        // Without configuration there is no host to query, so the settings screen opens instead.
        if (!settings.isConfigured()) {
            getBaseActivity().showSettings();
        } else {
            CharSequence url;
            if (currentUrl == null) {
                url = "http://" + settings.getLlinkIp();
            } else {
                url = currentUrl;
            }
            // Every resume reloads the listing, which also restarts any load interrupted while
            // paused.
            navigateTo(url);
        }
    }

    /**
     * Holds the two text views of one row. The fields are filled by the binding class and kept as
     * the row view's tag.
     */
    static class ViewHolder {
        @BindView(R.id.text1) TextView text1;
        @BindView(R.id.text2) TextView text2;
    }

}
