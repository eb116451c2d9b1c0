/*
 * Drives one session in order. It launches the Unity activity, then calls C_PhotoTools.S_init so
 * that its permission screen opens and is answered, with the settings dialog handled on a denial.
 * It prints the album folder, opens the album, answers both of its prompts and feeds the picker a
 * result. Finally it asks the media scanner to scan the picked path. Each step prints what the app
 * did, and the system properties choose the person's answers.
 */
package com.dalravex.xyjz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.internal.os.BackgroundThread;
import com.umeng.commonsdk.UMConfigure;
import com.wellatix.common.PhotoAlbum.C_PhotoAlbumActivity;
import com.wellatix.common.PhotoAlbum.C_PhotoTools;
import com.wellatix.common.permission.PermissionTransparentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The start, not a test: Robolectric hosts the app, this class calls the plug-in as the game's
 * scripts do and answers as a person does, from the command line:
 * mvn -q test -Dtest=AppStart -Dgrant=yes|no -Ddialog=OK|Cancel -Dimage=URI
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Only the exact values "no" and "Cancel" change the defaults, so any other value grants, or
     * clicks OK.
     */
    private final boolean grant = !"no".equals(System.getProperty("grant", "yes"));
    private final boolean ok = !"Cancel".equals(System.getProperty("dialog", "OK"));
    private final String image = System.getProperty("image", "file:///sdcard/DCIM/a.jpg");
    private String picked;

    @Test
    public void run() {
        // The provider is installed before any lookup or scan, so that both reach Device.Media.
        Device.Media media = Device.Media.install();
        Activity main = Device.launch();
        System.out.println("started " + main.getClass().getName() + ", Umeng initialised: " + UMConfigure.getInitStatus());

        C_PhotoTools.S_init((code, key, values) -> {
            System.out.println("callback " + code + " " + key + " " + Arrays.toString(values));
            // Only code 100 updates picked, and permit messages keep its earlier value. values[0]
            // can be null when the album reports no image.
            picked = code == 100 ? values[0] : picked;
        });
        // S_init starts the permission screen, and nextStarted skips the recorded system prompt to
        // reach it.
        Device.answer(Device.open(PermissionTransparentActivity.class, Device.nextStarted()), grant);
        if (!grant) {
            // A denial shows a dialog, and only its positive button leads on to the settings page.
            Device.click(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
            Intent settings = Device.nextStarted();
            System.out.println("settings opened: " + (settings == null ? "none" : settings.getDataString()));
        }

        System.out.println("album folder: " + C_PhotoTools.S_getAlbumStorageDir());

        C_PhotoAlbumActivity.GetInstance().S_Open();
        // GetInstance asks the main activity for permissions before the album asks its own, so
        // that prompt is answered first.
        Device.answer(main, grant);
        C_PhotoAlbumActivity album = Device.open(C_PhotoAlbumActivity.class, Device.nextStarted());
        Device.answer(album, grant);
        Intent picker = Device.nextStarted();
        // A denied album starts no picker, so there is nothing to return a result to.
        if (picker != null) {
            shadowOf(album).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse(image)));
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        if (picked != null) {
            C_PhotoTools.S_refreshImagePath(picked);
            // The scan runs on the background thread's looper, which is idled so that scanned is
            // filled before it is printed.
            shadowOf(BackgroundThread.get().getLooper()).idle();
            System.out.println("media scanner scanned: " + media.scanned);
        }
    }
}
