/*
 * Checks the static helpers in VulcanAndroidUtils, and one in VulcanNotificationServices, against
 * Robolectric's shadows. Every helper takes its context from UnityPlayer.currentActivity, which
 * the @Before launch sets. Each test changes a shadow's state (started activities, grants, Build
 * fields, settings, telephony) and then asserts on what the helper reports or starts. Nulling
 * currentActivity shows that the permission helpers answer false rather than failing when no
 * activity is present.
 */
package com.brarino.vulcancoreandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class VulcanAndroidUtilsTest
{
    private Activity activity;

    @Before
    public void launch()
    {
        // Launching the activity is what sets UnityPlayer.currentActivity; without it the helpers
        // would have no context.
        activity = Robolectric.buildActivity(VulcanLaunchActivity.class).setup().get();
    }

    @Test
    public void systemScreensAreStartedFromTheCurrentActivity()
    {
        // getNextStartedActivity hands out started intents in order and removes each one, so every
        // assertion block must follow its own call directly.
        ShadowActivity shadow = shadowOf(activity);

        VulcanAndroidUtils.ShowAppSettingsPage();
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The package URI is built from this app's package name.
        assertEquals("package:com.brarino.masterminddetective", intent.getDataString());

        VulcanAndroidUtils.ShowAppNotificationSettingsPage();
        intent = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The notification settings page uses the same app details action as the app settings page
        // and differs only by the DEFAULT category.
        assertTrue(intent.hasCategory(Intent.CATEGORY_DEFAULT));
        assertEquals("package:com.brarino.masterminddetective", intent.getDataString());

        VulcanNotificationServices.ShowLocalNotificationsSettings();
        intent = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        // This screen names the package through the EXTRA_APP_PACKAGE extra, not through a data
        // URI.
        assertEquals("com.brarino.masterminddetective", intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        VulcanAndroidUtils.ShowDeveloperOptionsScreen();
        intent = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, intent.getAction());
        // assertEquals on getFlags checks that NO_HISTORY is the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, intent.getFlags());

        // Arguments in order are the chooser title, subject, body and a single recipient.
        VulcanAndroidUtils.ComposeEmail("Send with", "Bug report", "It broke", "help@example.com");
        intent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        assertEquals("Send with", intent.getCharSequenceExtra(Intent.EXTRA_TITLE));
        // The SENDTO mailto: intent is wrapped inside a chooser, so its fields are read from the
        // chooser's EXTRA_INTENT.
        Intent email = intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        assertArrayEquals(new String[] { "help@example.com" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Bug report", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It broke", email.getStringExtra(Intent.EXTRA_TEXT));

        VulcanAndroidUtils.MoveTaskToBack();
        assertTrue(shadow.isTaskMovedToBack());
    }

    @Test
    public void permissionsFollowGrantsAndRationale()
    {
        // A fresh Robolectric application holds no grants and shows no rationale, so both helpers
        // start false.
        assertFalse(VulcanAndroidUtils.HasPermission(Manifest.permission.CAMERA));
        assertFalse(VulcanAndroidUtils.CanAskForPermission(Manifest.permission.CAMERA));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // CanAskForPermission follows the rationale flag; the grant alone drives HasPermission.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        assertTrue(VulcanAndroidUtils.HasPermission(Manifest.permission.CAMERA));
        assertTrue(VulcanAndroidUtils.CanAskForPermission(Manifest.permission.CAMERA));

        // With no current activity, both helpers return false and do not throw.
        UnityPlayer.currentActivity = null;
        assertFalse(VulcanAndroidUtils.HasPermission(Manifest.permission.CAMERA));
        assertFalse(VulcanAndroidUtils.CanAskForPermission(Manifest.permission.CAMERA));
    }

    @Test
    public void deviceFactsComeFromTheDeviceAndThisApp()
    {
        // ShadowBuild overrides the Build fields that GetDeviceBrand and GetDeviceManufacturer
        // read.
        ShadowBuild.setBrand("acme");
        ShadowBuild.setManufacturer("Acme Inc");
        // A device hands this System read on to the Global table; Robolectric keeps the two apart.
        Settings.System.putInt(activity.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 1);

        assertEquals("acme", VulcanAndroidUtils.GetDeviceBrand());
        assertEquals("Acme Inc", VulcanAndroidUtils.GetDeviceManufacturer());
        // The device level is the SDK this test's environment reports and the target is the app's
        // own target level, so the two differ.
        assertEquals(35, VulcanAndroidUtils.GetDeviceSDKVersion());
        assertEquals(30, VulcanAndroidUtils.GetTargetSDKVersion());
        assertTrue(VulcanAndroidUtils.IsDontKeepActivitiesOn());
        assertFalse(VulcanAndroidUtils.IsLowRAMDevice());
        assertFalse(VulcanAndroidUtils.HasSoftNavigationBar());
        // Only this app's package is installed in the Robolectric package manager, so any other
        // name is reported as absent.
        assertTrue(VulcanAndroidUtils.IsApplicationInstalled("com.brarino.masterminddetective"));
        assertFalse(VulcanAndroidUtils.IsApplicationInstalled("com.example.absent"));
        // The expected ID is read from the same secure setting, so the check holds whatever value
        // Robolectric assigns.
        assertEquals(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID), VulcanAndroidUtils.GetAndroidID());
        assertEquals(activity.getFilesDir().toString(), VulcanAndroidUtils.GetAndroidFileDirectory());
        assertTrue(VulcanAndroidUtils.DoesSupportImmersiveMode());
    }

    @Test
    public void countryCodeFallsBackFromSimToNetworkToLocale()
    {
        // The helpers return the country in upper case, so the lower-case "br" given here comes
        // back as "BR".
        Locale.setDefault(new Locale("pt", "br"));
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setSimCountryIso("fr");
        telephony.setNetworkCountryIso("de");
        // When the SIM country is set, it wins over the network country.
        assertEquals("FR", VulcanAndroidUtils.GetCountryCodeFromTelephony());

        // An empty SIM country falls through to the network country.
        telephony.setSimCountryIso("");
        assertEquals("DE", VulcanAndroidUtils.GetCountryCodeFromTelephony());

        // On a CDMA phone the network country is passed over as well, so the answer comes from the
        // default locale, the same value GetCountryCodeFromLocale gives.
        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        assertEquals("BR", VulcanAndroidUtils.GetCountryCodeFromTelephony());
        assertEquals("BR", VulcanAndroidUtils.GetCountryCodeFromLocale());
    }
}
