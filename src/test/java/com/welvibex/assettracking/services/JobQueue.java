package com.welvibex.assettracking.services;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the system's part for JobIntentService: keeps the work that the code enqueues (Robolectric's
 * scheduler drops it) and runs it, each item through its service's onHandleWork.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class JobQueue extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    private static final List<Object[]> work = new ArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem item) {
        work.add(new Object[]{job.getService().getClassName(), item.getIntent()});
        return super.enqueue(job, item);
    }

    /** Runs the queued work, and the work that it queues, until none is left; returns the services run. */
    public static List<String> runAll() throws Exception {
        List<String> ran = new ArrayList<>();
        Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        while (!work.isEmpty()) {
            Object[] next = work.remove(0);
            @SuppressWarnings("unchecked")
            Class<? extends JobIntentService> service = (Class<? extends JobIntentService>) Class.forName((String) next[0]);
            handle.invoke(Robolectric.buildService(service).create().get(), next[1]);
            ran.add(service.getSimpleName());
        }
        return ran;
    }
}
