/*
 * Home screen that shows a grid from HomeGridAdapter with a banner ad, asks for any missing
 * runtime permissions when it is created, and sends menu choices and incoming intents to
 * AppHelper. onCreate passes its launch intent to AppHelper.handleIntent. onNewIntent replaces the
 * stored intent and passes it on only when it carries a non-empty notification_message extra.
 */
package com.garnonex.krishna_suite_photo_editor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garnonex.krishna_suite_photo_editor.adapter.HomeGridAdapter;
import com.garnonex.krishna_suite_photo_editor.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    GridView imageGrid;
    AppHelper appHelper;

    /**
     * Collects only the permissions not yet granted and asks for all of them in one request with
     * request code 1. Nothing is requested when every permission is already granted. INTERNET and
     * ACCESS_NETWORK_STATE are install-time permissions, so they are normally granted already and
     * rarely join the list.
     */
    private void checkPermissions() {
        // Check whether each permission is already granted or not.
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int internetPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
        int networkStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE);
        final List<String> permissions = new ArrayList<>();
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (internetPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.INTERNET);
        }
        if (networkStatePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }
        // If there is non granted permission in the list, then ask them to the user. The result
        // will be asynchronously delivered to onRequestPermissionsResult method.
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    permissions.toArray(new String[permissions.size()]),
                    1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appHelper = new AppHelper(this);
        // A failure while loading the banner is swallowed, so the home screen still opens without
        // the ad.
        try {
            AdView mAdView = findViewById(R.id.main_banner);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        } catch (Exception ignored) {

        }

        // Relies on the activity theme providing an action bar; getSupportActionBar returns null
        // without one.
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imageGrid = findViewById(R.id.image_grid);
        imageGrid.setAdapter(new HomeGridAdapter(this));
        // Runs on every creation, but permissions that are already granted are skipped.
        checkPermissions();
        appHelper.handleIntent(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_action, menu);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent instead of the launch
        // intent.
        setIntent(intent);
        if (getIntent() != null && getIntent().getStringExtra("notification_message") != null
                && !getIntent().getStringExtra("notification_message").equals("")) {
            appHelper.handleIntent(getIntent());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;

            // The remaining menu items are each handed to AppHelper.
            case R.id.privacy:
                appHelper.openPrivacyPolicy();
                return true;
            case R.id.share_app:
                appHelper.shareApp();
                return true;
            case R.id.more_app:
                appHelper.openMoreApps();
                return true;
            case R.id.rate_app:
                appHelper.rateApp();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
