package com.welvibex.assettracking.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the system's part for JobIntentService: keeps the work that the code enqueues (Robolectric's
 * job scheduler drops it) and runs it, each item through its service's onHandleWork. Test classes
 * that use it name androidx.core.app among the instrumented packages.
 */
@Implements(value = JobIntentService.class, isInAndroidSdk = false)
public class JobQueue {
    private static final List<Object[]> work = new ArrayList<>();

    @Implementation
    protected static void enqueueWork(Context context, ComponentName component, int jobId, Intent intent) {
        work.add(new Object[]{component.getClassName(), intent});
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
