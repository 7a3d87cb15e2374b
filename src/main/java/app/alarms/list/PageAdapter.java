/*
 * Serves a list of fragments to a pager and takes each page title from the fragment itself when it
 * implements TitleProvider. It can also remove every fragment from the fragment manager at once.
 */
package app.alarms.list;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class PageAdapter extends FragmentPagerAdapter {

    /**
     * The list is held by reference, so clearFragments also empties the caller's list.
     */
    public final List<Fragment> fragments;
    public final FragmentManager fragmentManager;
    public final Context context;

    public PageAdapter(FragmentManager fm, List<Fragment> fragments, Context context) {
        super(fm);
        this.fragments = fragments;
        this.fragmentManager = fm;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (fragments.get(position) instanceof TitleProvider) {
            return ((TitleProvider) fragments.get(position)).getTitle(context, position);
        }
        // Fragments without TitleProvider get an empty title instead of null.
        return "";
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void clearFragments() {
        try {
            FragmentTransaction trx = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                trx.remove(fragment);
            }
            // All removals go into one transaction, and the list is cleared only after commit
            // returns. If commit throws, the list keeps its fragments and the error is only
            // logged.
            trx.commit();
            fragments.clear();
        } catch (Exception e) {
            Log.e("PageAdapter", "cleanup failed" + e);
        }
    }

    @FunctionalInterface
    public interface TitleProvider {
        String getTitle(Context context, int position);
    }
}
