/*
 * Opens the store listing for the app tapped in the start screen's grid. The tapped position
 * indexes activity.appEntries, which is the same list the grid adapter displays. The entry's
 * package name is stored on the activity as selectedPackage before the store intent is built.
 */
package com.garnonex.krishna_suite_photo_editor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

class AppItemClickListener implements AdapterView.OnItemClickListener {
    final StartActivity activity;

    AppItemClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StartActivity.AppEntry appEntry = activity.appEntries.get(position);
        activity.selectedPackage = appEntry.getPackageName();
        // Empty package names and the literal text "null" are skipped, so no listing is opened for
        // them. A JSON null reads back as that text.
        if (!activity.selectedPackage.equals("") &&
                !activity.selectedPackage.equals("null")) {
            Uri uri = Uri.parse("market://details?id=" + activity.selectedPackage);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

            // To count with Play market back button
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            // If no installed app handles the market scheme, the same listing is opened as a web
            // page instead.
            try {
                activity.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" +
                                activity.selectedPackage)));
            }
        }
    }
}
