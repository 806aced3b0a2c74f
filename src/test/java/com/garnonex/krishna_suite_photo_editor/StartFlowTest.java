/*
 * Robolectric tests of the launch path and the start screen, run against a real local HTTP server
 * that serves catalog rows from a TSV file. Each test gets its own server on a free port, and
 * StartActivity.apiUrl is pointed at it before any screen is built. The tests cover the policy
 * gate, the catalog grid and its daily cache in the preferences, failed requests, the removal and
 * update notices, and the buttons' targets.
 */
package com.garnonex.krishna_suite_photo_editor;

import static com.garnonex.krishna_suite_photo_editor.TestSupport.acceptPolicy;
import static com.garnonex.krishna_suite_photo_editor.TestSupport.click;
import static com.garnonex.krishna_suite_photo_editor.TestSupport.context;
import static com.garnonex.krishna_suite_photo_editor.TestSupport.idleUntil;
import static com.garnonex.krishna_suite_photo_editor.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Date;

import catalog.CatalogServer;

/** Privacy policy, start screen and its catalog, notices and buttons. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * The running catalog server, which serve replaces and which is stopped after each test.
     */
    HttpServer server;

    @Before
    public void startCatalog() throws Exception {
        // A relative path, so the tests must run with the project folder as the working directory.
        serve(new File("stubs/catalog/apps.tsv"));
    }

    @After
    public void stopCatalog() {
        server.stop(0);
    }

    /**
     * Stops any earlier server, then starts one on port 0 so the system picks a free port, and
     * rewrites apiUrl to that port. apiUrl is static, so the new value stays in place until the
     * next serve.
     */
    void serve(File data) throws Exception {
        if (server != null) {
            server.stop(0);
        }
        server = CatalogServer.start(0, data);
        StartActivity.apiUrl = "http://127.0.0.1:" + server.getAddress().getPort()
                + "/admin/api/getAllApplications/";
    }

    /**
     * Waits until the loading bar is gone, a state that both finished and failed requests must
     * reach, so callers see the settled screen.
     */
    StartActivity startScreen() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        idleUntil(() -> activity.loadingBar.getVisibility() == View.GONE);
        return activity;
    }

    static TextView dialogText(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    /** Stores app_info as a fetch would and runs the check; the notice it shows, or null. */
    static AlertDialog noticeFor(StartActivity activity, String version, String alternative) {
        // Clears earlier dialogs, so the return value is only what this check shows. The stored
        // JSON mimics a fetch: the given version string, the alternative as raw JSON (a quoted
        // empty string or the bare word null), an empty alternative message, and the removal and
        // update titles.
        ShadowDialog.reset();
        activity.prefs.edit().putString(StartActivity.appInfoKey, "{\"current_version_code\":\"" + version
                + "\",\"alternative_package\":" + alternative + ",\"alternative_message\":\"\",\"extra_settings\":"
                + "{\"app_removal_title\":\"Moved\",\"app_update_title\":\"Update\",\"app_update_message\":\"New\"}}").commit();
        // Runs the check directly on the live screen. getLatestDialog is null when nothing was
        // shown since the reset.
        activity.checkForUpdate();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The README's start command runs this: the launcher, the policy, then the start screen. */
    @Test
    public void launcherShowsPolicyThenCatalog() throws Exception {
        // On a fresh launch the start screen must send the user to the policy first.
        Robolectric.buildActivity(StartActivity.class).setup();
        Intent policy = nextStarted();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());

        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        // Opened without fromMenu, the policy shows its controls and loads the bundled page.
        // Opening the asset also proves that it is packaged.
        assertEquals(View.VISIBLE, privacy.controls.getVisibility());
        assertEquals("file:///android_asset/privacy.html",
                shadowOf((WebView) privacy.findViewById(R.id.policy)).getLastLoadedUrl());
        privacy.getAssets().open("privacy.html").close();
        privacy.acceptButton.performClick();
        Intent start = nextStarted();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());

        StartActivity activity = Robolectric.buildActivity(StartActivity.class, start).setup().get();
        // Waits for the fetch until the grid holds the stub file's two apps. The printed lines
        // show the button labels and each catalog entry's name and icon URL.
        idleUntil(() -> activity.appGrid.getCount() == 2);
        System.out.println("Start screen: " + activity.startButton.getText() + " | " + activity.rateButton.getText());
        for (int i = 0; i < activity.appGrid.getChildCount(); i++) {
            View cell = activity.appGrid.getChildAt(i);
            System.out.println("  catalog app: " + ((TextView) cell.findViewById(R.id.title)).getText()
                    + " (icon " + activity.appEntries.get(i).getIconUrl() + ")");
        }
        assertEquals(2, activity.appGrid.getChildCount());
        assertEquals("Photo Frames", activity.appEntries.get(0).getName());
        assertEquals(View.GONE, activity.loadingBar.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        // The screen must log the request URL under the api_url tag, and that URL must contain the
        // expected path segment.
        assertTrue(ShadowLog.getLogsForTag("api_url").get(0).msg.contains("/developer%40studio.example/"));
    }

    @Test
    public void decliningAsksToExitAndNoStays() {
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        // The first decline shows an exit prompt. Its negative button only closes the prompt, and
        // the policy screen stays open.
        privacy.cancelButton.performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        click(prompt, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prompt.isShowing());
        assertFalse(privacy.isFinishing());

        privacy.cancelButton.performClick();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        SecurityManager before = System.getSecurityManager();
        // A security manager that refuses exit turns System.exit into a catchable exception, so
        // the JVM that runs the tests survives, while every other permission check passes. The
        // message "exit 0" shows the requested status, and the old manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            click(exit, DialogInterface.BUTTON_POSITIVE);
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The screen must be finishing whether or not the exit call was reached.
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void catalogOfTodayIsReusedWithoutARequest() throws Exception {
        acceptPolicy();
        String apps = "[{\"Application\":{\"name\":\"Cached\",\"icon\":\"\",\"package_name\":\"com.example.cached\"}}]";
        // Stores today's date in the default date format under dateKey and a one-app JSON list
        // under appDataKey, in the preferences named after the package. With the server stopped,
        // the single Cached entry and the hidden spinner can only come from this cache.
        context().getSharedPreferences(context().getPackageName(), Context.MODE_PRIVATE).edit()
                .putString(StartActivity.dateKey, DateFormat.getDateInstance().format(new Date()))
                .putString(StartActivity.appDataKey, apps).commit();
        server.stop(0);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.GONE, activity.loadingBar.getVisibility());
        assertEquals(1, activity.appEntries.size());
        assertEquals("Cached", activity.appEntries.get(0).getName());
    }

    @Test
    public void failedRequestsHideTheSpinnerAndCacheNothing() throws Exception {
        acceptPolicy();
        // A file with a header and no data rows. The screen must show no apps and store no date,
        // so a later launch will ask again.
        File data = File.createTempFile("apps", ".tsv");
        Files.writeString(data.toPath(), "header\n");
        serve(data);
        StartActivity unknown = startScreen();
        assertEquals(0, unknown.appEntries.size());
        assertNull(unknown.prefs.getString(StartActivity.dateKey, null));

        // With the server stopped the request fails outright, yet the spinner must still be hidden
        // and the list empty.
        server.stop(0);
        StartActivity offline = startScreen();
        assertEquals(View.GONE, offline.loadingBar.getVisibility());
        assertEquals(0, offline.appEntries.size());
    }

    @Test
    public void removalNoticeComesBeforeUpdateAndInstallsTheAlternative() throws Exception {
        acceptPolicy();
        File data = File.createTempFile("apps", ".tsv");
        // This app's own row carries version 9 and an alternative package, so both notices could
        // apply. The removal notice must be the one shown, and its positive button must open the
        // alternative's store page.
        Files.writeString(data.toPath(), "header\n"
                + "com.garnonex.krishna_suite_photo_editor\tSelf\ts.png\t9\tcom.example.next\tWe moved.\tMoved\tUpdate\tNew\n"
                + "com.example.other\tOther\to.png\t1\t\t\t\t\t\n");
        serve(data);
        startScreen();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Moved", dialogText(notice, androidx.appcompat.R.id.alertTitle).getText().toString());
        assertEquals("We moved.", dialogText(notice, android.R.id.message).getText().toString());
        click(notice, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.example.next", nextStarted().getDataString());
    }

    @Test
    public void updateNoticeOnlyAboveVersionThree() throws Exception {
        acceptPolicy();
        StartActivity activity = startScreen();
        // The stub catalog must raise no notice.
        assertNull(ShadowDialog.getLatestDialog());
        // Version 4 with an empty alternative must give the update notice, whose positive button
        // opens this app's store page.
        AlertDialog notice = noticeFor(activity, "4", "\"\"");
        assertEquals("New", dialogText(notice, android.R.id.message).getText().toString());
        click(notice, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + context().getPackageName(), nextStarted().getDataString());
        // A JSON null alternative is no removal notice; a version that is no whole number, no notice.
        assertEquals("New", dialogText(noticeFor(activity, "4", "null"), android.R.id.message).getText().toString());
        assertNull(noticeFor(activity, "4.1", "\"\""));
    }

    @Test
    public void tappingAppsAndButtonsOpensStorePagesAndMain() throws Exception {
        acceptPolicy();
        StartActivity activity = startScreen();
        // Tapping item 1 opens its package's store page. After entry 0's package is set to the
        // string "null", tapping it must start nothing.
        activity.appGrid.performItemClick(null, 1, 1);
        assertEquals("market://details?id=com.example.sticker_pack", nextStarted().getDataString());
        activity.appEntries.get(0).setPackageName("null");
        activity.appGrid.performItemClick(null, 0, 0);
        assertNull(nextStarted());

        // Start must open the main grid, and rate must open this app's store page.
        activity.startButton.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.rateButton.performClick();
        assertEquals("market://details?id=" + context().getPackageName(), nextStarted().getDataString());
    }
}
