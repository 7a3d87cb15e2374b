package app.ui.fragments;

import android.content.Context;

/**
 * A simple {@link BackHandlingFragment} subclass.
 * <p>Activities hosting this fragment must implement {@link InteractionListener}.
 */
public class InteractionFragment extends BackHandlingFragment {
    public InteractionListener listener;

    @Override
    public boolean onBackPressed2() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement InteractionListener, otherwise attaching fails with
        // ClassCastException.
        if (context instanceof InteractionListener) {
            listener = (InteractionListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host activity once the fragment is detached.
        listener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    @FunctionalInterface
    public interface InteractionListener {

        void onInteraction(final boolean interact);
    }
}
