/*
 * A one-method callback that PermissionUtils and PermissionTransparentActivity answer with granted
 * or denied.
 */
package com.wellatix.common.Tools;

/**
 * Answers a yes/no request, such as a permission request.
 */
public interface I_Callback_Bool {
    void onCallback(boolean callback);
}
