/*
 * Sets up Umeng analytics when the app process starts, using the app key and default channel from
 * CommonDefine, then sets the page collection mode and enables process events.
 */
package com.dalravex.pingtai;

import android.app.Application;

import com.sdk.CommonDefine;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // 正式初始化SDK
        UMConfigure.init(this, CommonDefine.umengAppKey, CommonDefine.umengDefaultChannel,
                UMConfigure.DEVICE_TYPE_PHONE, "");

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);

        UMConfigure.setProcessEvent(true);
    }
}
