/*
 * Tests the request path of PermissionTransparentActivity. S_RequestPermissions starts the
 * transparent activity from the main activity, and that activity asks for the permissions and
 * answers once. Setup clears the static _instance, mPermissionList and d_callback so that nothing
 * leaks between tests. The cases are: no main activity, all permissions already granted, a new
 * request while the activity is open, the back key, an activity opened empty, and S_Test02
 * logging.
 */
package com.wellatix.common.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.dalravex.xyjz.Device;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionTransparentActivityTest {
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private final List<Boolean> answers = new ArrayList<>();

    @Before
    public void clearState() {
        PermissionTransparentActivity._instance = null;
        PermissionTransparentActivity.mPermissionList = null;
        PermissionTransparentActivity.d_callback = null;
    }

    @Test
    public void noMainActivityAnswersFalse() {
        // With no Unity activity there is nothing to start from, so the answer is false at once.
        UnityPlayer.currentActivity = null;
        PermissionTransparentActivity.S_RequestPermissions(CAMERA, answers::add);
        assertEquals(Arrays.asList(false), answers);
    }

    @Test
    public void allGrantedAnswersTrueWithoutPrompt() {
        Device.launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        PermissionTransparentActivity.S_RequestPermissions(CAMERA, answers::add);
        PermissionTransparentActivity activity = Device.open(PermissionTransparentActivity.class, Device.nextStarted());
        // Permissions already held are not asked for again: no prompt was recorded, yet the answer
        // was true and the activity closed.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(Arrays.asList(true), answers);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openInstanceAsksTheNewList() {
        Device.launch();
        PermissionTransparentActivity.S_RequestPermissions(CAMERA, answers::add);
        PermissionTransparentActivity activity = Device.open(PermissionTransparentActivity.class, Device.nextStarted());
        // The denial produces no answer yet, and the list stays empty.
        Device.answer(activity, false);
        String[] callPhone = {Manifest.permission.CALL_PHONE};
        PermissionTransparentActivity.S_RequestPermissions(callPhone, answers::add);
        // No second activity starts, because the open one asks for the new list itself.
        assertNull(Device.nextStarted());
        // Only after the new list is granted does the single answer, true, arrive, and the
        // activity closes.
        assertArrayEquals(callPhone, Device.answer(activity, true));
        assertEquals(Arrays.asList(true), answers);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyAnswersFalseAndNextRequestOpensAnew() {
        Device.launch();
        PermissionTransparentActivity.S_RequestPermissions(CAMERA, answers::add);
        ActivityController<PermissionTransparentActivity> controller =
                Robolectric.buildActivity(PermissionTransparentActivity.class, Device.nextStarted()).setup();
        // Back answers false. Once the activity has been destroyed, the next request starts a
        // fresh one instead of reusing it.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList(false), answers);
        PermissionTransparentActivity.S_RequestPermissions(CAMERA, answers::add);
        assertNotNull(Device.nextStarted());
    }

    @Test
    public void openedWithNothingPendingCloses() {
        // Built with no request pending, the activity finishes itself at once.
        PermissionTransparentActivity activity = Robolectric.buildActivity(PermissionTransparentActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void test02LogsItsAnswerOnceAndCloses() {
        Device.launch();
        PermissionTransparentActivity.S_Test02();
        PermissionTransparentActivity activity = Device.open(PermissionTransparentActivity.class, Device.nextStarted());
        Device.answer(activity, true);
        // The log lines under the class tag that carry this prefix are counted to show that the
        // callback fired exactly once.
        long logged = ShadowLog.getLogsForTag("PermissionTransparentActivity").stream()
                .filter(log -> log.msg.startsWith("权限申请--回调了")).count();
        assertEquals(1, logged);
        assertTrue(activity.isFinishing());
    }
}
