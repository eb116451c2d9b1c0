/*
 * Runs runtime permission requests inside a separate activity started from the main activity. The
 * pending list, the result callback and the open instance are held in static fields, so only one
 * request is active at a time and a new call replaces an earlier callback. S_RequestPermissions
 * either starts the activity, whose onCreate begins the request, or asks again through the
 * instance already open. PermissionUtils runs the checks and dialogs, then calls S_Class to close
 * the activity and clear the fields once it reports a result. onDestroy reports false if the
 * activity is finishing without an answer.
 */
package com.wellatix.common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.wellatix.common.R;
import com.wellatix.common.Tools.C_MainThreadTools;
import com.wellatix.common.Tools.I_Callback_Bool;

public class PermissionTransparentActivity extends FragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback
{

    private static final String TAG=PermissionTransparentActivity.class.getSimpleName();

    static  String[] mPermissionList;
    static I_Callback_Bool d_callback;
    static Activity _instance;

    /**
     * A sample request for camera and phone-call access that closes the activity when the answer
     * arrives.
     */
    public static void S_Test02() {
        S_RequestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE}, new I_Callback_Bool() {
            @Override
            public void onCallback(boolean callback) {
                Log.e(TAG, "权限申请--回调了......" + callback);
                S_Class();
            }
        });
    }

    public static void S_RequestPermissions(String[] _mPermissionList, I_Callback_Bool _callback){
        mPermissionList=_mPermissionList;
        d_callback=_callback;
        Activity  mainActivity= C_MainThreadTools.S_GetMainActivity();
        Log.e(TAG, "请求权限............当前线程3=="+ Thread.currentThread().getName());
        // With no instance open, a new activity is started, and its onCreate reads the fields set
        // just above.
        if(_instance==null){
            if (mainActivity == null) {
                Log.e(TAG, ".超级错误......mainActivity==null..........");
                // Without a main activity nothing can be shown, so the request fails at once.
                d_callback.onCallback(false);
                return;
            }
            Intent mainIntent = new Intent(mainActivity, PermissionTransparentActivity.class);
            mainActivity.startActivity(mainIntent);

        }else{
            Log.e(TAG, ".界面已经打开........");
            // An instance is already open, so it is reused directly and no second activity is
            // started.
            PermissionUtils.requestMultiPermissions(_instance,mPermissionList,_callback);
        }

    }
    public static void S_Class( ){
        if(_instance!=null){
            // finish only schedules destruction. Because _instance is cleared here, onDestroy
            // later finds _instance != this and does not report a second result.
            _instance.finish();
            mPermissionList=null;
            d_callback=null;
            _instance=null;
            Log.e(TAG, "S_Class......");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before anything else so that static calls made during creation see this instance.
        _instance=this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_transparent_activity);
        Log.i(TAG, "打开权限请求界面...................");
        if(mPermissionList==null){
            Log.i(TAG, "打开权限==null.................");
            // Recreated with no request pending (the process was restarted): nobody to answer.
            if (d_callback != null) {
                d_callback.onCallback(true);
            }
            S_Class();
            return;
        }

        PermissionUtils.requestMultiPermissions(_instance, mPermissionList,d_callback);
    }

    /**
     * Left without an answer (the back key): the caller hears false, and the next request opens a
     * new instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (_instance == this) {
            _instance = null;
            // isFinishing is false when the system destroys the activity only to recreate it, for
            // example on rotation, so the caller is not told false in that case.
            if (isFinishing() && d_callback != null) {
                d_callback.onCallback(false);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e(TAG, "收到权限请求................."+requestCode);
        // _instance may already have been cleared by S_Class; requestPermissionsResult reports
        // false when it receives null.
        PermissionUtils.requestPermissionsResult(_instance,requestCode,permissions,grantResults,d_callback);
    }


}
