/*
 * Shows stored tracked assets in a list and keeps it current by polling TrackingService once per
 * second while the polling flag stays true. setupList wires the adapter and views once and then
 * starts polling. onPause clears the flag to end the loop, and onResume restarts polling only
 * after setup has completed. Each AssetEvent's eventType ends a poll at 0 for an asset present in
 * that poll and at 1 for one that has disappeared.
 */
package app.activities;

import app.alarms.list.LogAdapter;
import app.ble.records.AssetEvent;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvibex.assettracking.model.Asset;
import com.welvibex.assettracking.services.TrackingService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class StoredAssetActivity extends BaseActivity {
    public boolean initialized = false;
    public final List<AssetEvent> assets = new ArrayList<>();
    public boolean polling = true;
    public RecyclerView recyclerView;
    public TextView emptyText;
    public Button primaryButton;
    public Button secondaryButton;
    public LogAdapter adapter;

    public void addItem(AssetEvent assetEvent) {
        adapter.addLog(assetEvent);
    }

    public void updateItem(AssetEvent assetEvent) {
        adapter.updateLog(assetEvent);
    }

    public void setEmptyVisibility(int visibility) {
        emptyText.setVisibility(visibility);
    }

    public void pollAssets() {
        polling = true;
        // Interrupts do not end the loop; only setting polling to false does.
        while (polling) {
            List<Asset> toUpdate = TrackingService.getAllAssets(this);
            // An empty poll leaves every event and the list unchanged.
            if (!toUpdate.isEmpty()) {
                // -1 marks events not seen in this poll; 1 marks removed ones
                for (AssetEvent event : assets) {
                    if (event.eventType != 1) {
                        event.eventType = -1;
                    }
                }
                for (Asset asset : toUpdate) {
                    boolean found = false;
                    // Assets are matched to existing events by id; a match resets the event to 0,
                    // even when it had been marked removed.
                    for (AssetEvent event : assets) {
                        if (Objects.equals(event.asset.getId(), asset.getId())) {
                            found = true;
                            event.eventType = 0;
                            break;
                        }
                    }
                    if (!found) {
                        // Unmatched assets become new events appended to both the backing list and
                        // the adapter. Example: with events A(0) and B(0) and a poll returning A
                        // and C, A and B go to -1, A returns to 0, C is added with 0, and B ends
                        // at 1 and is updated in the adapter.
                        AssetEvent event = new AssetEvent(asset, 0, asset.getId().toString(), asset.toPrettyString(), asset.getDate());
                        assets.add(event);
                        addItem(event);
                    }
                }
                for (AssetEvent event : assets) {
                    if (event.eventType == -1) {
                        event.eventType = 1;
                        updateItem(event);
                    }
                }
                // The empty-state text is hidden once any event exists and is not shown again
                // here.
                if (!assets.isEmpty()) {
                    setEmptyVisibility(View.GONE);
                }
            }
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                Log.e("StoredAssetViewer", "InterruptedException", e);
                // Restores the interrupt flag after logging.
                Thread.currentThread().interrupt();
            }
        }
    }

    public void setupList() {
        if (!initialized) {
            adapter = new LogAdapter(this);
            emptyText.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.setMotionEventSplittingEnabled(false);
            adapter.setLogs(new ArrayList<>());
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            primaryButton.setVisibility(View.GONE);
            secondaryButton.setVisibility(View.GONE);
            pollAssets();
            // Set only after pollAssets returns, so onResume does not restart polling before the
            // first loop has ended.
            initialized = true;
        }
    }

    public void scrollToEnd() {
        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public void onPause() {
        super.onPause();
        polling = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts polling only after setup has completed and a pause has stopped the previous
        // loop.
        if (initialized && !polling) {
            pollAssets();
        }
    }

}
