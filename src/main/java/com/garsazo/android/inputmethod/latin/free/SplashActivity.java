/*
 * Gates the app on the contacts and audio-recording permissions, then shows an interstitial ad
 * before moving on to InstallerActivity. onCreate initializes Mobile Ads and runs
 * checkRequiredPermissions. That method either requests the missing permissions, sometimes after a
 * message dialog, or goes straight to initAds. The answer arrives in onRequestPermissionsResult
 * under request code 222, and only two grants lead to initAds; otherwise the activity finishes.
 * InstallerActivity then opens when the ad is closed, or three seconds after the ad fails to load.
 */
package com.garsazo.android.inputmethod.latin.free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.nm.emoji.emojikeyboard.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends Activity {

    private static final String TAG = SplashActivity.class.getSimpleName();
    private InterstitialAd interstitialAd;

    /**
     * Each button dismisses the dialog and also runs its listener.
     */
    private void showMessageDialog(String message, DialogInterface.OnClickListener okListener,
            DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", cancelListener)
                .create()
                .show();
    }

    /**
     * Adds a missing permission to permissionsToRequest. Returns false only when the permission is
     * missing and the platform reports that no rationale should be shown; a granted permission, or
     * a missing one with a rationale pending, returns true.
     */
    private boolean checkPermission(List<String> permissionsToRequest, String permission) {
        int result = ContextCompat.checkSelfPermission(this, permission);
        if (result != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(permission);
            // Should we show an explanation?
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                // No explanation needed
                return false;
            }
        }
        return true;
    }

    private void initAds() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.intertial_ad_unit_id_splash));
        requestAd();
    }

    private void requestAd() {
        final AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The load can finish after the user has left, so the ad is shown only while the
                // activity is not finishing.
                if (!isFinishing()) {
                    interstitialAd.show();
                }
                Log.d(TAG, "======onAdLoaded====");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                proceedAfterDelay();
                Log.d(TAG, "======onAdFailedToLoad====");
            }

            @Override
            public void onAdClosed() {
                // Closing the ad is the normal path onward; a failed load goes through
                // proceedAfterDelay instead.
                openInstaller();
                Log.d(TAG, "======onAdClosed====");
            }
        });
    }

    private void proceedAfterDelay() {
        // The three-second wait runs off the main thread, so the splash layout stays responsive
        // while it lasts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    //run a thread for 3 secs to show splash
                    try {
                        Thread.sleep(3000);
                        openInstaller();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    private void openInstaller() {
        // finish() makes later calls see isFinishing() as true, so the installer starts at most
        // once even if several ad callbacks and the delay thread all arrive. Leaving during the
        // delay also prevents the launch, and finishing keeps the splash out of the back stack.
        if (!isFinishing()) {
            Intent intent = new Intent(getBaseContext(), InstallerActivity.class);
            startActivity(intent);
            finish();
        }
    }


    private void checkRequiredPermissions() {
        List<String> permissionsNeeded = new ArrayList<>();
        final List<String> permissionsToRequest = new ArrayList<>();
        final String readContact = android.Manifest.permission.READ_CONTACTS;
        final String recordAudio = android.Manifest.permission.RECORD_AUDIO;
        // Example: contacts granted and audio denied with no rationale gives permissionsToRequest
        // = [RECORD_AUDIO] and permissionsNeeded = ["Record Audio"], so the dialog path is taken.
        if (!checkPermission(permissionsToRequest, readContact))
            permissionsNeeded.add("Read Contacts");
        if (!checkPermission(permissionsToRequest, recordAudio))
            permissionsNeeded.add("Record Audio");

        if (permissionsToRequest.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                showMessageDialog(message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The request code 222 must match the case in
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(SplashActivity.this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 222);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(SplashActivity.this, "Application will not run without these both permissions.", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        });
            } else {
                // Every missing permission has a rationale pending here, so the system prompt is
                // shown directly without the message dialog.
                ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 222);
            }
        } else {
            // Nothing is missing, so no request is made and the ad flow starts at once.
            initAds();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_layout);
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));

        checkRequiredPermissions();
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 222: {
                // Seeding with the current state covers permissions absent from the callback
                // arrays, which are empty when the request is interrupted; entries from
                // grantResults then overwrite the seeds.
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with both permissions
                perms.put(android.Manifest.permission.READ_CONTACTS, ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS));
                perms.put(android.Manifest.permission.RECORD_AUDIO, ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO));
                // Fill with actual results from user
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Both keys were seeded above, so perms.get never returns null here.
                if (perms.get(android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                        && perms.get(android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    initAds();
                } else {
                    // Permission Denied
                    Toast.makeText(this, "Some Permission(s) are DENIED", Toast.LENGTH_SHORT)
                            .show();
                    finish();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
