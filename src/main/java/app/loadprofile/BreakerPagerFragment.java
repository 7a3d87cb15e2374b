package app.loadprofile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.LayoutRes;
import app.res.ViewIds;

import h.a.a.d.a_2;
import h.a.a.d.b_2;
import h.a.a.d.c_2;

/**
 * Inflates fragment_base_pager and binds the pager, tab strip and ERMS view before setUpViewPager
 * runs.
 */
public final class BreakerPagerFragment extends BreakerTabsFragment implements a_2, b_2
{
    public final c_2 bindingHelper = new c_2();

    public View rootView;

    // == Initialisation
    @Override
    public void Z0(Bundle savedInstanceState)
    {
        // this fragment's notifier is active while the superclass initialises, then the previous one is restored
        c_2 previousNotifier = c_2.c(this.bindingHelper);
        c_2.b(this);
        super.Z0(savedInstanceState);
        c_2.c(previousNotifier);
    }

    @Override
    public View d1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.rootView = super.d1(inflater, container, savedInstanceState);
        if (this.rootView == null)
            this.rootView = inflater.inflate(LayoutRes.fragment_base_pager, container, false);

        return this.rootView;
    }

    // == Clean up and tear down
    @Override
    public void g1()
    {
        // The superclass tears down first, so it still sees these view fields set.
        super.g1();
        this.rootView = null;
        tabLayout = null;
        viewPager = null;
	    ermsView = null;
    }

    @Override
    public <T extends View> T q(int id)
    {
        return this.rootView == null ? null : (T) this.rootView.findViewById(id);
    }

    @Override
    public void D(a_2 finder)
    {
        // All three views must be bound before setUpViewPager, which dereferences each one.
        this.viewPager = finder.q(ViewIds.pager);
        this.tabLayout = finder.q(ViewIds.lineIndicator);
	    this.ermsView = finder.q(ViewIds.view_erms_engaged);
	    setUpViewPager();
    }

    @Override
    public void y1(View view, Bundle bundle)
    {
        super.y1(view, bundle);
        this.bindingHelper.a(this);
    }
}
