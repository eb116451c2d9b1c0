/*
 * Constants for Umeng: the app key and the default channel that MyApplicationTest expects Umeng to
 * be configured with at start-up.
 */
package com.sdk;

public class CommonDefine {
    // The app's own Umeng key and channel: replace the key with the one that Umeng gives the app.
    public static final String umengAppKey = "REPLACE_WITH_UMENG_APPKEY";
    public static final String umengDefaultChannel = "Umeng";
}
