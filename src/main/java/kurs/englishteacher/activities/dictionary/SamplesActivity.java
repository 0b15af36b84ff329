package kurs.englishteacher.activities.dictionary;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import java.util.List;

import kurs.englishteacher.BackgroundTasks;
import kurs.englishteacher.DialogHelper;
import kurs.englishteacher.R;
import kurs.englishteacher.activities.BaseActivity;
import kurs.englishteacher.files.SampleLoader;
import kurs.englishteacher.fragments.dictionary.SamplesFragment;

public class SamplesActivity extends BaseActivity
{

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			// Any true flag in SamplesFragment.downloading means a download is running; the first
			// one found shows the warning and returns without finishing.
			for (Boolean is : (List<Boolean>) SamplesFragment.downloading)
			{
				if (is)
				{
					DialogHelper.createDialog((Context) this, R.string.download_not_finish, R.string.attention)
							.setPositiveButton(R.string.ok, new SamplesHomeWarningListener(this)).show();
					return true;
				}
			}
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onBackPressed()
	{
		// Same check as the Up button, with its own listener.
		for (Boolean is : (List<Boolean>) SamplesFragment.downloading)
		{
			if (is)
			{
				DialogHelper.createDialog((Context) this, R.string.download_not_finish, R.string.attention)
						.setPositiveButton(R.string.ok, new SamplesBackWarningListener(this)).show();
				return;
			}
		}
		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Marks the sample loader as not running and stops background tasks whenever this screen
		// is destroyed, however it was left.
		SampleLoader.running = false;
		BackgroundTasks.stop();
	}

	@Override
	protected Fragment createContentFragment()
	{
		// Content comes from the pager layout set in onCreate, not from a single fragment.
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_fragment);
		final ViewPager pager = (ViewPager) findViewById(R.id.pager);
		final SamplesPagerAdapter pagerAdapter = new SamplesPagerAdapter(this, getSupportFragmentManager());
		final PagerTabStrip pagerTab = (PagerTabStrip) findViewById(R.id.pager_tab_strip);
		pagerTab.setTextColor(Color.WHITE);
		pagerTab.setTabIndicatorColor(Color.WHITE);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new SamplesPageChangeListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		return true;
	}
}
