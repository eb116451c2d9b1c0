/*
 * Runs C_PhotoAlbumActivity through four outcomes: an image picked, permissions denied, the picker
 * cancelled, and a picker result without data. Each test launches the Unity activity and clears
 * the static instance. It also swaps C_PhotoTools.callback_msgs for a recorder, so messages shows
 * exactly what the game would be told. Opening the album means calling S_Open, building the
 * activity from the next started intent and answering its permission prompt.
 */
package com.wellatix.common.PhotoAlbum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalravex.xyjz.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class C_PhotoAlbumActivityTest {
    private final List<String> messages = new ArrayList<>();
    private Activity main;

    @Before
    public void launch() {
        main = Device.launch();
        // instance is static and outlives a test, so it is cleared to make GetInstance build a
        // fresh one each time.
        C_PhotoAlbumActivity.instance = null;
        // Each message is recorded as "code key [values]", for example "100 imagePath [null]".
        C_PhotoTools.callback_msgs = (code, key, values) -> messages.add(code + " " + key + " " + Arrays.toString(values));
    }

    private C_PhotoAlbumActivity open(boolean grant) {
        C_PhotoAlbumActivity.GetInstance().S_Open();
        C_PhotoAlbumActivity album = Device.open(C_PhotoAlbumActivity.class, Device.nextStarted());
        Device.answer(album, grant);
        return album;
    }

    @Test
    public void pickedImageGivesItsPath() {
        // Creating the instance asks the main activity for mPermissionList under request code 300.
        // The album activity then asks on its own under code 100.
        C_PhotoAlbumActivity.GetInstance();
        assertEquals(300, shadowOf(main).getLastRequestedPermission().requestCode);
        assertArrayEquals(C_PhotoAlbumActivity.mPermissionList, shadowOf(main).getLastRequestedPermission().requestedPermissions);

        C_PhotoAlbumActivity album = open(true);
        assertEquals(100, shadowOf(album).getLastRequestedPermission().requestCode);
        Intent picker = Device.nextStarted();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        shadowOf(album).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.jpg")));
        assertEquals(Arrays.asList("100 imagePath [/sdcard/DCIM/a.jpg]"), messages);
        assertTrue(album.isFinishing());
    }

    @Test
    public void deniedShowsToastAndNoPicker() {
        C_PhotoAlbumActivity album = open(false);
        assertEquals("请设置必要权限", ShadowToast.getTextOfLatestToast());
        // A denial starts no picker but still reports a null path and closes.
        assertNull(Device.nextStarted());
        assertEquals(Arrays.asList("100 imagePath [null]"), messages);
        assertTrue(album.isFinishing());
    }

    @Test
    public void cancelledPickerGivesNullAndCloses() {
        C_PhotoAlbumActivity album = open(true);
        shadowOf(album).receiveResult(Device.nextStarted(), Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("100 imagePath [null]"), messages);
        assertTrue(album.isFinishing());
    }

    @Test
    public void resultWithoutDataShowsToast() {
        C_PhotoAlbumActivity album = open(true);
        shadowOf(album).receiveResult(Device.nextStarted(), Activity.RESULT_OK, null);
        assertEquals("图片损坏，请重新选择", ShadowToast.getTextOfLatestToast());
        // A successful result without data only shows a toast. Unlike a cancel, nothing is
        // reported, and finishing is not expected.
        assertEquals(Arrays.asList(), messages);
    }
}
