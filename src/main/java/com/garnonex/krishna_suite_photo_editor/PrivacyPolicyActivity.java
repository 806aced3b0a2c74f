/*
 * Shows the bundled privacy.html asset in a WebView, with accept and cancel buttons wired to
 * PrivacyAcceptClickListener and PrivacyExitPromptListener. Opened with fromMenu true, the screen
 * hides those controls and shows an up button instead, leaving a read-only view. prefs and
 * prefsEditor open the preference file named by AppHelper.getPrefsName; this class writes nothing
 * to it itself.
 */
package com.garnonex.krishna_suite_photo_editor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.garnonex.krishna_suite_photo_editor.utils.AppHelper;

public class PrivacyPolicyActivity extends AppCompatActivity {

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    CardView controls;
    AppHelper appHelper;
    Button acceptButton, cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        appHelper = new AppHelper(this);
        prefs = getSharedPreferences(appHelper.getPrefsName(), MODE_PRIVATE);

        prefsEditor = prefs.edit();
        WebView webView = findViewById(R.id.policy);

        controls = findViewById(R.id.controls);
        acceptButton = findViewById(R.id.accept);
        cancelButton = findViewById(R.id.cancel);
        getSupportActionBar().setTitle("Privacy Policy");

        webView.loadUrl("file:///android_asset/privacy.html");

        Intent intent = getIntent();
        // A missing extra counts as false, so the accept and cancel controls show by default.
        boolean fromMenu = intent.getBooleanExtra("fromMenu", false);
        if (fromMenu) {
            controls.setVisibility(View.GONE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        acceptButton.setOnClickListener(new PrivacyAcceptClickListener(this));
        cancelButton.setOnClickListener(new PrivacyExitPromptListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow, shown only in the fromMenu case, behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
