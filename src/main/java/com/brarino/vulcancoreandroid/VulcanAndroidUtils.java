/*
 * Static helpers the Unity side calls for device queries, permissions, settings screens, email,
 * country codes and display safe areas. Most methods reach the foreground activity through
 * UnityPlayer.currentActivity and so need one to exist. Only HasPermission and CanAskForPermission
 * test it for null. Safe-area support shares one static field: an insets listener stores each
 * WindowInsets through SetLastRecordedWindowInsets, and GetSafeAreaInsets later reads the cutout
 * margins from it.
 */
package com.brarino.vulcancoreandroid;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class VulcanAndroidUtils
{
    private static final String TAG = "VulcanUtils";
    public static void MoveTaskToBack()
    {
        final Activity activity = UnityPlayer.currentActivity;
        // Passing true moves the whole task back even when this activity is not its root, sending
        // the app to the background without finishing it.
        activity.moveTaskToBack(true);
    }

    /** Shows the application's page in the OS settings */
    public static void ShowAppSettingsPage()
    {
        final Activity activity = UnityPlayer.currentActivity;
        activity.startActivity(
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + activity.getPackageName())));
    }

    /** Shows the application's page in the OS settings for app notifications.*/
    public static void ShowAppNotificationSettingsPage()
    {
        // Builds the same application-details settings intent as ShowAppSettingsPage, step by step
        // and with the default category added.
        final Activity activity = UnityPlayer.currentActivity;
        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    // Compose an email
    public static void ComposeEmail(String title, String subject, String body, String address) {
        final Activity activity = UnityPlayer.currentActivity;
        // ACTION_SENDTO with a bare mailto: URI limits handlers to email apps. The address goes
        // into EXTRA_EMAIL as a one-element array, the type that extra expects, and title heads
        // the chooser.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { address } );
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(emailIntent, title));
    }

    /** Checks if the given permission has been granted by the user */
    public static boolean HasPermission(String permissionName)
    {
        if (UnityPlayer.currentActivity == null)
        {
            return false;
        }

        // From API 23 permissions are granted at runtime, so the activity-level check is used.
        // Earlier versions grant at install time, and the package manager answers for this
        // package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int result = ActivityCompat.checkSelfPermission(UnityPlayer.currentActivity, permissionName);
            return result == PackageManager.PERMISSION_GRANTED;
        }
        else
        {
            int result = UnityPlayer.currentActivity.getPackageManager().checkPermission(permissionName, UnityPlayer.currentActivity.getPackageName());
            return result == PackageManager.PERMISSION_GRANTED;
        }
    }

    //TODO: See about a way to have a manifest where we can tell if it is possible to ask the user about a permission
    public static boolean CanAskForPermission(String permissionName)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return false;
        }

        if (UnityPlayer.currentActivity != null)
        {
            // Android reports true only after the user has denied the permission without opting
            // out of further prompts, so a permission never requested yet also yields false.
            return UnityPlayer.currentActivity.shouldShowRequestPermissionRationale(permissionName);
        }

        return false;
    }

    /** Get the brand of the current device */
    public static String GetDeviceBrand()
    {
        return Build.BRAND;
    }

    /** Get the build manufacturer */
    public static String GetDeviceManufacturer()
    {
        return Build.MANUFACTURER;
    }

    /** Get build SDK version */
    public static int GetDeviceSDKVersion()
    {
        return Build.VERSION.SDK_INT;
    }

    /** Get target SDK version */
    public static int GetTargetSDKVersion()
    {
        int targetSdk = Build.VERSION.SDK_INT;

        try
        {
            // Falls back to the device SDK level when the lookup fails. For example, a device on
            // 33 running an app that targets 30 returns 30, and returns 33 only if the lookup
            // throws.
            PackageInfo info = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0);
            targetSdk = info.applicationInfo.targetSdkVersion;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(TAG, e.toString());
        }

        return targetSdk;
    }

    /** Returns whether the "Don't keep activities" developer option is turned on */
    public static boolean IsDontKeepActivitiesOn()
    {
        final ContentResolver resolver = UnityPlayer.currentActivity.getApplicationContext().getContentResolver();
        // A missing setting reads as the default 0, and only the value 1 counts as on.
        int result = Settings.System.getInt(resolver, Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        return result == 1;
    }

    public static void ShowDeveloperOptionsScreen()
    {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        UnityPlayer.currentActivity.startActivity(intent);
    }

    public static boolean IsLowRAMDevice()
    {
        // FEATURE_RAM_LOW arrived in API 27, so older devices report false, and the short-circuit
        // skips the activity lookup there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && UnityPlayer.currentActivity.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_RAM_LOW);
    }

    /** A soft navigation bar makes the usable display size smaller than the real display size. */
    public static boolean HasSoftNavigationBar()
    {
        Point size = new Point();
        Point realSize = new Point();
        try
        {
            WindowManager wm = (WindowManager) UnityPlayer.currentActivity.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getSize(size);
            display.getRealSize(realSize);
        }
        catch (Throwable t)
        {
            Log.e(TAG, "Exception checking for navigation bar", t);
        }

        // If the display lookup throws, both points stay at 0,0 and the result is false. For
        // example, a usable 1080x2160 against a real 1080x2280 gives true because the heights
        // differ.
        return size.x < realSize.x || size.y < realSize.y;
    }

    public static boolean IsApplicationInstalled(String bundleName)
    {
        boolean found = false;
        try
        {
            // Only packages with a launch intent count as found, so an installed app without one
            // reports false, as does any exception.
            final Intent appIntent = UnityPlayer.currentActivity.getPackageManager().getLaunchIntentForPackage(bundleName);
            found = appIntent != null;
        }
        catch (Exception e)
        {
            // Do nothing since it wasn't found
        }
        return found;
    }

    public static String GetAndroidID()
    {
        return Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String GetAndroidFileDirectory()
    {
        return UnityPlayer.currentActivity.getFilesDir().toString();
    }

    // Attempt to get a country code from the local telephony service
    public static String GetCountryCodeFromTelephony()
    {
        try
        {
            final TelephonyManager telephonyManager = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
            String countryCode = telephonyManager.getSimCountryIso();
            // Only two-letter ISO codes are accepted. Uppercasing with Locale.US keeps letters
            // stable under locales with special casing rules, so us becomes US.
            if (countryCode != null && countryCode.length() == 2)
            {
                return countryCode.toUpperCase(Locale.US);
            }

            // The network country is skipped on CDMA phones, where Android documents it as
            // unreliable. Any failure, including a missing current activity, falls through to the
            // locale.
            if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA)
            {
                countryCode = telephonyManager.getNetworkCountryIso();
                if (countryCode != null && countryCode.length() == 2)
                {
                    return countryCode.toUpperCase(Locale.US);
                }
            }
        }
        catch(Throwable t)
        {
            // Try the locale
        }

        return GetCountryCodeFromLocale();
    }

    // Attempt to get a country code from the system's locale
    public static String GetCountryCodeFromLocale()
    {
        final String code = Locale.getDefault().getCountry();
        return code != null ? code.toUpperCase(Locale.US) : null;
    }

    // Contains the last WindowInsets recorded through an OnApplyWindowInsetsListener
    private static WindowInsets LAST_RECORDED_INSETS;

    // Records window insets for later use
    public static void SetLastRecordedWindowInsets(WindowInsets insets)
    {
        LAST_RECORDED_INSETS = insets;
    }

    /**
     * Returns cutout margins in pixels in the order left, bottom, right, top, so callers must read
     * the indices in that order. All four are 0 below API 28, before any insets are recorded, or
     * when the recorded insets carry no cutout.
     */
    public static int[] GetSafeAreaInsets()
    {
        // If window insets were recorded through an OnApplyWindowInsetsListener, use that
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && LAST_RECORDED_INSETS != null)
        {
            // These are safe area insets for notches and bars on the screen
            DisplayCutout cutout = LAST_RECORDED_INSETS.getDisplayCutout();
            if (cutout != null)
            {
                return new int[] { cutout.getSafeInsetLeft(), cutout.getSafeInsetBottom(), cutout.getSafeInsetRight(), cutout.getSafeInsetTop() };
            }
        }

        // Return no insets if we didn't get any from the listener
        return new int[] { 0, 0, 0, 0 };
    }

    public static boolean DoesSupportImmersiveMode()
    {
        // Always true, with no device check.
        return true;
    }

    public static void DrawIntoSafeArea()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            // Window attributes and view flags must be changed on the UI thread, and this may be
            // called from the engine's thread.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run()
                {
                    Window window = UnityPlayer.currentActivity.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // SHORT_EDGES lets the window extend into cutouts on the short edges of the
                    // screen. LAYOUT_FULLSCREEN lays content out as if the status bar were hidden.
                    // Together they make the safe-area insets necessary.
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(lp);

                    View v = window.findViewById(android.R.id.content);
                    v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            });
        }
    }
}
