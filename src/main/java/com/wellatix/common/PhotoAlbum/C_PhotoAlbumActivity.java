/*
 * Lets host code pick one image from the device and get its file path back. A caller takes the
 * shared object from GetInstance and calls S_Open, which starts a fresh instance of this activity
 * from the main activity. onCreate asks for storage write and read access, and
 * onRequestPermissionsResult opens the system picker only if both are granted. onActivityResult
 * turns the chosen Uri into a path. A denial, a cancel or a picked image is reported through
 * C_PhotoTools.callback_msgs with code 100 and key "imagePath", where a null path means no image,
 * and the activity then finishes.
 */
package com.wellatix.common.PhotoAlbum;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.wellatix.common.Tools.C_MainThreadTools;

public class C_PhotoAlbumActivity extends Activity {
    static final String e_TAG = "unityJava";

    /**
     * The order matters: onRequestPermissionsResult reads grantResults[0] as write and
     * grantResults[1] as read, following this array.
     */
    static String[] mPermissionList = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Built with new by GetInstance rather than by the system, so it is never the activity on
     * screen; it only serves as a receiver for S_Open.
     */
    static C_PhotoAlbumActivity instance;

    /**
     * onActivityResult handles only this request code.
     */
    public static final int REQUEST_PICK_IMAGE = 11101;

    /**
     * Asks for both storage permissions as soon as the activity starts. The answer arrives in
     * onRequestPermissionsResult under code 100, the only code that method acts on.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(e_TAG,"C_PhotoAlbumActivity..........onCreate");
        super.onCreate(savedInstanceState);
        Log.e(e_TAG,"申请权限.  WRITE_EXTERNAL_STORAGE.  READ_EXTERNAL_STORAGE");
        requestPermissions(mPermissionList,100);
    }

    /**
     * The first call builds the shared object and also asks for the same permissions from the main
     * activity under code 300. That answer goes to the main activity, not here. Later calls return
     * the same object.
     */
    public static C_PhotoAlbumActivity GetInstance(){
        if(instance==null){
            instance=new C_PhotoAlbumActivity();
            ActivityCompat.requestPermissions(C_MainThreadTools.S_GetMainActivity(),mPermissionList,300);
        }
        return instance;
    }
    public  void S_Open(){
        Log.e(e_TAG,"C_PhotoAlbumActivity..........S_Open...0");
        S_Open( C_MainThreadTools.S_GetMainActivity());
    }

    public   void S_Open (Activity mainActivity){
        Log.e(e_TAG,"C_PhotoAlbumActivity..........S_Open...1");
        // The explicit intent makes the system create a new instance of this class, whose onCreate
        // starts the whole flow.
        Intent mainIntent = new Intent(mainActivity,C_PhotoAlbumActivity.class);
        mainActivity.startActivity(mainIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode==100){
            // The length checks let a short or empty result, such as an interrupted request, count
            // as denied instead of throwing. For example, a result of {GRANTED} has length 1, so
            // isCanRead is false and the denial branch runs.
            boolean isCanWrite = grantResults.length > 0 && (grantResults[0]== PackageManager.PERMISSION_GRANTED);//判断写入权限
            boolean isCanRead = grantResults.length > 1 && (grantResults[1]==PackageManager.PERMISSION_GRANTED);//判断读取权限
            if (grantResults.length>0&&isCanWrite&&isCanRead){
                getImage();
            }else {
                Toast.makeText(this, "请设置必要权限", Toast.LENGTH_SHORT).show();
                // No picker: the caller hears a null path and the activity closes.
                if(C_PhotoTools.callback_msgs!=null){
                    C_PhotoTools.callback_msgs.onCallback(100,"imagePath",new String[]{null});
                }
                finish();
            }
        }
    }

    private void getImage(){
        // Below KitKat the generic content chooser is used. From KitKat on, ACTION_OPEN_DOCUMENT
        // with CATEGORY_OPENABLE limits the choice to documents that can be opened as streams.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
             startActivityForResult(intent, REQUEST_PICK_IMAGE);
        }else {
            Intent intent = new Intent( Intent.ACTION_OPEN_DOCUMENT );
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent,REQUEST_PICK_IMAGE);
        }


    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a cancel the caller hears a null path; the activity closes either way.
        if (resultCode==RESULT_OK){
            switch (requestCode){
                case REQUEST_PICK_IMAGE:
                    String imagePath = null;
                    // On RESULT_OK with no data, only the toast is shown and no callback is made
                    // before finish.
                    if (data == null) {
                        Toast.makeText(this, "图片损坏，请重新选择", Toast.LENGTH_SHORT).show();
                    } else {
                        final Uri uri = data.getData();
                        // Whatever RealPathFromUriUtils returns is shown in a toast and forwarded
                        // unchanged to the callback.
                        imagePath = RealPathFromUriUtils.getRealPathFromUri(this, uri); //从Uri中获取path
                        Toast.makeText(this,imagePath,Toast.LENGTH_SHORT).show();
                        if(C_PhotoTools.callback_msgs!=null){
                            C_PhotoTools.callback_msgs.onCallback(100,"imagePath",new String[]{imagePath});
                        }
                    }
                    break;
            }
            // Reached for any request code once the result is RESULT_OK.
            finish();
        } else {
            if(C_PhotoTools.callback_msgs!=null){
                C_PhotoTools.callback_msgs.onCallback(100,"imagePath",new String[]{null});
            }
            finish();
        }
    }
}
