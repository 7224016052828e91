/*
 * Builds fifteen drawer entries in onCreateView, numbered 0 to 14 in the order of the titles
 * array, and reports the number of a tapped entry to the host activity through
 * NavigationDrawerCallbacks. onAttach takes the activity as that callback and onDetach drops it,
 * so a selection made while detached only checks the row and closes the drawer. setUp relies on
 * onCreateView having run, because it ends in selectItem, which reads mMenuItems. setUp finds the
 * drawer container, turns on the action bar home button that onOptionsItemSelected uses to open
 * and close the drawer, and refreshes the activity's options menu each time the drawer opens or
 * closes.
 */
package galvetec.campagnamica;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import galvetec.be.DrawerMenuItem;
import galvetec.campagnamica.adapters.MenuItemAdapter;

import java.util.ArrayList;

/**
 * The drawer menu of MainActivity. Its positions are the section numbers of
 * MainActivity.onNavigationDrawerItemSelected. It is a platform fragment, declared in
 * activity_main with the id passed to setUp.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; selectItem skips the callback while it is null.
     */
    private NavigationDrawerCallbacks mCallbacks;

    /**
     * This and mFragmentContainerView stay null until setUp, so every method that touches the
     * drawer checks both and does nothing to it before then.
     */
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;

    /**
     * Each entry's Position equals its list index, so tapping row 3 reports section 3.
     */
    private ArrayList<DrawerMenuItem> mMenuItems;

    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hamburger in the action bar reaches this fragment through onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        // Titles follow the numbering of MainActivity.onSectionAttached. The icons are hidden by
        // MenuItemAdapter, but each name must still be a drawable.
        int[] titles = {
                R.string.title_section1,
                R.string.title_section_chi_siamo,
                R.string.title_section2,
                R.string.title_section12,
                R.string.title_section_notizie,
                R.string.title_section_sigilli,
                R.string.title_section_mare,
                R.string.title_section13,
                R.string.title_section_orti_urbani,
                R.string.title_section_prodotti_fdai,
                R.string.title_section_gruppi_acquisto,
                R.string.title_section_ricette_cont,
                R.string.title_section10,
                R.string.title_section_poi,
                R.string.title_section_poi_around_me
        };
        // i is both the row index and the section number reported, so the titles array alone fixes
        // the numbering.
        mMenuItems = new ArrayList<DrawerMenuItem>();
        for (int i = 0; i < titles.length; i++) {
            mMenuItems.add(new DrawerMenuItem(i, getString(titles[i]), "ic_empty"));
        }
        mDrawerListView.setAdapter(new MenuItemAdapter(getActivity(), R.layout.navigation_drawer_item, mMenuItems, new ArrayList<Integer>()));
        return mDrawerListView;
    }

    public boolean isDrawerOpen() {
        // Returns false before setUp rather than failing on the null fields.
        return mDrawerLayout != null && mFragmentContainerView != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Called by MainActivity once its action bar is set: wires the drawer and shows the home
     * section (position 0).
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // The drawer is opened and closed through this view, the fragment's container in the
        // activity layout, not through the ListView.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            // Shows the home button, whose clicks arrive in onOptionsItemSelected as
            // android.R.id.home.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // MainActivity builds its menu only while the drawer is closed.
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // The listener can fire after the fragment has left its activity, when
                // getActivity() returns null.
                if (getActivity() != null) getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (getActivity() != null) getActivity().invalidateOptionsMenu();
            }
        });

        // Shows the home section at start; it reaches the activity only if onAttach has already
        // set mCallbacks.
        selectItem(0);
    }

    private void selectItem(int position) {
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }
        if (mDrawerLayout != null && mFragmentContainerView != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            // position is the row index; outside 0 to 14 the ArrayList throws
            // IndexOutOfBoundsException.
            mCallbacks.onNavigationDrawerItemSelected(mMenuItems.get(position).Position);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled here; any other item goes to the default, which returns
        // false so others can handle it.
        if (item.getItemId() == android.R.id.home && mDrawerLayout != null && mFragmentContainerView != null) {
            if (isDrawerOpen()) mDrawerLayout.closeDrawer(mFragmentContainerView);
            else mDrawerLayout.openDrawer(mFragmentContainerView);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host without the interface fails at attach time with a message naming the
            // activity, instead of at the first tap.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement NavigationDrawerCallbacks");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Keeps later selections from calling into an activity the fragment has left.
        mCallbacks = null;
    }

    /**
     * Implemented by the activity that hosts the drawer.
     */
    public static interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }
}
