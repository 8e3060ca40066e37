/*
 * Checks the delay in VulcanAppKiller, created with a 30-second timeout after the activity
 * launches. Pausing the activity starts the countdown on the main looper. The wait helper advances
 * that looper's clock, and the tests assert that the activity finishes and the process is killed
 * only once the full timeout passes without a resume.
 */
package com.brarino.vulcancoreandroid;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VulcanAppKillerTest
{
    private ActivityController<VulcanLaunchActivity> controller;

    @Before
    public void launchAndCreateKiller()
    {
        // Clears the static instance left by an earlier test so that each test's CreateAppKiller
        // starts with none.
        VulcanAppKiller.Instance = null;
        controller = Robolectric.buildActivity(VulcanLaunchActivity.class).setup();
        VulcanAppKiller.CreateAppKiller(30);
    }

    private static void wait(int seconds)
    {
        // idleFor moves the looper's fake clock forward and runs the work whose delay falls inside
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void appIsKilledOnceNothingResumedForTheTimeout()
    {
        controller.pause();
        // 29 s is one second short of the 30 s timeout, so nothing may have happened yet.
        wait(29);
        assertFalse(controller.get().isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        wait(1);
        assertTrue(controller.get().isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void resumeInTimeCancelsTheKill()
    {
        controller.pause();
        wait(20);
        // Resuming 20 s into the countdown cancels it; the later 60 s wait shows that no kill
        // fires afterwards.
        controller.resume();
        wait(60);

        assertFalse(controller.get().isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}
