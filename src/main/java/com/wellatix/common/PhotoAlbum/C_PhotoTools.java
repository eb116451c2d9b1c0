/*
 * Holds the callback that reports photo and permission events to the caller, and offers helpers
 * around the device's picture folder. S_init stores the callback and asks
 * PermissionTransparentActivity for camera and storage access, then reports the answer with code 1
 * and key "permit" as "1" or "0". S_refreshImagePath has the media scanner index a file so that
 * gallery apps can list it. It keeps one scanner connection in a static field and reuses it until
 * the scan of its first path completes. C_PhotoAlbumActivity reports picker results through the
 * same callback field.
 */
package com.wellatix.common.PhotoAlbum;

import android.Manifest;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.wellatix.common.Tools.C_MainThreadTools;
import com.wellatix.common.Tools.I_Callback_Bool;
import com.wellatix.common.Tools.I_Callback_Msgs;
import com.wellatix.common.permission.PermissionTransparentActivity;

import java.io.File;

public class C_PhotoTools {
    /**
     * Joined to the external storage root by S_getAlbumStorageDir; File.getPath drops the trailing
     * slash from the result.
     */
    static final String CAMERA_DIR = "/dcim/";

    /**
     * Set by S_init. Every sender checks it for null and stays silent if it was never set.
     */
    public static I_Callback_Msgs callback_msgs;

    static String[ ]  permissions ={
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    public static void S_init(I_Callback_Msgs msg){
        callback_msgs = msg;
        S_get_permission();
    }

    public static void S_get_permission(){
        PermissionTransparentActivity.S_RequestPermissions(permissions, new I_Callback_Bool() {
            @Override
            public void onCallback(boolean callback) {
                if(callback_msgs!=null){
                    // The boolean is sent as text, "1" for granted and "0" for refused or failed.
                    String s_callback = callback?"1":"0";
                    callback_msgs.onCallback(1,"permit",new String[]{s_callback});
                }
            }
        });

    }

    public static String S_getAlbumStorageDir() {
        File file = new File(Environment.getExternalStorageDirectory() + CAMERA_DIR);
        return file.getPath();
    }

    public static  void S_refreshImagePath(String path){
        updateMedia(C_MainThreadTools.S_GetMainActivity(),path);
        Log.e("javaU3d","路径设置完成........."+path);

    }

    /**
     * A null value means no connection exists yet. The client below sets it back to null after the
     * scan of the path that created it finishes, so the next call builds a new connection.
     */
    static MediaScannerConnection mScanner = null;
    //扫描图片
    public static void updateMedia(Context context, final String fPath) {
        // The extension is the text after the last dot, so "pics/photo.jpg" gives "jpg". With no
        // dot, lastIndexOf returns -1 and the whole path is used.
        final String ext = fPath.substring(fPath.lastIndexOf(".") + 1);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        final String mimeType = mime.getMimeTypeFromExtension(ext);

        if (mScanner == null) {
            mScanner = new MediaScannerConnection(context,
                    new MediaScannerConnection.MediaScannerConnectionClient() {
                        @Override
                        public void onMediaScannerConnected() {
                            // These callbacks can arrive after the field was cleared, so each one
                            // checks it first.
                            if (mScanner != null) {
                                mScanner.scanFile(fPath, mimeType);
                            }
                        }

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            if (mScanner != null) {
                                // The listener holds the path from the call that built it, so only
                                // the completion of that path closes the connection. Scans of
                                // later paths leave it open.
                                if (path.equals(fPath)) {
                                    mScanner.disconnect();
                                    mScanner = null;
                                }
                            }
                        }
                    }
            );
            try {
                mScanner.connect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The connection already exists but may not have finished connecting yet.
            if (!mScanner.isConnected()) {
                mScanner.connect();
            }
            if (mScanner.isConnected()) {
                mScanner.scanFile(fPath, mimeType);
            } else {
                // Still connecting (asynchronous on older devices) or unreachable: a one-off
                // connection scans this path once it is up.
                MediaScannerConnection.scanFile(context, new String[]{fPath}, new String[]{mimeType}, null);
            }
        }
    }

}
