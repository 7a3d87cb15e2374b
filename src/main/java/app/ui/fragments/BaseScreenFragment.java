package app.ui.fragments;

import android.view.View;

/**
 * Base of the screens shown in a host's container. Hosts keep the shown screen as a
 * BackHandlingFragment and ask it first about back presses through onBackPressed2; screens that
 * take the back press override onBackPressed, which it hands on to. A screen that overrides
 * neither leaves the back press to its host.
 */
public abstract class BaseScreenFragment extends BackHandlingFragment {

    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onBackPressed2() {
        return onBackPressed();
    }

    /** The root view that popups of the screen anchor to. */
    public View getFragmentView() {
        return getView();
    }

    /** Hook for screens that ask the host for their data; the base asks for nothing. */
    public void requestTripData() {
    }
}
