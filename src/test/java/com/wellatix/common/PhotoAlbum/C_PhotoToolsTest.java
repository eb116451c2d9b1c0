/*
 * Covers C_PhotoTools' permission start-up, its album folder and its media scan. S_init opens
 * PermissionTransparentActivity. It reports code 1 "permit" with "1" on a grant, or with "0" after
 * a denial whose dialog leads to the app's settings page. Each test launches the Unity activity,
 * calls PermissionTransparentActivity.S_Class and clears the static mScanner, so no scanner
 * carries over between tests.
 */
package com.wellatix.common.PhotoAlbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.android.internal.os.BackgroundThread;
import com.dalravex.xyjz.Device;
import com.wellatix.common.permission.PermissionTransparentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class C_PhotoToolsTest {
    private final List<String> messages = new ArrayList<>();

    @Before
    public void launch() {
        Device.launch();
        PermissionTransparentActivity.S_Class();
        C_PhotoTools.mScanner = null;
    }

    private PermissionTransparentActivity init() {
        C_PhotoTools.S_init((code, key, values) -> messages.add(code + " " + key + " " + Arrays.toString(values)));
        // S_init starts the permission activity, so it is built from the next started intent.
        return Device.open(PermissionTransparentActivity.class, Device.nextStarted());
    }

    @Test
    public void initGrantedSaysOne() {
        PermissionTransparentActivity activity = init();
        Device.answer(activity, true);
        assertEquals(Arrays.asList("1 permit [1]"), messages);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void initDeniedOpensSettingsAndSaysZero() {
        PermissionTransparentActivity activity = init();
        Device.answer(activity, false);
        // On a denial a dialog appears, and its positive button opens the system's application
        // details page for package com.dalravex.xyjz.
        Device.click(DialogInterface.BUTTON_POSITIVE);
        Intent settings = Device.nextStarted();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.dalravex.xyjz", settings.getDataString());
        assertEquals(Arrays.asList("1 permit [0]"), messages);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void albumDirIsDcimOnExternalStorage() {
        // The album folder is a lowercase dcim directory under the external storage root.
        assertEquals(Environment.getExternalStorageDirectory() + "/dcim", C_PhotoTools.S_getAlbumStorageDir());
    }

    @Test
    public void refreshScansThePathAndDropsTheConnection() {
        Device.Media media = Device.Media.install();
        String path = C_PhotoTools.S_getAlbumStorageDir() + "/shot.png";
        C_PhotoTools.S_refreshImagePath(path);
        // The scan runs on BackgroundThread's looper, so that looper is idled first. Afterwards
        // mScanner is back to null.
        shadowOf(BackgroundThread.get().getLooper()).idle();
        assertEquals(Arrays.asList(path), media.scanned);
        assertNull(C_PhotoTools.mScanner);
    }
}
