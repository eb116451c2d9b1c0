/*
 * Checks that the application Robolectric builds is MyApplication and that its start-up
 * initialised Umeng. Umeng must have CommonDefine's key and channel and legacy automatic page
 * collection. The test makes no calls itself, because all of this is set before it runs.
 */
package com.dalravex.pingtai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sdk.CommonDefine;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startConfiguresUmeng() {
        // Robolectric instantiates the application class the manifest names, so this fails if the
        // manifest names another one.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(UMConfigure.getInitStatus());
        assertEquals(CommonDefine.umengAppKey, UMConfigure.sAppkey);
        assertEquals(CommonDefine.umengDefaultChannel, UMConfigure.sChannel);
        assertEquals(MobclickAgent.PageMode.LEGACY_AUTO, UMConfigure.AUTO_ACTIVITY_PAGE_COLLECTION);
    }
}
