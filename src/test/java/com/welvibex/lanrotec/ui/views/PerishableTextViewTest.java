package com.welvibex.lanrotec.ui.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.utils.helper.ExpiringCache;
import com.welvibex.pdm.cdc.tCdcAsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.breaker.data.refs.BreakerDataRefs;

@RunWith(RobolectricTestRunner.class)
public class PerishableTextViewTest {

    /** A shown value turns to N/A once its cached value and the view's request have both expired, and shows again after fresh data. */
    @Test
    public void valueExpiresAndComesBack() throws InterruptedException {
        // The cache is a process-wide singleton whose ticks were posted on an earlier test's
        // looper; a fresh one starts its checks on this test's looper, as on a fresh start.
        ExpiringCache.instance = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PerishableTextView view = new PerishableTextView(activity, null);
        view.setId(4711);
        activity.setContentView(view);
        tCdcAsg current = new tCdcAsg(BreakerDataRefs.mmxuAPhsA, null, 120f, 0);
        CommonCache.getInstance().put(current, 1);

        view.subscribe();
        view.setDisplay("120 A", current);
        assertEquals("120 A", view.getText().toString());

        Thread.sleep(5);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("N/A", view.getText().toString());
        view.setDisplay("121 A", current);
        assertEquals("N/A", view.getText().toString());

        CommonCache.getInstance().put(current, 60000);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        view.setDisplay("121 A", current);
        assertEquals("121 A", view.getText().toString());
    }
}
