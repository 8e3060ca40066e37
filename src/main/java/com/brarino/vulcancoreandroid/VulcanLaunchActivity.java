package com.brarino.vulcancoreandroid;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity activity that forwards launch data and safe-area changes to named game objects.
 */
public class VulcanLaunchActivity extends UnityPlayerActivity {

    private static final String LOG_TAG = "VulcanLaunch";

    /** Returns the data with which the user invoked the app: the intent's text extra, or else the intent's
     * data URI.  Returns an empty string if there is no current activity or intent. */
    public static String GetIntentData(boolean clearAfterRead)
    {
        if (UnityPlayer.currentActivity == null)
        {
            Log.v(LOG_TAG, "No current activity");
            return "";
        }

        Intent launchIntent = UnityPlayer.currentActivity.getIntent();
        if (launchIntent == null)
        {
            Log.v(LOG_TAG, "No intent");
            return "";
        }

        // The text extra takes priority over the data URI.
        String data = launchIntent.getStringExtra(Intent.EXTRA_TEXT);
        if (TextUtils.isEmpty(data))
        {
            Uri intentData = launchIntent.getData();
            if (intentData == null)
            {
                // With neither present, whatever the extra held is returned, which may be null.
                Log.v(LOG_TAG, "No data");
            }
            else
            {
                data = intentData.toString();
            }
        }

        // Clear the data if requested
        if (clearAfterRead)
        {
            // Clearing changes the activity's stored intent, so later reads find nothing.
            launchIntent.setData(null);
            launchIntent.putExtra(Intent.EXTRA_TEXT, (String) null);
        }

        return data;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        final String data = GetIntentData(false);

        if (!TextUtils.isEmpty(data))
        {
            // The object and method names must match those in the game scene.
            UnityPlayer.UnitySendMessage("GAME_MANAGER", "HandleAppLaunchInvoke", data);
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //Check for unity's unified default view
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) { return; }
        final View unityView = findViewById(android.R.id.content);
        if (unityView == null) { return; }

        //Allow camera cutout
        VulcanAndroidUtils.DrawIntoSafeArea();

        //Handle window insets
        unityView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {

            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                //Record window insets
                VulcanAndroidUtils.SetLastRecordedWindowInsets(insets);

                //Notify the engine that the safe area may have been changed
                UnityPlayer.UnitySendMessage("SCREEN_MANAGER", "OnAndroidSafeAreaChanged", "");

                //Pass through window insets
                return insets;
            }
        });
    }
}
