// Stand-in for the Unity engine's UnityPlayer, which the game ships and this project cannot build.
// It keeps the current activity and logs the messages that the engine would hand to the game's C#.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }
}
