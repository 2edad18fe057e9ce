package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player activity (the game's own activity class in a Unity
 * build). Unity itself is not rebuilt here: this is a plain Activity that draws nothing.
 */
public class UnityPlayerActivity extends Activity {
}
