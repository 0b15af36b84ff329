/*
 * Hosts a SamplesFragment, created through BaseActivity's createFragment, and shows only an Up
 * arrow in the action bar. Up and the back key both close the activity with finish.
 */
package kurs.englishteacher.activities.dictionary;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import kurs.englishteacher.activities.BaseActivity;
import kurs.englishteacher.fragments.dictionary.SamplesFragment;

public class SamplesActivity extends BaseActivity
{

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			finish();
			return true;
		}
		// Items other than Up are left to the base class.
		return super.onOptionsItemSelected(item);
	}

	public void onBackPressed()
	{
		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected Fragment createFragment()
	{
		return new SamplesFragment();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Nothing is inflated into the menu, so the action bar carries only the Up arrow enabled
		// above.
		return true;
	}
}
