/*
 * Stand-in for NoPermission (ru.alexbykov.nopermission.PermissionHelper), written from this app's
 * callers on the platform's permission calls: check(...) names the permissions, onSuccess /
 * onDenied / onNeverAskAgain set what to run, run() runs onSuccess at once when all are held
 * (ContextCompat.checkSelfPermission) or asks for them (ActivityCompat.requestPermissions); the
 * host forwards its onRequestPermissionsResult here, which runs the handler the answer calls for.
 */
package ru.alexbykov.nopermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private static final int REQUEST_CODE = 0x5e1;

    private final Activity activity;
    private final Fragment fragment;
    private String[] permissions = new String[0];
    private Runnable successListener;
    private Runnable deniedListener;
    private Runnable neverAskAgainListener;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    /** For a fragment: the answer comes to the fragment's onRequestPermissionsResult. */
    public PermissionHelper(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    private Activity host() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    /** The permissions the next run() asks for. */
    public PermissionHelper check(String... permissions) {
        this.permissions = permissions == null ? new String[0] : permissions;
        return this;
    }

    /** Runs when every permission is held. */
    public PermissionHelper onSuccess(Runnable listener) {
        successListener = listener;
        return this;
    }

    /** Runs when a permission was refused. */
    public PermissionHelper onDenied(Runnable listener) {
        deniedListener = listener;
        return this;
    }

    /** Runs when a permission was refused for good ("don't ask again"); else onDenied runs. */
    public PermissionHelper onNeverAskAgain(Runnable listener) {
        neverAskAgainListener = listener;
        return this;
    }

    /** Runs onSuccess if all permissions are held, else asks the user for the missing ones. */
    public void run() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(host(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            runIfSet(successListener);
        } else {
            String[] asked = missing.toArray(new String[0]);
            if (fragment != null) {
                fragment.requestPermissions(asked, REQUEST_CODE);
            } else {
                ActivityCompat.requestPermissions(activity, asked, REQUEST_CODE);
            }
        }
    }

    /** To be called from the host's onRequestPermissionsResult with its arguments. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        boolean allGranted = grantResults != null && grantResults.length > 0;
        boolean neverAskAgain = false;
        for (int i = 0; grantResults != null && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                if (i < permissions.length
                        && !ActivityCompat.shouldShowRequestPermissionRationale(host(), permissions[i])) {
                    neverAskAgain = true;
                }
            }
        }
        if (allGranted) {
            runIfSet(successListener);
        } else if (neverAskAgain && neverAskAgainListener != null) {
            neverAskAgainListener.run();
        } else {
            runIfSet(deniedListener);
        }
    }

    private static void runIfSet(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }
}
