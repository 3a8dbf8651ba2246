/*
 * Drives LogoActivity's permission flow. On start it requests READ_PHONE_STATE with request code
 * 1. A denial brings an alert whose negative button asks again and whose positive button finishes
 * the activities, Main among them, and calls System.exit. A grant starts SplashScreenActivity with
 * CLEAR_TOP and finishes Main.
 */
package com.telderia.tank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The READ_PHONE_STATE gate. */
@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {
    private static final String[] PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};

    /**
     * Feeds a denial as the result for request code 1, then idles the looper so the alert is
     * shown. It returns that newest alert.
     */
    private static AlertDialog deny(LogoActivity logo) {
        logo.onRequestPermissionsResult(1, PHONE_STATE, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void deniedOffersToAskAgainOrExit() {
        // Main is built first so the test can check that exiting, or a grant, also finishes it.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        PermissionsRequest first = shadowOf(logo).getLastRequestedPermission();
        assertEquals(1, first.requestCode);
        assertArrayEquals(PHONE_STATE, first.requestedPermissions);

        AlertDialog dialog = deny(logo);
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals("开通", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A different PermissionsRequest object shows that the negative button requested the
        // permission again.
        assertNotSame(first, shadowOf(logo).getLastRequestedPermission());

        AlertDialog again = deny(logo);
        // ExitGuard refuses the exit and reports it, so the test can go on to check which
        // activities were finished.
        assertTrue(ExitGuard.exits(() -> {
            again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }));
        assertTrue(logo.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void grantedStartsTheLaunchActivityAgain() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // Granting on the shadow application makes later permission checks pass, matching the
        // grant result passed in.
        shadowOf(logo.getApplication()).grantPermissions(PHONE_STATE);
        logo.onRequestPermissionsResult(1, PHONE_STATE, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        Intent launch = shadowOf(logo).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        // CLEAR_TOP must be set on the restart intent.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(main.isFinishing());
    }
}
