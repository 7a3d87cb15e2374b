/*
 * Text view that appears while a diagnostics status source reports an active state and, when
 * tapped, opens a dialog that can lead to the alarms screen. The constructor binds the view to its
 * context as an activity, registers it as its own click listener and, for a BluetoothActivity,
 * subscribes to the communication layer's diagnostics source and invalidates it. State changes
 * arrive through onStateChanged and are applied on the main thread; the listener is removed on
 * detach.
 */
package com.welvibex.lanrotec.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.activities.BluetoothActivity;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.status.StatusListener;
import app.status.StatusSource;

import com.welvibex.communication.bluetoothle.communication.CommunicationLayer;
import com.welvibex.materialui.widget.SETextView;

public class FallbackVisiblityTextView extends SETextView implements View.OnClickListener, StatusListener {

    public Activity activity;
    public StatusSource statusSource;

    public FallbackVisiblityTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast requires that the view be inflated with an Activity context.
        bindActivity((Activity) context);
    }

    @Override
    public void onStateChanged(boolean diagState) {
        // Posts to the main looper because views are to be changed only on the main thread; even a
        // call that is already on that thread runs later rather than inline.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FallbackVisiblityTextView.this.setVisibility(diagState ? VISIBLE : GONE);
            }
        });
    }

    /**
     * The click listener is set before the BluetoothActivity check, so taps open the dialog even
     * when no status source is bound.
     */
    public void bindActivity(Activity activity) {

        this.activity = activity;
        setOnClickListener(this);
        if (activity != null && activity instanceof BluetoothActivity) {
            CommunicationLayer commLayer = ((BluetoothActivity) activity).getCommunicationLayer();
            if (commLayer == null) {
                activity.finish();
                return;
            }
            statusSource = commLayer.getDiagnostics();
            if (statusSource != null) {
                statusSource.addListener(this);
                statusSource.invalidate();
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Builds a new dialog on each tap. The positive button opens the alarms screen only when
        // the bound activity is a BluetoothActivity, and the negative button just closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View dialogView = activity.getLayoutInflater().inflate(LayoutRes.fallback_dialog, null);
        builder.setView(dialogView);
        builder.setPositiveButton(StringRes.go_to_alarms, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (getActivity(FallbackVisiblityTextView.this) instanceof BluetoothActivity) {
                    ((BluetoothActivity) getActivity(FallbackVisiblityTextView.this)).showAlarmFragment();
                }
            }
        });
        builder.setNegativeButton(StringRes.dialog_button_cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // AlertDialog buttons exist only after show(), so this styling has to follow it.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).getTypeface(), Typeface.BOLD);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(ColorRes.se_life_green));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(ColorRes.se_life_green));
    }

    /**
     * Static accessor that the dialog's anonymous listener uses to reach the bound activity.
     */
    public static Activity getActivity(FallbackVisiblityTextView fallbackVisiblityTextView) {
        return fallbackVisiblityTextView.activity;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops updates once the view leaves its window; nothing adds the listener back on attach,
        // so the view keeps its last visibility until bindActivity runs again.
        if (statusSource != null) {
            statusSource.removeListener(this);
        }
    }
}
