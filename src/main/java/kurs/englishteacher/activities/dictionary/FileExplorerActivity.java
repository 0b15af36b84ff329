package kurs.englishteacher.activities.dictionary;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import kurs.englishteacher.BackgroundTasks;
import kurs.englishteacher.DialogHelper;
import kurs.englishteacher.R;
import kurs.englishteacher.activities.BaseActivity;
import kurs.englishteacher.fragments.dictionary.FileExplorerFragment;

public class FileExplorerActivity extends BaseActivity
{
	@Override
	protected Fragment createContentFragment()
	{
		return new FileExplorerFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.question_menu, menu);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.action_question:
			DialogHelper.createImageDialog(this, R.string.dictionary_file, R.drawable.sample).show();
			break;
		case android.R.id.home:
			// A "%" in the status text means a download is still in progress
			if (FileExplorerFragment.statusText.getText().toString().contains("%"))
			{
				DialogHelper.createDialog((Context) this, R.string.download_not_finish, R.string.attention)
						.setPositiveButton(R.string.ok, new FileExplorerWarningListener(this)).show();
			} else
			{
				finish();
			}
			// Handled whether the warning was shown or the activity finished.
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
		// Reached only after the help dialog; the item counts as handled.
		return true;
	}

	/**
	 * Empty, so the system back button does nothing here; this screen is left through the Up
	 * button, which checks for a running download first.
	 */
	public void onBackPressed()
	{
	}

	@Override
	protected void onDestroy()
	{
		// Stops background work whenever this screen is destroyed, however it was left.
		BackgroundTasks.stop();
		super.onDestroy();
	}
}
