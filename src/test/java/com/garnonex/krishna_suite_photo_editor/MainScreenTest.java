/*
 * Robolectric tests of the main screen: the permission request on launch, grid taps into the
 * camera screen, the notification dialog and the target of each toolbar menu item. The static menu
 * helper is shared with SaveImageTest, and every started intent is read back through
 * TestSupport.nextStarted.
 */
package com.garnonex.krishna_suite_photo_editor;

import static com.garnonex.krishna_suite_photo_editor.TestSupport.context;
import static com.garnonex.krishna_suite_photo_editor.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The main grid of suites and the menus. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Finds the support toolbar by the AppCompat action bar id and fires the item as if it were
     * tapped. The assertion fails if no item with that id handled it.
     */
    static void menu(android.app.Activity activity, int item) {
        Toolbar toolbar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        assertTrue(toolbar.getMenu().performIdentifierAction(item, 0));
    }

    @Test
    public void gridOpensCameraAtSuiteAfterAskingPermissions() {
        // Launching alone must request at least the camera permission, and with no notification
        // extra no dialog may appear.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
        assertNull(ShadowDialog.getLatestDialog());
        // There are four tiles, one per entry of SuiteData.suiteIds, and the third (index 2) must
        // start CaptureActivity with position 2.
        assertEquals(4, activity.imageGrid.getCount());
        activity.imageGrid.getChildAt(2).performClick();
        Intent camera = nextStarted();
        assertEquals(CaptureActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(2, camera.getIntExtra("position", 0));
    }

    @Test
    public void notificationMessageIsShownOnlyWhenNotEmpty() {
        // "Hello" must appear as the dialog message. The dialog registry is then reset, so the
        // launch with an empty string can be checked to show nothing.
        Intent launch = new Intent(context(), MainActivity.class).putExtra("notification_message", "Hello");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Hello", message.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class, new Intent(context(), MainActivity.class)
                .putExtra("notification_message", "")).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void menuOpensPolicyAndSharesAndOpensStorePages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opened from the menu, the policy carries fromMenu true. Opened that way, the policy
        // screen must hide its controls, show the up arrow and finish on home.
        menu(activity, R.id.privacy);
        Intent policy = nextStarted();
        assertTrue(policy.getBooleanExtra("fromMenu", false));
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        assertEquals(View.GONE, privacy.controls.getVisibility());
        assertTrue((privacy.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(privacy).clickMenuItem(android.R.id.home);
        assertTrue(privacy.isFinishing());

        // Sharing goes through a chooser, so the actual share intent is the chooser's
        // EXTRA_INTENT, and its text must end with the details link for this package.
        menu(activity, R.id.share_app);
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + context().getPackageName()));

        // With no activity checks every start succeeds, so both store items go out as market:
        // URIs.
        menu(activity, R.id.more_app);
        assertEquals("market://search?q=pub:Garnonex", nextStarted().getDataString());
        menu(activity, R.id.rate_app);
        assertEquals("market://details?id=" + context().getPackageName(), nextStarted().getDataString());
    }

    @Test
    public void storePagesFallBackToTheWebWithoutAStoreApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // checkActivities(true) makes a start throw when nothing resolves the intent. Only the web
        // developer page is given a resolver here, so the market intent fails and the fallback URL
        // is the one started.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Garnonex"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        menu(activity, R.id.more_app);
        assertEquals(web.getDataString(), nextStarted().getDataString());
    }
}
