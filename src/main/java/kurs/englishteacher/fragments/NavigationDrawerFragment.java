/*
 * Runs the side navigation drawer. It lists titles from a string array, keeps the selected
 * position across recreation, and reports each selection to the host activity, which must
 * implement NavigationDrawerCallbacks. The host calls setUpDrawer once its layout holds the drawer
 * views. That call wires the drawer toggle and opens the drawer, unless the
 * "navigation_drawer_learned" preference is set or the fragment was restored. onCreate runs
 * selectItem for the starting or restored position.
 */
package kurs.englishteacher.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import kurs.englishteacher.ActivityConfig;
import kurs.englishteacher.DialogHelper;
import kurs.englishteacher.R;

public class NavigationDrawerFragment extends Fragment
{
	private ArrayList<?> titles;
	static boolean drawerLearned = false;
	private NavigationDrawerCallbacks callbacks;
	int[] icons;
	private DrawerLayout drawerLayout;
	MenuInflater menuInflater;
	Menu menu;
	private ListView drawerList;
	private boolean fromSavedState;
	/**
	 * With no saved state, the first item (position 0) is selected.
	 */
	private int selectedPosition = 0;
	ActionBarDrawerToggle drawerToggle;
	private View drawerView;
	boolean learnedPref;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActivityConfig.apply(getActivity());
		titles = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.navigation_drawer)));
		icons = new int[] { R.drawable.ic_start, R.drawable.ic_action_dictionary, R.drawable.ic_action_statistics,
				R.drawable.ic_action_settings, R.drawable.ic_exit };
		learnedPref = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("navigation_drawer_learned",
				false);
		if (savedInstanceState != null)
		{
			selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
			fromSavedState = true;
		}
		// onAttach has already set callbacks, but drawerList and drawerLayout are still null here,
		// so only the callback fires. The list's checked state is applied later, in onCreateView.
		selectItem(selectedPosition);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		drawerList = (ListView) inflater.inflate(R.layout.navigation_drawer, container, false);
		drawerList.setOnItemClickListener(new DrawerItemClickListener(this));
		drawerList.setAdapter(new DrawerListAdapter(this, titles));
		// Re-applies the selection made in onCreate, because the list did not exist at that time.
		drawerList.setItemChecked(selectedPosition, true);
		return drawerList;
	}

	public void setUpDrawer()
	{
		// Must run after the activity's content view contains navigation_drawer and drawer_layout,
		// or these lookups return null.
		drawerView = getActivity().findViewById(R.id.navigation_drawer);
		drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		ActionBar actionBar = getActionBarCompat();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		drawerToggle = new NavigationDrawerToggle(this, getActivity(), drawerLayout, R.drawable.ic_launcher,
				R.drawable.ic_launcher);
		// Opens automatically only on a fresh creation without the learned preference; a restored
		// fragment skips this.
		if (!(learnedPref) && !(fromSavedState))
		{
			drawerLayout.openDrawer(drawerView);
		}
		// Posting defers the sync until the layout's queued work has run, instead of running it
		// during setup.
		drawerLayout.post(new DrawerSyncTask(this));
		drawerLayout.setDrawerListener(drawerToggle);
	}

	final void selectItem(int position)
	{
		// Position 5 opens the help dialog instead of a section
		if (position == 5)
		{
			// The help position leaves selectedPosition and the checked item unchanged, so the
			// previous section stays current.
			DialogHelper.createMessageDialog(getActivity(), R.string.main_help).show();
		} else
		{
			selectedPosition = position;
			if (drawerList != null)
			{
				drawerList.setItemChecked(position, true);
			}
			if (drawerLayout != null)
			{
				// Closes the drawer before the host is told to switch content.
				drawerLayout.closeDrawer(drawerView);
			}
			if (callbacks != null)
			{
				callbacks.onNavigationItemSelected(position);
			}
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			callbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e)
		{
			// Fails fast at attach time, so selectItem can rely on the callback type.
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Clearing callbacks stops selectItem from reaching an activity that is no longer
		// attached; selectItem's null check depends on this.
		callbacks = null;
	}

	public void toggleDrawer()
	{
		// Requires setUpDrawer to have run first, because drawerLayout is null before then.
		if (!drawerLayout.isDrawerOpen(Gravity.START))
		{
			drawerLayout.openDrawer(drawerView);
		} else
		{
			drawerLayout.closeDrawer(drawerView);
		}
	}

	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("selected_navigation_drawer_position", selectedPosition);
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
	{
		super.onCreateOptionsMenu(menu, menuInflater);
		this.menuInflater = menuInflater;
		this.menu = menu;
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// drawerToggle is assigned only in setUpDrawer, so configuration changes must come after
		// that call.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Returns the toggle's own answer, so menu items the toggle does not handle are reported
		// as unhandled here.
		return drawerToggle.onOptionsItemSelected(item);
	}

	private ActionBar getActionBarCompat()
	{
		return ((AppCompatActivity) getActivity()).getSupportActionBar();
	}

	public static boolean isDrawerLearned()
	{
		return drawerLearned;
	}
}
