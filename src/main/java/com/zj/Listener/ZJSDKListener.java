/*
 * Receiver to which ZJSDKCallback forwards the game's Activity results and onDestroy.
 */
package com.zj.Listener;

import android.content.Intent;

public interface ZJSDKListener {

    void sendActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();
}
