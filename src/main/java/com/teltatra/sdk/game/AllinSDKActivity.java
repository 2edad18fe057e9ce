/*
 * Game activity that adds nothing to the Unity player activity it extends.
 */
package com.teltatra.sdk.game;

import com.teltatra.sdk.allin.bridge.AllinSDKUnityPlayerActivity;

public class AllinSDKActivity extends AllinSDKUnityPlayerActivity {

}
