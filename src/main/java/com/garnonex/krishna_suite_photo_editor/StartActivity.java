/*
 * Launcher screen showing a grid of apps from a remote catalog, plus start and rate buttons. On
 * first run it opens the privacy policy screen and finishes. Otherwise it sets up the ad banner,
 * the views and a Volley queue, then loadApps either rebuilds the grid from a same-day cache in
 * preferences or calls fetchApps. The response listener fills appEntries and then runs
 * checkForUpdate. The listener classes use its package-private fields, so appEntries, prefsEditor,
 * loadingBar and appAdapter are set before any request is queued.
 */
package com.garnonex.krishna_suite_photo_editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.garnonex.krishna_suite_photo_editor.utils.AppHelper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends AppCompatActivity {
    /**
     * Base URL of the catalog service; fetchApps appends the package name, the contact address and
     * a helper segment to it.
     */
    public static String apiUrl = "https://api.catalog.example/admin/api/getAllApplications/";
    public static String supportEmail = "developer@studio.example";
    /**
     * Preference keys. dateKey holds the day the catalog was fetched, appDataKey the raw apps
     * array and appInfoKey the app_info object.
     */
    public static String dateKey = "date";
    public static String appDataKey = "appData";
    public static String appInfoKey = "appInfo";
    /**
     * cachedAppData holds the apps JSON read back from preferences. selectedPackage is set by the
     * grid's click listener.
     */
    String cachedAppData, selectedPackage;
    GridView appGrid;
    ProgressBar loadingBar;
    Button startButton, rateButton;
    Intent launchIntent;
    SharedPreferences prefs;
    RequestQueue requestQueue;
    SharedPreferences.Editor prefsEditor;
    AppListAdapter appAdapter;
    AppHelper appHelper;
    /**
     * This app's package name and token from AppHelper; packageName is what the update button
     * opens in the store.
     */
    String packageName = "",
            appToken = "";
    JSONObject appInfo;
    /**
     * Backing list shared with the adapter. It is filled either by the cache path or by the
     * response listener, and the grid shows whatever it holds.
     */
    List<AppEntry> appEntries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise the system throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);

        appHelper = new AppHelper(this);
        packageName = appHelper.getAppPackageName();
        appToken = appHelper.getAppToken();
        // The preference file is named after the package name. isFirstRun, the catalog cache and
        // app_info all live in it.
        prefs = this.getSharedPreferences(
                appHelper.getAppPackageName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // isFirstRun defaults to true. A fresh install therefore goes to the policy screen, and
        // this activity finishes without building its views.
        if (prefs.getBoolean("isFirstRun", true)) {
            // Code to run once
            Intent intent = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
            startActivity(intent);
            finish();

        } else {
            MobileAds.initialize(this, getString(R.string.admob_app_id));
            // Any failure while loading the banner is swallowed, so the rest of the screen still
            // gets set up.
            try {
                AdView adView = this.findViewById(R.id.start_banner);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } catch (Exception e) {

            }

            appGrid = findViewById(R.id.app_list);
            loadingBar = findViewById(R.id.app_loader);
            startButton = findViewById(R.id.start);
            rateButton = findViewById(R.id.rate);
            prefsEditor = prefs.edit();

            // This queue carries the catalog request. It is separate from the queue inside
            // VolleySingleton, which serves the icons.
            requestQueue = Volley.newRequestQueue(this);

            // The adapter holds appEntries itself, so entries added later appear once
            // notifyDataSetChanged is called.
            appAdapter = new AppListAdapter(this, appEntries);
            appGrid.setAdapter(appAdapter);
            loadApps();

            appGrid.setOnItemClickListener(new AppItemClickListener(this));

            startButton.setOnClickListener(new OpenMainClickListener(this));
            rateButton.setOnClickListener(new RateClickListener(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each creation makes its own queue, so its worker threads end with the screen.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * Chooses between the cached catalog and a network fetch by comparing the stored fetch day
     * with today's date, both formatted by the default date format. For example, a cache dated the
     * day before, or no stored date, leads to fetchApps. A cache dated today is parsed into
     * AppEntry objects without any request.
     */
    private void loadApps() {
        String cachedDate = prefs.getString(dateKey, null),
                currentDate = DateFormat.getDateInstance().format(new Date());
        JSONArray cachedApps;
        if (cachedDate == null || !cachedDate.equals(currentDate)) {
            fetchApps();
        } else {
            // The cache path makes no request, so the loading bar is hidden here rather than by a
            // listener.
            loadingBar.setVisibility(View.GONE);
            AppEntry appEntry;
            cachedAppData = prefs.getString(appDataKey, null);
            if (cachedAppData.length() > 0) {
                try {
                    cachedApps = new JSONArray(cachedAppData);
                    for (int i = 0; i < cachedApps.length(); i++) {
                        JSONObject jsonApp = cachedApps.getJSONObject(i), jsonApplication;
                        // An app object with no fields, or an Application object with no fields,
                        // calls fetchApps; the loop goes on to add the remaining entries.
                        if (jsonApp.length() > 0) {
                            jsonApplication = jsonApp.getJSONObject("Application");
                            if (jsonApplication.length() > 0) {
                                appEntry = new AppEntry();
                                appEntry.setName(jsonApplication.getString("name"));
                                appEntry.setIconUrl(jsonApplication.getString("icon"));
                                appEntry.setPackageName(jsonApplication.getString("package_name"));
                                appEntries.add(appEntry);
                            } else {
                                fetchApps();
                            }

                        } else {
                            fetchApps();
                        }

                    }
                } catch (JSONException e) {
                    // The unreadable cache is cleared and the catalog fetched again, in place of
                    // the entries read before the error.
                    prefsEditor.putString(appDataKey, null);
                    prefsEditor.putString(dateKey, null);
                    prefsEditor.commit();
                    appEntries.clear();
                    fetchApps();
                }
            } else {
                fetchApps();
            }
        }
    }

    /**
     * Queues a GET for the catalog JSON. Volley delivers the result on the main thread, to
     * AppsResponseListener on success or to AppsErrorListener on failure.
     */
    private void fetchApps() {
        // appendPath encodes each segment, so the package name, email and helper segment end up
        // as separate URL parts, with ".json" added after the last one.
        String requestUrl = Uri.parse(apiUrl).buildUpon()
                .appendPath(appHelper.getAppPackageName())
                .appendPath(supportEmail)
                .appendPath(appHelper.getUrlSegment()).build().toString() + ".json";
        Log.d("api_url", requestUrl);
        JsonObjectRequest
                request = new JsonObjectRequest(Request.Method.GET,
                requestUrl,
                null,
                new AppsResponseListener(this),
                new AppsErrorListener(this));
        requestQueue.add(request);
    }

    /**
     * Reads app_info back from preferences and shows at most one dialog that the user cannot
     * cancel. It shows a replacement prompt when alternative_package names a package, and
     * otherwise an update prompt when current_version_code parses to a number above 3. For
     * example, a current_version_code of "5" with an empty alternative_package shows the update
     * dialog, while "2" shows nothing.
     */
    void checkForUpdate() {
        try {

            String appInfoStr = prefs.getString(appInfoKey, null);

            // Nothing is shown when app_info was never stored or is stored as an empty string.
            if (appInfoStr != null) {
                if (!appInfoStr.equals("")) {
                    JSONObject appInfo =
                            new JSONObject(appInfoStr),
                            extraSettings = appInfo.getJSONObject("extra_settings");

                    // getString and getJSONObject throw when a key is missing, so an app_info
                    // lacking these keys or extra_settings shows no dialog.
                    String currVersionCode = appInfo.getString("current_version_code"),
                            alternativePackage = appInfo.getString("alternative_package"),
                            removalMsg = appInfo.getString("alternative_message");
                    Dialog dialog;
                    // A non-empty alternative_package means the app is being replaced, so the user
                    // is sent to that package instead. A JSON null reads as the text "null".
                    if (alternativePackage != null && !alternativePackage.equals("")
                            && !alternativePackage.equals("null")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(extraSettings.getString("app_removal_title"));
                        builder.setMessage(removalMsg);
                        builder.setCancelable(false);
                        builder.setPositiveButton("Install", new InstallAlternativeListener(this, alternativePackage));
                        builder.setNegativeButton("Cancel", new DismissDialogListener(this));

                        dialog = builder.create();
                        dialog.show();
                    } else if (!currVersionCode.equals("")
                            && !currVersionCode.equals(null)
                            && !currVersionCode.equals("null")
                            && Integer.parseInt(currVersionCode) > 3) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(extraSettings.getString("app_update_title"));
                        builder.setMessage(extraSettings.getString("app_update_message"));
                        builder.setCancelable(false);
                        builder.setPositiveButton("Update", new UpdateClickListener(this));
                        builder.setNegativeButton("Cancel", new DismissUpdateListener(this));

                        dialog = builder.create();
                        dialog.show();
                    }
                }
            }
        } catch (JSONException | NumberFormatException ex) {
            // A version code that is not a number, such as "abc", also ends up here through
            // parseInt, so no dialog appears.
            ex.printStackTrace();
        }
    }

    /**
     * Process-wide holder of the request queue and image loader used for the grid icons.
     * getInstance creates it once under the class lock; later calls return the same instance
     * whatever context they pass.
     */
    public static class VolleySingleton {
        private static VolleySingleton instance = null;
        private RequestQueue requestQueue;
        /**
         * This field is static, so the context passed on creation stays referenced by the class;
         * AppListAdapter passes the application context.
         */
        private static Context context;
        private ImageLoader imageLoader;

        private VolleySingleton(Context context) {
            this.context = context;
            // requestQueue is still null at this point, so getRequestQueue builds and starts it
            // before the ImageLoader is created around it.
            requestQueue = getRequestQueue();
            imageLoader = new ImageLoader(requestQueue, new LruImageCache(this));
        }

        public static synchronized VolleySingleton getInstance(Context context) {
            if (instance == null) {
                instance = new VolleySingleton(context);
            }
            return instance;
        }

        public ImageLoader getImageLoader() {
            return imageLoader;
        }

        /**
         * Builds the queue lazily. It uses a disk cache in the app's cache directory capped at 10
         * * 1024 * 1024 = 10485760 bytes, and a HurlStack-based network.
         */
        public RequestQueue getRequestQueue() {
            if (requestQueue == null) {
                Cache cache =
                        new DiskBasedCache(context.getCacheDir(),
                                10 * 1024 * 1024);
                Network network =
                        new BasicNetwork(new HurlStack());
                requestQueue = new RequestQueue(cache, network);
                // Start the queue on first use
                requestQueue.start();
            }
            return requestQueue;
        }
    }

    /**
     * Grid adapter over the shared appEntries list. It uses the position as the item id and loads
     * each icon through the singleton's ImageLoader.
     */
    public class AppListAdapter extends BaseAdapter {
        private Activity activity;
        private LayoutInflater inflater;
        private List<AppEntry> entries;
        ImageLoader imageLoader;

        public AppListAdapter(Activity activity, List<AppEntry> entries) {
            this.activity = activity;
            this.entries = entries;
            imageLoader = VolleySingleton.getInstance(activity.getApplicationContext()).getImageLoader();
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int location) {
            return entries.get(location);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The inflater is looked up on the first getView call and then reused.
            if (inflater == null)
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Recycled views are reused as they are. The thumbnail and title below are set for
            // every position, so no stale content remains.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.app_list, null);



            if (imageLoader == null)
                imageLoader = VolleySingleton.getInstance(activity.getApplicationContext()).getImageLoader();
            NetworkImageView thumbNail = convertView
                    .findViewById(R.id.thumbnail);
            TextView title = convertView.findViewById(R.id.title);
            AppEntry appEntry = entries.get(position);
            // The ImageLoader checks LruImageCache for this URL before it makes a network request.
            thumbNail.setImageUrl(appEntry.getIconUrl(), imageLoader);
            title.setText(appEntry.getName());
            return convertView;
        }

    }

    /**
     * One catalog app, holding its display name, icon URL and the package name the grid click
     * opens in the store.
     */
    public class AppEntry {
        private String name,
                iconUrl,
                packageName;

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
