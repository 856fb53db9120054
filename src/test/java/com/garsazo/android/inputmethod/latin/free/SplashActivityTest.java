/*
 * Robolectric tests of SplashActivity's permission flow. With contacts and audio access already
 * granted, no dialog appears and the splash later starts InstallerActivity. Otherwise a dialog
 * asks for both. OK requests them together under code 222, and a full grant leads on to the
 * installer, while a partial denial or Cancel shows a toast and finishes. The helpers share the
 * work of checking the dialog text and awaiting the installer hand-off.
 */
package com.garsazo.android.inputmethod.latin.free;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Waits until the splash is finishing, then checks that the wait took at least 2500 ms, which
     * leaves slack below three seconds, and that the installer was started.
     */
    private static void assertOpensInstaller(final SplashActivity splash) throws Exception {
        final ShadowActivity shadow = shadowOf(splash);
        long start = System.currentTimeMillis();
        Await.until(() -> splash.isFinishing());
        // The failed load falls back to the splash's own three second wait.
        assertTrue(System.currentTimeMillis() - start >= 2500);
        // Null here, meaning nothing was started, would throw on the next line rather than fail an
        // assertion.
        Intent next = shadow.getNextStartedActivity();
        assertEquals(InstallerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withBothPermissionsGoesOnToInstaller() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_CONTACTS, RECORD_AUDIO);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // With both permissions granted up front, the splash must not ask for them.
        assertNull(ShadowDialog.getLatestDialog());
        assertOpensInstaller(splash);
    }

    /**
     * Expects the latest dialog to be the permission prompt, clicks the given button and runs the
     * main looper's queued work so its effects land before the caller asserts.
     */
    private static void clickInPermissionDialog(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You need to grant access to Read Contacts, Record Audio",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void okRequestsBothAndAGrantGoesOn() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        clickInPermissionDialog(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(222, request.requestCode);
        assertArrayEquals(new String[] {READ_CONTACTS, RECORD_AUDIO}, request.requestedPermissions);

        // The shadow only records the request, so the test delivers the user's answer to the
        // callback itself.
        splash.onRequestPermissionsResult(222, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertOpensInstaller(splash);
    }

    @Test
    public void aDenialOrCancelFinishesWithAToast() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // One denied entry out of two is enough to take the denial path.
        splash.onRequestPermissionsResult(222, new String[] {READ_CONTACTS, RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Some Permission(s) are DENIED", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());

        splash = Robolectric.setupActivity(SplashActivity.class);
        clickInPermissionDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Application will not run without these both permissions.",
                ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // Cancel must finish without going on to any activity.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
