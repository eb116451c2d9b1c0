/*
 * C_PhotoTools reports through it: code 1 with "permit", and code 100 with "imagePath".
 */
package com.wellatix.common.Tools;

/**
 * Hands a result back to the game's scripts: a code, a key and its values.
 */
public interface I_Callback_Msgs {
    void onCallback(int code, String key, String[] values);
}
