package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's activity: only holds the player view.
 */
public class UnityPlayerActivity extends Activity {

	protected UnityPlayer mUnityPlayer;
}
