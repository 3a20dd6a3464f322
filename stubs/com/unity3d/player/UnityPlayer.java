package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's player: keeps the current activity and logs the messages the
 * engine would receive.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObjectName, String functionName, String message) {
        Log.i("Unity", gameObjectName + "." + functionName + "(" + message + ")");
    }
}
