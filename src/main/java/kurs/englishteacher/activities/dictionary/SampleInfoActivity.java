/*
 * Shows a word list grouped by part of speech. The intent extra "ARGS_ID" names a string resource
 * that holds a JSON array. Gson reads each element into an SDEntry, and the entry's word is
 * appended to one of seven buckets chosen by its part-of-speech code. Each bucket is then
 * capitalized, stripped of its trailing separator and placed in its own TextView. The button
 * closes the screen.
 */
package kurs.englishteacher.activities.dictionary;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import kurs.englishteacher.R;
import kurs.englishteacher.files.SDEntry;

public class SampleInfoActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sample_info);
		Gson gson = new GsonBuilder().create();
		// A missing extra gives id 0, which is not a valid resource, so the caller must always
		// pass a real string resource id.
		String jsonStr = getString(getIntent().getIntExtra("ARGS_ID", 0));
		JsonArray jsonArray = new JsonParser().parse(jsonStr).getAsJsonArray();
		String verb = "";
		String other = "";
		String noun = "";
		String adjective = "";
		String pronoun = "";
		String adverb = "";
		String preposition = "";
		// Each word is followed by ", ", so a bucket holding "go" and "run" becomes "go, run, ".
		for (JsonElement json : jsonArray)
		{
			SDEntry sdEntry = gson.fromJson(json, SDEntry.class);
			// Every entry must carry a part-of-speech code, because switching on a null String
			// throws NullPointerException.
			switch (sdEntry.getPartOfSpeech())
			{
			case "1":
				verb += sdEntry.getWord() + ", ";
				break;
			case "2":
				noun += sdEntry.getWord() + ", ";
				break;
			case "3":
				adjective += sdEntry.getWord() + ", ";
				break;
			case "4":
				pronoun += sdEntry.getWord() + ", ";
				break;
			case "5":
				adverb += sdEntry.getWord() + ", ";
				break;
			case "6":
				preposition += sdEntry.getWord() + ", ";
				break;
			// Any code outside "1" to "6", such as "7", lands in the other bucket.
			default:
				other += sdEntry.getWord() + ", ";
				break;
			}
		}
		// Capitalize the first letter and drop the trailing ", "
		String verbString = verb.isEmpty() ? verb : (verb.charAt(0) + "").toUpperCase() + verb.substring(1, verb.length() - 2);
		// For "go, run, " (length 9) this gives "G" + substring(1, 7), which is "Go, run". A
		// one-word bucket such as "a, " becomes "A". Empty buckets stay empty, so their TextViews
		// show nothing.
		String nounString = noun.isEmpty() ? noun : (noun.charAt(0) + "").toUpperCase() + noun.substring(1, noun.length() - 2);
		String adjectiveString = adjective.isEmpty() ? adjective : (adjective.charAt(0) + "").toUpperCase()
				+ adjective.substring(1, adjective.length() - 2);
		String pronounString = pronoun.isEmpty() ? pronoun : (pronoun.charAt(0) + "").toUpperCase()
				+ pronoun.substring(1, pronoun.length() - 2);
		String adverbString = adverb.isEmpty() ? adverb : (adverb.charAt(0) + "").toUpperCase()
				+ adverb.substring(1, adverb.length() - 2);
		String prepositionString = preposition.isEmpty() ? preposition : (preposition.charAt(0) + "").toUpperCase()
				+ preposition.substring(1, preposition.length() - 2);
		String otherString = other.isEmpty() ? other
				: (other.charAt(0) + "").toUpperCase() + other.substring(1, other.length() - 2);
		((TextView) findViewById(R.id.sample_info_dif_text)).setText(otherString);
		((TextView) findViewById(R.id.sample_info_verb_text)).setText(verbString);
		((TextView) findViewById(R.id.sample_info_noun_text)).setText(nounString);
		((TextView) findViewById(R.id.sample_info_adj_text)).setText(adjectiveString);
		((TextView) findViewById(R.id.sample_info_pron_text)).setText(pronounString);
		((TextView) findViewById(R.id.sample_info_adv_text)).setText(adverbString);
		((TextView) findViewById(R.id.sample_info_prep_text)).setText(prepositionString);
		// The only way out of this screen is the button, which finishes the activity.
		findViewById(R.id.sample_info_button).setOnClickListener(v -> finish());
	}
}
