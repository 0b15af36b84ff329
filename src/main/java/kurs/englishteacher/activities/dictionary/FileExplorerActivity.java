/*
 * Hosts a FileExplorerFragment, created through BaseActivity's createFragment, on a screen with an
 * Up button and a help action that shows a sample image in a dialog. The screen closes only
 * through Up, because the back key is ignored.
 */
package kurs.englishteacher.activities.dictionary;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import kurs.englishteacher.R;
import kurs.englishteacher.activities.BaseActivity;
import kurs.englishteacher.dialogs.DialogBuilder;
import kurs.englishteacher.fragments.dictionary.FileExplorerFragment;

public class FileExplorerActivity extends BaseActivity
{
	@Override
	protected Fragment createFragment()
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
		getMenuInflater().inflate(R.menu.menu_question, menu);
		// getSupportActionBar is used without a null check, so the activity's theme must supply an
		// action bar.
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
			DialogBuilder.getImageDialog(this, R.drawable.sample).show();
			// Breaking out reaches the final return true, which marks the help action as handled.
			break;
		case android.R.id.home:
			finish();
			return true;
		default:
			// Any other item is left to the base class.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Empty, so the system back button does nothing here; this screen is left through the Up
	 * button.
	 */
	public void onBackPressed()
	{
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
