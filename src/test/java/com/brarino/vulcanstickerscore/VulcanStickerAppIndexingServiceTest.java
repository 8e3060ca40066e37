/*
 * Checks the sticker indexing service under the JobWorkDelivery shadow, which posts each enqueued
 * work item to the main looper for the service to run. Each test enqueues a pack (the game's
 * built-in pack, one read from XML, or a JSON-encoded VulcanStickerPack) and idles the looper. It
 * then reads the result from the FirebaseAppIndex replacement by URL and from the install flag in
 * default shared preferences. That flag also decides whether a pack version is indexed at all.
 */
package com.brarino.vulcanstickerscore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.brarino.gameandroidutils.StickerInstaller;
import com.brarino.vulcancoreandroid.VulcanLaunchActivity;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobWorkDelivery.class)
public class VulcanStickerAppIndexingServiceTest
{
    private Activity activity;
    /**
     * FirebaseAppIndex.getInstance() always returns the same in-process index that the service
     * updates, so lookups here see its writes.
     */
    private final FirebaseAppIndex index = FirebaseAppIndex.getInstance();

    @Before
    public void launch()
    {
        activity = Robolectric.buildActivity(VulcanLaunchActivity.class).setup().get();
    }

    /** Lets the enqueued work reach the service's job, and the index answer. */
    private static void runEnqueuedWork()
    {
        // JobWorkDelivery posts the work instead of running it, so nothing is indexed until the
        // looper idles.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean installed(String key)
    {
        // A key that was never written reads as false.
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(key, false);
    }

    @Test
    public void gamePackIsIndexedWithAllItsStickersAndMarkedInstalled()
    {
        StickerInstaller.InstallStickers();
        // The job runs in the background, and may run after the game's activity is gone.
        UnityPlayer.currentActivity = null;
        runEnqueuedWork();

        Indexable first = index.get("mystickers://sticker/0");
        assertEquals("evi-good-job", first.get("name"));
        assertEquals("android.resource://com.brarino.masterminddetective/raw/evi_goodjob", first.get("image"));
        // Each sticker links to its pack through isPartOf.
        assertEquals("Mastermind Detective", ((Indexable) first.get("isPartOf")).get("name"));
        assertEquals("gil-hey", index.get("mystickers://sticker/19").get("name"));
        Indexable pack = index.get("mystickers://sticker/pack/21");
        assertEquals("Mastermind Detective", pack.get("name"));
        assertEquals("android.resource://com.brarino.masterminddetective/raw/logo_sticker", pack.get("image"));
        assertEquals(22, ((Indexable[]) pack.get("hasSticker")).length);
        // The flag key is "VulcanStickersInstalled-" plus the pack name and ".version." plus the
        // pack version.
        assertTrue(installed("VulcanStickersInstalled-Mastermind Detective.version.1"));
    }

    @Test
    public void xmlPackIsReadAndIndexed()
    {
        VulcanStickerAppIndexingService.EnqueueStickerIndexingFromXMLFile();
        runEnqueuedWork();

        Indexable pack = index.get("mystickers://sticker/pack/2");
        assertEquals("Mastermind Detective Starter", pack.get("name"));
        assertEquals("A few stickers for Mastermind Detective", pack.get("description"));
        assertEquals("android.resource://com.brarino.masterminddetective/raw/logo_sticker", pack.get("image"));
        // The stored keywords are checked in order.
        assertArrayEquals(new String[] { "mastermind detective", "yuu", "hi", "bye" },
                (String[]) index.get("mystickers://sticker/1").get("keywords"));
        assertTrue(installed("VulcanStickersInstalled-Mastermind Detective Starter.version.1"));
    }

    @Test
    public void anInstalledVersionIsSkippedAndANewVersionIndexed()
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // commit() writes the flag synchronously, so the service sees version 1 as installed
        // before the work runs.
        preferences.edit().putBoolean("VulcanStickersInstalled-Test Pack.version.1", true).commit();
        VulcanSticker[] stickers = { new VulcanSticker("clue", "android.resource://com.brarino.masterminddetective/raw/evi_hmm", new String[] { "clue" }) };

        VulcanStickerAppIndexingService.EnqueueStickerIndexing(new Gson().toJson(new VulcanStickerPack(1, "Test Pack", "v1", 0, stickers)));
        runEnqueuedWork();
        // Version 1 is already marked installed, so nothing is indexed for this pack.
        assertNull(index.get("mystickers://sticker/pack/0"));

        VulcanStickerAppIndexingService.EnqueueStickerIndexing(new Gson().toJson(new VulcanStickerPack(2, "Test Pack", "v2", 0, stickers)));
        runEnqueuedWork();
        // The same pack name with version 2 is not marked installed, so it is indexed and then
        // flagged as version 2.
        assertEquals("v2", index.get("mystickers://sticker/pack/0").get("description"));
        assertTrue(installed("VulcanStickersInstalled-Test Pack.version.2"));
    }
}
