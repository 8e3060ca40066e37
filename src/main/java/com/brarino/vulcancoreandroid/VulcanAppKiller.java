/*
 * Ends the whole process once the app has stayed in the background for a set number of seconds.
 * Lifecycle callbacks keep two lists: activities created and not yet destroyed, and activities
 * resumed and not yet paused. Each pause restarts a single delayed kill task and each resume
 * cancels it. When the task fires while an activity is still resumed, it reschedules itself;
 * otherwise it finishes every living activity and kills the process. CreateAppKiller needs
 * UnityPlayer.currentActivity set, because the constructor seeds both lists with it.
 */
package com.brarino.vulcancoreandroid;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class VulcanAppKiller
{
    public static VulcanAppKiller Instance;

    private List<Activity> AliveActivities;
    private List<Activity> ActiveActivities;

    private Handler AppKillHandler;
    private int AppKillTimeSeconds;

    private VulcanAppKiller(int appKillTimeSeconds)
    {
        AliveActivities = new ArrayList<Activity>();
        ActiveActivities = new ArrayList<Activity>();
        AppKillTimeSeconds = appKillTimeSeconds;

        // This activity was created and resumed before the callbacks were registered, so it is
        // added to both lists by hand.
        final Activity startingActivity = UnityPlayer.currentActivity;
        AliveActivities.add(startingActivity);
        ActiveActivities.add(startingActivity);

        final Application app = UnityPlayer.currentActivity.getApplication();
        if (app != null)
        {
            app.registerActivityLifecycleCallbacks(LifecycleCallbacks);
        }
    }

    public static void CreateAppKiller(int appKillTimeSeconds)
    {
        // Only the first call builds the instance, and a later call with a different time is
        // ignored.
        if (Instance == null)
        {
            Instance = new VulcanAppKiller(appKillTimeSeconds);
        }
    }

    private void StartKillTimer()
    {
        try
        {
            // A time of 0 or less turns the timer off. The delay is an int product: 300 seconds
            // gives 300000 ms, and values above 2147483 seconds overflow.
            if (AppKillTimeSeconds > 0)
            {
                if (AppKillHandler == null)
                {
                    // The no-argument Handler binds to the calling thread's Looper. Lifecycle
                    // callbacks run on the main thread, so KillTask runs there too.
                    AppKillHandler = new Handler();
                }

                // Clearing first keeps at most one kill pending, so each pause restarts the full
                // countdown.
                AppKillHandler.removeCallbacksAndMessages(null);
                AppKillHandler.postDelayed(KillTask, AppKillTimeSeconds * 1000);
            }
        }
        catch (Throwable t) {}
    }

    private void CancelKillTimer()
    {
        try
        {
            if (AppKillHandler != null)
            {
                AppKillHandler.removeCallbacksAndMessages(null);
            }
        }
        catch (Throwable t) {}
    }

    private Application.ActivityLifecycleCallbacks LifecycleCallbacks = new Application.ActivityLifecycleCallbacks()
    {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle)
        {
            if (!AliveActivities.contains(activity))
            {
                AliveActivities.add(activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity)
        {
            AliveActivities.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivityPaused(Activity activity)
        {
            ActiveActivities.remove(activity);
            StartKillTimer();
        }

        @Override
        public void onActivityResumed(Activity activity)
        {
            if (!ActiveActivities.contains(activity))
            {
                ActiveActivities.add(activity);
            }

            CancelKillTimer();
        }

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
    };

    private Runnable KillTask = new Runnable()
    {
        public void run()
        {
            try
            {
                // If any activity is still counted as resumed, the app is not idle and the
                // countdown starts over.
                if (ActiveActivities.size() > 0)
                {
                    StartKillTimer();
                }
                else
                {
                    for (Activity activity : AliveActivities)
                    {
                        activity.finish();
                    }

                    KillApp();
                }
            }
            catch (Throwable t) {}
        }
    };

    private static void KillApp()
    {
        try
        {
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
        }
        catch (Throwable t) {}
    }
}
