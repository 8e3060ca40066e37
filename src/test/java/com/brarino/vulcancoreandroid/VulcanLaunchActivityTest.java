/*
 * Checks VulcanLaunchActivity as a launcher activity. It draws into the display cutout, reports
 * cutout insets to GetSafeAreaInsets, and stores launch data that GetIntentData returns. It
 * forwards launch data that arrives later to the game. Calls to the game are observed through
 * entries logged under the tag "Unity", which unityMessages collects.
 */
package com.brarino.vulcancoreandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Insets;
import android.net.Uri;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VulcanLaunchActivityTest
{
    private static ActivityController<VulcanLaunchActivity> launch(Intent intent)
    {
        // Every launch gets MAIN and LAUNCHER, so tests differ only in the text or data they put
        // on the intent.
        intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(VulcanLaunchActivity.class, intent).setup();
    }

    private static List<String> unityMessages()
    {
        List<String> messages = new ArrayList<>();
        // UnitySendMessage calls show up here as log entries under "Unity", for example
        // "UnitySendMessage GAME_MANAGER.HandleAppLaunchInvoke(case=9)".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
        {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void launchDrawsIntoTheCutoutAndReportsItsInsets()
    {
        VulcanLaunchActivity activity = launch(new Intent()).get();

        assertSame(activity, UnityPlayer.currentActivity);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);

        View content = activity.findViewById(android.R.id.content);
        // Clears the log so that only the message caused by the inset changes below is checked.
        ShadowLog.clear();
        content.dispatchApplyWindowInsets(new WindowInsets.Builder().build());
        // With no cutout, every inset is 0.
        assertArrayEquals(new int[] { 0, 0, 0, 0 }, VulcanAndroidUtils.GetSafeAreaInsets());

        DisplayCutout cutout = new DisplayCutout(Insets.of(10, 90, 20, 30), null, null, null, null);
        content.dispatchApplyWindowInsets(new WindowInsets.Builder().setDisplayCutout(cutout).build());
        // Insets.of takes left, top, right, bottom, and GetSafeAreaInsets returns left, bottom,
        // right, top. So a cutout of 10, 90, 20, 30 comes back as 10, 30, 20, 90.
        assertArrayEquals(new int[] { 10, 30, 20, 90 }, VulcanAndroidUtils.GetSafeAreaInsets());
        assertTrue(unityMessages().contains("UnitySendMessage SCREEN_MANAGER.OnAndroidSafeAreaChanged()"));
    }

    @Test
    public void launchDataIsTheTextBeforeTheUriAndClearingEmptiesBoth()
    {
        launch(new Intent().putExtra(Intent.EXTRA_TEXT, "case=7").setData(Uri.parse("mdgame://case/3")));

        // When both a text and a URI are present, the text is returned. Passing true clears the
        // stored data after returning it, so the next read is empty.
        assertEquals("case=7", VulcanLaunchActivity.GetIntentData(true));
        assertTrue(TextUtils.isEmpty(VulcanLaunchActivity.GetIntentData(false)));
    }

    @Test
    public void launchDataFallsBackToTheUri()
    {
        launch(new Intent().setData(Uri.parse("mdgame://case/3")));

        assertEquals("mdgame://case/3", VulcanLaunchActivity.GetIntentData(false));
    }

    @Test
    public void launchDataIsEmptyWithoutAnActivity()
    {
        UnityPlayer.currentActivity = null;

        // Without a current activity the answer is an empty string, not null.
        assertEquals("", VulcanLaunchActivity.GetIntentData(false));
    }

    @Test
    public void newIntentWithDataIsSentToTheGameAndOneWithoutIsNot()
    {
        ActivityController<VulcanLaunchActivity> controller = launch(new Intent());
        ShadowLog.clear();

        controller.newIntent(new Intent());
        // An intent that carries neither text nor data sends nothing to the game.
        assertTrue(unityMessages().isEmpty());

        controller.newIntent(new Intent().putExtra(Intent.EXTRA_TEXT, "case=9"));
        assertEquals("UnitySendMessage GAME_MANAGER.HandleAppLaunchInvoke(case=9)", unityMessages().get(0));
        // The new intent also replaces the stored launch data.
        assertEquals("case=9", VulcanLaunchActivity.GetIntentData(false));
    }
}
