/*
 * Checks and requests Android runtime permissions for an activity and turns the answer into one
 * boolean callback. requestMultiPermissions asks for whatever in a list is not yet granted, using
 * the shared CODE_requestCode. The system's answer comes back through requestPermissionsResult: a
 * full grant reports true, and any denial shows a dialog that offers the app's settings page and
 * then reports false. These grant and denial paths also call PermissionTransparentActivity.S_Class
 * to close the request activity. requestPermission handles a single permission and shows a
 * rationale dialog first when the system says one is due.
 */
package com.wellatix.common.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.wellatix.common.R;
import com.wellatix.common.Tools.I_Callback_Bool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtils {
    private static final String TAG = PermissionUtils.class.getSimpleName();

    /**
     * requestPermissionsResult sends this code to the batch handling and other non-negative codes
     * to the single-permission branch. It is also used as an index into R.array.permissions, where
     * code 1 selects the second entry.
     */
    public static int CODE_requestCode = 1;
    public static final String PERMISSION_ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String PERMISSION_ACCESS_FINE_LOCATION  = Manifest.permission.ACCESS_FINE_LOCATION;

    public static final String PERMISSION_CAMERA    = Manifest.permission.CAMERA;

    public static final String PERMISSION_GET_ACCOUNTS = Manifest.permission.GET_ACCOUNTS;

    public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    public static final String PERMISSION_CALL_PHONE = Manifest.permission.CALL_PHONE;
    public static final String PERMISSION_RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;


    public static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;



    interface d_Permission_callback {
        void onPermissionGranted(int requestCode);
    }

    /**
     * Filled once by S_Init; its null check makes later calls do nothing.
     */
    static Map<String,String> permissionDic  ;
    static void S_Init(){
        if(permissionDic==null){
            permissionDic  =new HashMap<String,String>();


            permissionDic.put(PERMISSION_RECORD_AUDIO,"dddd01");
            permissionDic.put(PERMISSION_CAMERA,"dddd05");

            permissionDic.put(PERMISSION_GET_ACCOUNTS,"dddd02");
            permissionDic.put(PERMISSION_CALL_PHONE,"dddd04");
            permissionDic.put(PERMISSION_READ_PHONE_STATE,"获取手机状态");


            permissionDic.put(PERMISSION_ACCESS_FINE_LOCATION,"dddd06");
            permissionDic.put(PERMISSION_ACCESS_COARSE_LOCATION,"dddd7");

            permissionDic.put(PERMISSION_READ_EXTERNAL_STORAGE,"dddd08");
            permissionDic.put(PERMISSION_WRITE_EXTERNAL_STORAGE,"dddd09");

        }
    }

    /**
     * Checks one permission. If it is already granted, true is reported at once. Otherwise a
     * request is started, and its answer comes later through the activity's
     * onRequestPermissionsResult.
     */
    public static void requestPermission(Activity activity, String requestPermission, I_Callback_Bool callback) {

        if (activity == null) {
            return;
        }
        S_Init();

        int checkPermission = 0;
        // If checkSelfPermission throws, only a toast and a log follow, and the callback is not
        // called on this path.
        try {
            checkPermission = ActivityCompat.checkSelfPermission(activity, requestPermission);
        } catch (RuntimeException exception) {
            Toast.makeText(activity, "please open this permission", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "运行时异常:" + exception.getMessage());
            return;
        }

        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "ActivityCompat.checkSelfPermission != PackageManager.PERMISSION_GRANTED");
            // The system returns true here when the user has denied the permission before without
            // choosing not to be asked again. In that case a dialog is shown before asking.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, requestPermission)) {
                Log.i(TAG, "是否应该显示请求许可的理由");
                //说明用户已经拒绝过一次该权限
                shouldShowRationale(activity, CODE_requestCode, requestPermission);

            } else {
                Log.d(TAG, "请求相机许可");
                ActivityCompat.requestPermissions(activity, new String[]{requestPermission}, CODE_requestCode);
            }
        } else {
            Log.d(TAG, "ActivityCompat.checkSelfPermission ==== PackageManager.PERMISSION_GRANTED");
            callback.onCallback(true);
        }
    }

    /**
     * Splits the missing permissions into two groups: those with no rationale to show and those
     * the user has already denied. One request asks for both, the first group first.
     */
    public static void requestMultiPermissions(Activity activity, String[] requestPermissions, I_Callback_Bool callback) {
        S_Init();
        // Called twice, once for each flag. Example: for {CAMERA, READ}, where CAMERA was never
        // asked and READ was denied once, permissionsList is [CAMERA] and the rationale list is
        // [READ], so one request asks for [CAMERA, READ]. If nothing is missing, both lists are
        // empty.
        List<String> permissionsList = getNoGrantedPermission(activity, requestPermissions, false);
        List<String> shouldRationalePermissionsList = getNoGrantedPermission(activity, requestPermissions, true);
        // A null list means checkSelfPermission threw for some entry.
        if(permissionsList==null||shouldRationalePermissionsList==null){
            Log.e(TAG, "打开权限==null.................");
            callback.onCallback(false);
            return;
        }
        Log.d(TAG, "requestMultiPermissions permissionsList:" + permissionsList.size() + ",shouldRationalePermissionsList:" + shouldRationalePermissionsList.size());
        if (permissionsList.size() > 0) {
            // Any rationale-due permissions are appended so that both groups go out in a single
            // system request.
            permissionsList.addAll(shouldRationalePermissionsList);
            ActivityCompat.requestPermissions(activity, permissionsList.toArray(new String[permissionsList.size()]), CODE_requestCode);

            Log.d(TAG, "showMessageOKCancel requestPermissions");
        } else if (shouldRationalePermissionsList.size() > 0) {
            ActivityCompat.requestPermissions(activity, shouldRationalePermissionsList.toArray(new String[shouldRationalePermissionsList.size()]), CODE_requestCode);
        }else{

            // Every requested permission is already granted, so the answer is reported and the
            // activity closed without asking the system.
            callback.onCallback(true);
            PermissionTransparentActivity.S_Class();
        }
    }

    private static void shouldShowRationale(final Activity activity, final int requestCode, final String requestPermission) {
        // The message comes from the app's string array at index requestCode. With
        // CODE_requestCode at 1, that is the second entry.
        String message = "Rationale: " + activity.getResources().getStringArray(R.array.permissions)[requestCode];
        // This listener is wired to both dialog buttons, so Cancel also sends the request.
        showMessageOKCancel(activity, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(activity, new String[]{requestPermission}, requestCode);
                Log.d(TAG, "showMessageOKCancel requestPermissions:" + requestPermission);
            }
        });
    }

    /**
     * Both buttons share one listener; a listener that must tell them apart checks its which
     * argument.
     */
    private static void showMessageOKCancel(final Activity activity, String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", onClickListener)
                .setNegativeButton("Cancel", onClickListener)
                .create()
                .show();
    }

    public static void requestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, I_Callback_Bool callback) {
        if (activity == null) {
            Log.e(TAG, "权限请求错误...requestPermissionsResult......activity == null");
            callback.onCallback(false);
            return;
        }
        Log.d(TAG, "请求权限结果:  " + requestCode);

        if (requestCode == CODE_requestCode) {
            requestMultiResult(activity, permissions, grantResults,callback);
        } else if (requestCode < 0) {
            Log.e(TAG, "权限请求错误...非法请求代码:" + requestCode);
            Toast.makeText(activity, "非法请求代码:" + requestCode, Toast.LENGTH_SHORT).show();
        } else {
            Log.i(TAG, "请求id:" + requestCode + ",permissions:" + permissions.toString() + ",grantResults:" + grantResults.toString() + ",length:" + grantResults.length);
            // This branch expects a one-permission request: it succeeds only if exactly one result
            // is present and it is granted.
            if (grantResults.length == 1 && PackageManager.PERMISSION_GRANTED == grantResults[0]) {//selected granted
                Log.i(TAG, "onRequestPermissionsResult PERMISSION_GRANTED");
                callback.onCallback(true);
                PermissionTransparentActivity.S_Class();

            } else {
                Log.i(TAG, "onRequestPermissionsResult PERMISSION NOT GRANTED");
                // The request code indexes the string array to name the permission in the dialog.
                String permission=activity.getResources().getStringArray(R.array.permissions)[requestCode];
                permission="需要批准的许可.."+permission;


                openSettingActivity(activity,permission,callback);
            }
        }
    }


    private static void requestMultiResult(Activity activity, String[] permissions, int[] grantResults,I_Callback_Bool callback) {
        if (activity == null) {
            Log.e(TAG, "权限请求错误...requestMultiResult......activity == null");
            callback.onCallback(false);
            return;
        }

        Log.d(TAG, "onRequestPermissionsResult permissions length:" + permissions.length);

        ArrayList<String> notGrantedPermissions = new ArrayList<>();
        // This relies on permissions and grantResults having the same length and order, as the
        // system supplies them.
        for (int i = 0; i < permissions.length; i++) {
            Log.d(TAG, "permissions: [i]:" + i + ", permissions[i]" + permissions[i] + ",grantResults[i]:" + grantResults[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                notGrantedPermissions.add(permissions[i]);
            }
        }
        // Success requires every permission in the batch to be granted. A single denial, or an
        // interrupted request (empty arrays), means failure.
        if (permissions.length > 0 && notGrantedPermissions.size() == 0) {
            callback.onCallback(true);
            PermissionTransparentActivity.S_Class();

        } else {
            // Any denial leads here. The settings dialog reports false once either button is
            // pressed.
            openSettingActivity(activity,"需要批准的许可 !",callback);
        }
    }

    private static void openSettingActivity(final Activity activity, String message,I_Callback_Bool callback) {
        showMessageOKCancel(activity, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button opens the app's details page in system settings. Either
                // button then reports false and closes, so a grant made in settings is only seen
                // on the next request.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    //跳到系统设置权限页面
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Log.d(TAG, "getPackageName(): " + activity.getPackageName());
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    activity.startActivity(intent);
                }
                callback.onCallback(false);
                PermissionTransparentActivity.S_Class();


            }
        });
    }

    /**
     * Returns the missing permissions for which a rationale is due when isShouldRationale is true,
     * and the missing ones with no rationale due when it is false. Granted permissions appear in
     * neither list. It returns null at the first entry whose check throws.
     */
    public static ArrayList<String> getNoGrantedPermission(Activity activity, String[] requestPermissions, boolean isShouldRationale) {
        ArrayList<String> permission = new ArrayList<>();
        for (int i = 0; i < requestPermissions.length; i++) {
            String requestPermission = requestPermissions[i];
            int checkPermission=0;
            try {checkPermission = ActivityCompat.checkSelfPermission(activity, requestPermission);
            } catch (RuntimeException exception) {
                Toast.makeText(activity, "请打开这些权限", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "运行时异常:" + exception.getMessage());
                return null;
            }
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "getNoGrantedPermission ActivityCompat.checkSelfPermission != PackageManager.PERMISSION_GRANTED:" + requestPermission);
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, requestPermission)) {
                    Log.d(TAG, "是否应显示申请许可的理由");
                    if (isShouldRationale) {
                        permission.add(requestPermission);
                    }
                } else {
                    if (!isShouldRationale) {
                        permission.add(requestPermission);
                    }
                    Log.d(TAG, "是否应该显示请求许可的理由");
                }
            }
        }
        return permission;
    }


}
