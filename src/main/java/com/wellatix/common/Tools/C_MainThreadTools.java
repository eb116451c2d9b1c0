/*
 * Reads the activity that the Unity engine holds, which callers use as the game's main activity.
 * It can be null.
 */
package com.wellatix.common.Tools;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public class C_MainThreadTools {

    /**
     * The activity that the game runs in, as the Unity engine holds it.
     */
    public static Activity S_GetMainActivity() {
        return UnityPlayer.currentActivity;
    }
}
