/*
 * Binds the Bluetooth connection screen through an AndroidAnnotations-style notifier. onCreate
 * installs viewBinder while the superclass is created, and onCreateView inflates the layout unless
 * the superclass already supplied a root. onViewCreated then fires onViewChanged, which looks up
 * the status text and the icon. Tapping the icon runs the inherited connectBluetooth. The same
 * callback records the analytics screen, sets the toolbar title when the host activity supports
 * it, and shows the prompt's second line in green.
 */
package app.ui.assistant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvibex.lanrotec.ui.interfaces.ToolbarTitleInterface;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.ui.utils.HtmlCompat;

import analytics.AnalyticsTracker;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BleConnectionFragment extends ConnectBluetoothFragment implements HasViews,OnViewChangedListener {

    public View rootView;

    @Override
    public void onViewChanged(HasViews viewFinder) {
      // Lookups go through internalFindViewById below, so each returns null if the layout lacks
      // that id or rootView has been cleared.
      statusText=(SETextView)viewFinder.internalFindViewById(ViewIds.txtinfo);

        View view = viewFinder.internalFindViewById(ViewIds.ble_icon);
        if(view !=null)
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectBluetooth();
            }
        });
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "ConnectBluetooth");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
        if(getActivity() instanceof ToolbarTitleInterface)
            ((ToolbarTitleInterface)getActivity()).setTitle2(ToolbarTitleInterface.Mode.ASSISTANT,getActivity().getString(StringRes.power_restoration_title));

        // Only a prompt that contains a line break is restyled. For "A\nB" the HTML becomes
        // "A<br><FONT …>B</FONT></br>", so B shows on its own line in green. Text after a second
        // break is dropped, and a prompt without a break keeps the layout's own text.
        if(getString(StringRes.use_powerpack).contains("\n")) {
            String[] s = getString(StringRes.use_powerpack).split("\n");
            String s2 = s[0] + "<br><FONT color=\"#3DCD58\">" + s[1] + "</FONT></br>";
            statusText.setText(HtmlCompat.fromHtml(s2));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap must wrap super.onCreate so that this fragment registers as listener
        // on viewBinder rather than on whichever notifier was current; the previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewBinder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root supplied by the superclass wins; ConnectBluetoothFragment does not override
        // onCreateView, so normally the layout is inflated here.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes.fragment_ble_connection, container, false);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the references after super makes internalFindViewById return null and keeps the
        // fragment from holding the destroyed hierarchy.
        rootView = null;
        statusText = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        return rootView == null ? null : (T) rootView.findViewById(viewId);
    }

    public final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewChanged runs only once the view exists, so every lookup resolves against rootView.
        viewBinder.notifyViewChanged(this);
    }
}
