/*
 * Tests PermissionUtils against a launched Unity activity. The cases are single and multiple
 * requests, the rationale dialog, result handling for the batch code and for single codes, and
 * splitting the permissions not granted by rationale. deniedBefore makes the shadow package
 * manager say that a rationale should be shown, which is how a permission denied once looks to the
 * app. Answers are collected in a list, so an empty list means no callback has come yet.
 */
package com.wellatix.common.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.dalravex.xyjz.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private final List<Boolean> answers = new ArrayList<>();
    private Activity activity;

    @Before
    public void launch() {
        activity = Device.launch();
    }

    private void deniedBefore(String permission) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(permission, true);
    }

    @Test
    public void requestPermissionAnswersOrAsks() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // An already granted permission answers true at once, with no prompt.
        PermissionUtils.requestPermission(activity, CAMERA, answers::add);
        assertEquals(Arrays.asList(true), answers);

        // A missing permission is asked for alone under CODE_requestCode, and no answer comes
        // until its result arrives.
        PermissionUtils.requestPermission(activity, Manifest.permission.CALL_PHONE, answers::add);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
        assertEquals(PermissionUtils.CODE_requestCode, asked.requestCode);
    }

    @Test
    public void rationaleShowsEntryOneThenAsksAgain() {
        deniedBefore(Manifest.permission.RECORD_AUDIO);
        PermissionUtils.requestPermission(activity, Manifest.permission.RECORD_AUDIO, answers::add);
        // RECORD_AUDIO maps to entry 1 of the permissions string array, so the rationale shows
        // that entry after "Rationale: ".
        String[] entries = activity.getResources().getStringArray(com.wellatix.common.R.array.permissions);
        assertEquals("Rationale: " + entries[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The positive button asks for the permission again, and the callback still waits for the
        // result.
        Device.click(DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(Arrays.asList(), answers);
    }

    @Test
    public void multiAsksNeverAskedAndDeniedTogether() {
        deniedBefore(Manifest.permission.CALL_PHONE);
        // The never-asked CAMERA and the previously denied CALL_PHONE go into one request, in the
        // order given.
        PermissionUtils.requestMultiPermissions(activity, new String[]{CAMERA, Manifest.permission.CALL_PHONE}, answers::add);
        assertArrayEquals(new String[]{CAMERA, Manifest.permission.CALL_PHONE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void interruptedBatchIsNoSuccess() {
        // A batch result with empty arrays counts as interrupted: a dialog appears, and its
        // negative button answers false.
        PermissionUtils.requestPermissionsResult(activity, PermissionUtils.CODE_requestCode, new String[0], new int[0], answers::add);
        assertEquals("需要批准的许可 !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Device.click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList(false), answers);
    }

    @Test
    public void resultsOfOtherCodes() {
        String[] camera = {CAMERA};
        // Code -2 is rejected with a toast naming the code, and no callback follows.
        PermissionUtils.requestPermissionsResult(activity, -2, camera, new int[]{PackageManager.PERMISSION_GRANTED}, answers::add);
        assertEquals("非法请求代码:-2", ShadowToast.getTextOfLatestToast());

        // Code 3 is read as the result for a single permission, so a grant answers true.
        PermissionUtils.requestPermissionsResult(activity, 3, camera, new int[]{PackageManager.PERMISSION_GRANTED}, answers::add);
        assertEquals(Arrays.asList(true), answers);

        PermissionUtils.requestPermissionsResult(activity, 3, camera, new int[]{PackageManager.PERMISSION_DENIED}, answers::add);
        String[] entries = activity.getResources().getStringArray(com.wellatix.common.R.array.permissions);
        // A denial under code 3 shows a dialog naming entry 3 of the array, and declining it
        // answers false.
        assertEquals("需要批准的许可.." + entries[3], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Device.click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList(true, false), answers);
    }

    @Test
    public void noGrantedPermissionSplitsByRationale() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        deniedBefore(Manifest.permission.CALL_PHONE);
        String[] asked = {CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO};
        // The granted CAMERA is dropped. With false the list keeps those without a rationale
        // (RECORD_AUDIO), and with true it keeps those with one (CALL_PHONE).
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO),
                PermissionUtils.getNoGrantedPermission(activity, asked, false));
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE),
                PermissionUtils.getNoGrantedPermission(activity, asked, true));
    }
}
