package com.brarino.example;

import android.content.Intent;

import com.brarino.vulcancoreandroid.VulcanAndroidUtils;
import com.brarino.vulcancoreandroid.VulcanLaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The start: plays the host's part (launching the game's activity with a text) and the game's
 * part (calling the plug-in's static methods, as its C# does), and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample
{
    @Test
    public void run()
    {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .putExtra(Intent.EXTRA_TEXT, "Hello from the launcher");
        Robolectric.buildActivity(VulcanLaunchActivity.class, launch).setup();

        System.out.println("GetIntentData: " + VulcanLaunchActivity.GetIntentData(false));
        System.out.println("GetSafeAreaInsets: " + Arrays.toString(VulcanAndroidUtils.GetSafeAreaInsets()));
        System.out.println("GetDeviceSDKVersion: " + VulcanAndroidUtils.GetDeviceSDKVersion());
        System.out.println("GetTargetSDKVersion: " + VulcanAndroidUtils.GetTargetSDKVersion());
        System.out.println("GetDeviceBrand: " + VulcanAndroidUtils.GetDeviceBrand());
        System.out.println("GetCountryCodeFromLocale: " + VulcanAndroidUtils.GetCountryCodeFromLocale());
        System.out.println("GetAndroidFileDirectory: " + VulcanAndroidUtils.GetAndroidFileDirectory());
    }
}
