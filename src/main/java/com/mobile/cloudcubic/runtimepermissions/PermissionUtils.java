/*
 * Wraps the platform's runtime-permission calls. A request drops the permissions already held and
 * asks for the rest under one code. The result handler maps each granted permission back to its
 * index in PERMISSIONS, reports that index, and finally reports the request code once everything
 * asked for was granted. codeOf links the two halves: each CODE_ constant equals its permission's
 * index in PERMISSIONS.
 */
package com.mobile.cloudcubic.runtimepermissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Run-time permission requests of the screens.
 * <p>
 * Every request goes out under CODE_MULTI_PERMISSION (100). When the answer comes back (the
 * screen forwards onRequestPermissionsResult to requestPermissionsResult), the PermissionGrant is
 * told the code of each permission that was granted (CODE_CAMERA, CODE_ACCESS_FINE_LOCATION...),
 * and then CODE_MULTI_PERMISSION once every asked permission is granted. A request whose
 * permissions are all held already reports CODE_MULTI_PERMISSION at once.
 */
public class PermissionUtils {

    /**
     * Each value is its permission's index in PERMISSIONS, and codeOf depends on that, so a new
     * permission must be appended to both at the same position.
     */
    public static final int CODE_RECORD_AUDIO = 0;
    public static final int CODE_GET_ACCOUNTS = 1;
    public static final int CODE_READ_PHONE_STATE = 2;
    public static final int CODE_CALL_PHONE = 3;
    public static final int CODE_CAMERA = 4;
    public static final int CODE_ACCESS_FINE_LOCATION = 5;
    public static final int CODE_ACCESS_COARSE_LOCATION = 6;
    public static final int CODE_READ_EXTERNAL_STORAGE = 7;
    public static final int CODE_WRITE_EXTERNAL_STORAGE = 8;
    public static final int CODE_READ_CALENDAR = 9;
    public static final int CODE_WRITE_CALENDAR = 10;
    public static final int CODE_READ_CALL_LOG = 11;
    /**
     * Lies outside 0..11, so onPermissionGranted never confuses the all-granted call with a single
     * permission's code.
     */
    public static final int CODE_MULTI_PERMISSION = 100;

    /** Permission of each code above, by index. */
    static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_CALL_LOG
    };

    /** Files and camera: what every signed-in screen set needs. */
    private static final String[] BASIC = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE
    };

    /** The main screen: files and camera, location (sign-in, tracks), calendar (schedule reminders), calls and voice. */
    private static final String[] MAIN = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.RECORD_AUDIO
    };

    /** Site screens: files and camera plus location. */
    private static final String[] SITE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Told which permissions were granted.
     */
    public interface PermissionGrant {
        /**
         * @param requestCode the CODE_ constant of a granted permission, or CODE_MULTI_PERMISSION
         *                    when all asked permissions are granted
         */
        void onPermissionGranted(int requestCode);
    }

    /**
     * Asks for one of the screen permission sets: 0 files and camera, 1 the main screen's set
     * (adds location, calendar, calls and microphone), 2 files, camera and location. Any other
     * value asks for the files and camera set.
     */
    public static void requestMultiPermissions(Activity activity, PermissionGrant grant, int type) {
        String[] wanted;
        if (type == 1) {
            wanted = MAIN;
        } else if (type == 2) {
            wanted = SITE;
        } else {
            wanted = BASIC;
        }
        requestCustomerMultiPermissions(activity, wanted, grant);
    }

    /**
     * Asks for the given permissions that are not held yet. grant may be null.
     */
    public static void requestCustomerMultiPermissions(Activity activity, String[] permissions, PermissionGrant grant) {
        // With a null activity or array, nothing is asked and grant is never called.
        if (activity == null || permissions == null) {
            return;
        }
        // Only missing permissions are asked for; for example, MAIN with the two storage
        // permissions and camera already held asks for the other seven.
        List<String> missing = getNoGrantedPermission(activity, permissions);
        // When everything is already held, success is reported synchronously, before this method
        // returns and without any system dialog.
        if (missing.isEmpty()) {
            if (grant != null) {
                grant.onPermissionGranted(CODE_MULTI_PERMISSION);
            }
            return;
        }
        // The answer arrives later in the activity's onRequestPermissionsResult. That method must
        // forward it to requestPermissionsResult along with a grant, because this class keeps no
        // reference to the grant.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), CODE_MULTI_PERMISSION);
    }

    /**
     * Hands the system's answer to grant (see the class comment). Answers to requests this class
     * did not make are passed on as their request code once everything in them is granted.
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant grant) {
        // If grant or either array is null, nothing is reported.
        if (grant == null || permissions == null || grantResults == null) {
            return;
        }
        // An empty result array, such as the one an interrupted request returns, never counts as
        // all granted.
        boolean allGranted = grantResults.length > 0;
        // The loop is bounded by both arrays, so a length mismatch cannot index past either of
        // them.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            } else if (requestCode == CODE_MULTI_PERMISSION) {
                int code = codeOf(permissions[i]);
                // Permissions outside PERMISSIONS are not reported one by one, but they still
                // count toward allGranted.
                if (code >= 0) {
                    grant.onPermissionGranted(code);
                }
            }
        }
        // For example, asking for CAMERA and ACCESS_FINE_LOCATION with both granted calls grant
        // with 4, then 5, then 100; if location is denied, only 4 is sent.
        if (allGranted) {
            grant.onPermissionGranted(requestCode);
        }
    }

    /**
     * The CODE_ constant of a permission, -1 for one this class does not know.
     */
    static int codeOf(String permission) {
        // A linear search whose matching index is the CODE_ value; for example, CAMERA is found at
        // 4.
        for (int i = 0; i < PERMISSIONS.length; i++) {
            if (PERMISSIONS[i].equals(permission)) {
                return i;
            }
        }
        return -1;
    }

    private static List<String> getNoGrantedPermission(Activity activity, String[] permissions) {
        // Keeps the caller's order, which is also the order of the permissions in the system
        // request.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
