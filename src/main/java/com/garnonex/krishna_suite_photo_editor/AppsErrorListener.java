/*
 * Handles a failed catalog request by hiding the start screen's loading bar. The grid stays as it
 * was, and this listener makes no retry.
 */
package com.garnonex.krishna_suite_photo_editor;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AppsErrorListener implements Response.ErrorListener {
    final StartActivity activity;

    AppsErrorListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loadingBar.setVisibility(View.GONE);
    }
}
