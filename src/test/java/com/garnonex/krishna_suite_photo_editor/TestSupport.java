package com.garnonex.krishna_suite_photo_editor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Shared steps of the tests. */
final class TestSupport {
    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until done holds, for at most ten seconds (network answers). */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Clicks a dialog button; its listener runs from the main looper. */
    static void click(Dialog dialog, int button) {
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted() {
        return shadowOf((android.app.Application) context()).getNextStartedActivity();
    }

    /** Marks the privacy policy as accepted, as its Accept button does. */
    static void acceptPolicy() {
        context().getSharedPreferences(context().getPackageName(), Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstRun", false).commit();
    }
}
