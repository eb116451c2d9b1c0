/*
 * Helpers that play the device and the user under Robolectric. launch builds the Unity launcher
 * activity, and nextStarted pulls the intents the app started from the application's queue,
 * dropping permission prompts. open builds the requested activity from such an intent. answer
 * replies to the last permission request, granting in the shadow application and dispatching the
 * result as the system does. click presses a dialog button and runs the main looper. Calls must
 * follow the app's order: a request must exist before answer, and a dialog must be showing before
 * click.
 */
package com.dalravex.xyjz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the device and the person under Robolectric: launches the app, opens what it starts,
 * answers the permission prompts and dialogs.
 */
public final class Device {
    private Device() { }

    /** Launches the launcher activity; MyApplication has run before it. */
    public static Activity launch() {
        // setup runs create, start, post-create, resume and visible, so onCreate has set
        // UnityPlayer.currentActivity before this returns.
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** The next activity that the app started, past the permission prompts that are recorded too. */
    public static Intent nextStarted() {
        Intent intent;
        // Each call consumes intents from the queue. Permission requests are recorded as started
        // activities with ACTION_REQUEST_PERMISSIONS and are skipped. The result is null once the
        // queue is empty.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    /** Opens the activity that the app asked for with this intent. */
    public static <T extends Activity> T open(Class<T> activityClass, Intent intent) {
        // The intent is handed to the controller so that getIntent inside the activity sees what
        // the app put into it.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Answers the last permission prompt of this activity: all granted or all denied. */
    public static String[] answer(Activity activity, boolean grant) {
        // Precondition: the activity must have requested permissions, otherwise request is null
        // and the next line throws.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            // Granting in the shadow application makes later permission checks see the grant. A
            // denial changes nothing, so a permission granted earlier stays granted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // The "@android:requestPermissions:" prefix makes Activity route the result to
        // onRequestPermissionsResult instead of onActivityResult, as it does for its own
        // permission requests.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                request.requestCode, Activity.RESULT_OK, data);
        // Returned so that callers can check which permissions were asked.
        return request.requestedPermissions;
    }

    /** Clicks a button of the dialog on screen: DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. */
    public static void click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // The main looper is idled so that anything the button's listener posted runs before the
        // caller looks, such as the start of a settings activity.
        ShadowLooper.idleMainLooper();
    }

    /** Stands in for the device's media provider: its images by id, and the files it was asked to scan. */
    public static class Media extends ContentProvider {
        /**
         * Filled by callers as image id to file path, and read by query.
         */
        public final Map<String, String> images = new HashMap<>();
        /**
         * Every arg passed to call, in call order, which is the path the media scanner was asked
         * to scan.
         */
        public final List<String> scanned = new ArrayList<>();

        public static Media install() {
            // Registers this provider under MediaStore.AUTHORITY, so that media content URIs
            // resolve to this instance. It must be installed before the code under test queries or
            // scans.
            return Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            String path = images.get(selectionArgs == null ? uri.getLastPathSegment() : selectionArgs[0]);
            // An unknown id gives an empty cursor, not null, so the caller sees no rows.
            if (path != null) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // method and extras are ignored, and every call is recorded as a scan of arg.
            scanned.add(arg);
            return new Bundle();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
