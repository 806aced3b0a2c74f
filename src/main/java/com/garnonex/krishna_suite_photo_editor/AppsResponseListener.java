/*
 * Turns the catalog JSON response into grid entries on the start screen. On a "fail" status or an
 * empty apps array it only hides the loading bar. Otherwise it stores the apps array, the optional
 * app_info and today's date in preferences, appends one AppEntry per app, refreshes the adapter
 * and then runs checkForUpdate.
 */
package com.garnonex.krishna_suite_photo_editor;

import android.view.View;

import com.android.volley.Response;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AppsResponseListener implements Response.Listener<JSONObject> {
    final StartActivity activity;

    AppsResponseListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.loadingBar.setVisibility(View.GONE);
        JSONArray apps;
        StartActivity.AppEntry appEntry;
        try {
            if (response.getString("status").equals("fail")) {
                return;
            }
            apps = response.getJSONArray("apps");
            if (apps.length() <= 0) {
                return;
            }
            if (response.has("app_info")) {
                activity.appInfo = response.getJSONObject("app_info");
                activity.prefsEditor.putString(StartActivity.appInfoKey, activity.appInfo.toString());
            }
            // loadApps formats today's date the same way, so its string comparison matches only on
            // the same calendar day.
            String fetchedDate = DateFormat.getDateInstance().format(new Date());
            activity.prefsEditor.putString(StartActivity.appDataKey, apps.toString());
            activity.prefsEditor.putString(StartActivity.dateKey, fetchedDate);
            // The values are committed here so that checkForUpdate, which reads appInfoKey back
            // from prefs, sees the new app_info.
            activity.prefsEditor.commit();
            for (int i = 0; i < apps.length(); i++) {
                JSONObject jsonApp = apps.getJSONObject(i),
                        jsonApplication = jsonApp.getJSONObject("Application");
                // AppEntry is an inner class of StartActivity, so it is created through the
                // activity instance.
                appEntry = activity.new AppEntry();
                appEntry.setName(jsonApplication.getString("name"));
                appEntry.setIconUrl(jsonApplication.getString("icon"));
                appEntry.setPackageName(jsonApplication.getString("package_name"));
                activity.appEntries.add(appEntry);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.appAdapter.notifyDataSetChanged();

        activity.checkForUpdate();
    }
}
