/*
 * Exercises the stored asset viewer and its LogAdapter under Robolectric. One test saves an asset
 * through the DAO, starts the activity and waits for the background poll to post the asset into
 * the list. The other tests drive LogAdapter directly: the 500-event cap, the change notices it
 * sends, its copy of the caller's list, and its lock. Events are made by helpers whose sourceId is
 * the index as text.
 */
package com.welvibex.lanrotec.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.alarms.list.LogAdapter;
import app.ble.records.AssetEvent;
import app.res.ViewIds;

import com.welvibex.assettracking.model.Asset;
import com.welvibex.assettracking.persistence.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoredAssetViewerActivityTest {

    @Test
    public void trackedAssetAppearsInTheList() throws Exception {
        Asset asset = new Asset();
        asset.setSerialNumber("SN-42");
        asset.setDate(new Date());
        // The asset is stored before the activity is built, so the first poll can already find it.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getStateDao().create(asset);

        ActivityController<StoredAssetViewerActivity_> controller =
                Robolectric.buildActivity(StoredAssetViewerActivity_.class).setup();
        StoredAssetViewerActivity_ activity = controller.get();
        RecyclerView list = activity.findViewById(ViewIds.log_list);
        TextView empty = activity.findViewById(ViewIds.empty_view);

        // The poll runs on a background thread and posts each new asset to the main thread.
        long end = System.currentTimeMillis() + 5000;
        // The loop polls for up to 5 s, in 50 ms sleeps. Each turn idles the main looper so that
        // posts from the poll thread reach the adapter.
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle runs any post that arrived after the loop stopped.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause();

        // The count is exactly 1, so the one stored asset is not added again on later polls.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());
    }

    /** At 500 events a new one drops the oldest, and the list is told of both changes. */
    @Test
    public void fullListReportsTheDroppedEvent() {
        LogAdapter adapter = new LogAdapter(Robolectric.buildActivity(Activity.class).get());
        // Exactly 500 events fill the adapter to its cap.
        adapter.setLogs(events(500));
        List<String> changes = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int start, int count) {
                changes.add("removed " + start);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                changes.add("inserted " + start);
            }
        });
        // Event 500 is the 501st. The oldest row is removed at 0, and the new one goes in at 499,
        // the last slot of 500.
        adapter.addLog(event(500));
        // The removal must be reported before the insertion.
        assertEquals(Arrays.asList("removed 0", "inserted 499"), changes);
    }

    /** The adapter keeps its own copy of the newest 500, so the caller's list stays as it was. */
    @Test
    public void longListIsCopied() {
        LogAdapter adapter = new LogAdapter(Robolectric.buildActivity(Activity.class).get());
        List<AssetEvent> events = events(600);
        adapter.setLogs(events);
        adapter.addLog(event(600));
        // If the adapter had trimmed the caller's 600-item list in place, index 100 would now read
        // "200".
        assertEquals("100", events.get(100).sourceId);
        events.clear();
        // Clearing the caller's list leaves the adapter's 500 rows as they were.
        assertEquals(500, adapter.getItemCount());
    }

    /** Rows are counted under the lock that guards edits, so a count waits for an edit. */
    @Test
    public void countWaitsForAnEditInProgress() throws Exception {
        LogAdapter adapter = new LogAdapter(Robolectric.buildActivity(Activity.class).get());
        Thread reader = new Thread(adapter::getItemCount);
        // While the test thread holds adapter.lock, the reader's getItemCount call cannot finish.
        synchronized (adapter.lock) {
            reader.start();
            // The wait also ends on TERMINATED, so a count that ignores the lock fails the assert
            // instead of hanging.
            while (reader.getState() != Thread.State.BLOCKED && reader.getState() != Thread.State.TERMINATED) {
                Thread.sleep(10);
            }
            assertEquals(Thread.State.BLOCKED, reader.getState());
        }
        // The join comes after the lock is released, so the blocked reader can finish.
        reader.join();
    }

    private static List<AssetEvent> events(int count) {
        List<AssetEvent> events = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            events.add(event(i));
        }
        return events;
    }

    private static AssetEvent event(int number) {
        // Only the sourceId differs between events; the asset, the 0 and the empty string are the
        // same in each one.
        return new AssetEvent(new Asset(), 0, String.valueOf(number), "", new Date());
    }
}
