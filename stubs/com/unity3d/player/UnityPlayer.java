// Stand-in for the Unity engine's UnityPlayer: the engine is not rebuilt here, only the activity it holds.
package com.unity3d.player;

import android.app.Activity;

/**
 * Unlike the engine's UnityPlayer, which is a view that runs the game, this stub is a bare class
 * that holds only currentActivity.
 */
public class UnityPlayer {
    public static Activity currentActivity;
}
