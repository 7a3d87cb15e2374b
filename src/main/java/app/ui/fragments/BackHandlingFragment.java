/*
 * Lets a fragment register itself with its host activity for back-press handling. onCreate keeps
 * the host as backHandler, and subclasses supply onBackPressed2.
 */
package app.ui.fragments;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class BackHandlingFragment extends Fragment {

    public BackHandlerInterface backHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Activity activity = getActivity();
        // A null activity also fails this instanceof test, so a detached or non-implementing host
        // makes creation throw ClassCastException.
        if (activity instanceof BackHandlerInterface) {
            this.backHandler = (BackHandlerInterface)activity;
        } else {
            throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
        }
    }

    /**
     * Back-press hook implemented by subclasses.
     */
    public abstract boolean onBackPressed2();

    @FunctionalInterface
    public interface BackHandlerInterface {

        void setSelectedFragment(BackHandlingFragment selectedFragment);
    }
}
