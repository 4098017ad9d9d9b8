// Stand-in for the Unity engine's activity, which loads this plug-in: no scene, only the parts MainActivity uses.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

import java.io.File;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        new File(getExternalFilesDir(null), "Mods").mkdirs();
    }
}
