package com.brarino.vulcanstickerscore;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

/**
 * Android's part in the sticker indexing service's work, which Robolectric's JobScheduler drops:
 * each enqueued work item is handed to the running service's job on the main looper.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class JobWorkDelivery extends ShadowJobScheduler.ShadowJobSchedulerImpl
{
    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work)
    {
        new Handler(Looper.getMainLooper()).post(() ->
                Robolectric.setupService(VulcanStickerAppIndexingService.class).onHandleWork(work.getIntent()));
        return super.enqueue(job, work);
    }
}
