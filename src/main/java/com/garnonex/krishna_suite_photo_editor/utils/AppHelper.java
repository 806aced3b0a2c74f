package com.garnonex.krishna_suite_photo_editor.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;

import com.garnonex.krishna_suite_photo_editor.PrivacyPolicyActivity;
import com.garnonex.krishna_suite_photo_editor.R;

import java.io.File;

/**
 * The app's shared chores for one activity: its names and token, store pages, sharing and the
 * files that pictures are written to.
 */
public class AppHelper {
    static final String storeWebUrl = "https://play.google.com/store/apps/";
    final Activity activity;

    public AppHelper(Activity activity) {
        this.activity = activity;
    }

    public String getAppPackageName() {
        return activity.getPackageName();
    }

    /**
     * The preferences file that holds isFirstRun; StartActivity reads it under the package name.
     */
    public String getPrefsName() {
        return getAppPackageName();
    }

    public String getAppToken() {
        return activity.getString(R.string.app_token);
    }

    /**
     * The last path part of the catalog request: the app's token.
     */
    public String getUrlSegment() {
        return getAppToken();
    }

    public String getAppLink() {
        return storeWebUrl + "details?id=" + getAppPackageName();
    }

    /**
     * Opens the store app at the package's page, or the web store page when no store app is there.
     */
    public void openPlayStore(String packageName) {
        openStore("market://details?id=" + packageName, storeWebUrl + "details?id=" + packageName);
    }

    public void rateApp() {
        openPlayStore(getAppPackageName());
    }

    /**
     * Opens the store's list of this developer's apps.
     */
    public void openMoreApps() {
        String developer = activity.getString(R.string.developer_name);
        openStore("market://search?q=pub:" + developer, storeWebUrl + "developer?id=" + developer);
    }

    private void openStore(String marketUrl, String webUrl) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }

    public void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Try " + activity.getString(R.string.app_name)
                + ": " + getAppLink());
        activity.startActivity(Intent.createChooser(shareIntent, "Share App via"));
    }

    public void openPrivacyPolicy() {
        Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
        intent.putExtra("fromMenu", true);
        activity.startActivity(intent);
    }

    /**
     * Shows the notification message that the intent carries, if any.
     */
    public void handleIntent(Intent intent) {
        String message = intent == null ? null : intent.getStringExtra("notification_message");
        if (message != null && !message.equals("")) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.app_name)
                    .setMessage(message)
                    .setPositiveButton("OK", null)
                    .show();
        }
    }

    /**
     * The new file that a picture is written to: in the cache folder that the FileProvider shares
     * when forShare, else in the app's folder of the public pictures folder.
     */
    public File prepareImage(boolean forShare) {
        File dir = forShare ? new File(activity.getCacheDir(), "shared")
                : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name));
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }
}
