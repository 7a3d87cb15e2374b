/*
 * Supplies the views for the breaker tabs screen. It inflates fragment_base_pager when the
 * superclass gives no view. After creation it looks up the pager, tab strip and ERMS view, then
 * builds the pager. onCreate installs bindingHelper only while the superclass initialises, and
 * onViewCreated fires it.
 */
package app.loadprofile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.LayoutRes;
import app.res.ViewIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BreakerPagerFragment extends BreakerTabsFragment implements HasViews, OnViewChangedListener
{
    public final OnViewChangedNotifier bindingHelper = new OnViewChangedNotifier();

    public View rootView;

    // == Initialisation
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // this fragment's notifier is active while the superclass initialises, then the previous one is restored
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.bindingHelper);
        // Registration goes to the current notifier, which is bindingHelper at this point, so this
        // fragment receives the notifyViewChanged call made in onViewCreated.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        // Restores the notifier that was active before, so other fragments keep their own.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null)
            this.rootView = inflater.inflate(LayoutRes.fragment_base_pager, container, false);

        return this.rootView;
    }

    // == Clean up and tear down
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        this.rootView = null;
        tabLayout = null;
        viewPager = null;
	    // Nulls the same three views that onViewChanged assigns, so none of them outlives the view
	    // hierarchy.
	    ermsView = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        return this.rootView == null ? null : (T) this.rootView.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder)
    {
        this.viewPager = finder.internalFindViewById(ViewIds.pager);
        this.tabLayout = finder.internalFindViewById(ViewIds.lineIndicator);
	    this.ermsView = finder.internalFindViewById(ViewIds.view_erms_engaged);
	    // setUpViewPager dereferences viewPager, tabLayout and ermsView, so it must come after all
	    // three lookups.
	    setUpViewPager();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Triggers onViewChanged only after rootView is set by onCreateView.
        this.bindingHelper.notifyViewChanged(this);
    }
}
