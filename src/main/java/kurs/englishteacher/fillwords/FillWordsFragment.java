/*
 * Runs the fill-words game screen: it loads or builds a letter grid of the chosen size, hands it
 * to FillWordsRender, and reacts to the render's callbacks by scoring, speaking the word and
 * showing its translations. Preference keys that end in the grid size (config, word ids,
 * entered-cell state) let an unfinished grid come back when the screen is recreated or the size
 * changes. Control runs through the private next(saved, isComplete, bundle), which clears the
 * render, picks the grid in getWords, rebuilds the word list and replays saved cells. Tips are a
 * counter kept in preferences and topped up whenever a grid is completed.
 */
package kurs.englishteacher.fillwords;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welretro.smartbook.shared.preferences.SBKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import kurs.englishteacher.Animator;
import kurs.englishteacher.MainApplication;
import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.StringParser;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.ForeignWord;
import kurs.englishteacher.db.model.Word;
import kurs.englishteacher.dialogs.FillWordsDialogs;
import kurs.englishteacher.fragments.main.settings.TeacherSettingsActivity;
import kurs.englishteacher.fragments.main.teacher.BaseTeacherFragment;
import kurs.englishteacher.interfaces.AnimationListener;
import kurs.englishteacher.teacher.SDTimer;
import kurs.englishteacher.teacher.statistics.FillWordStatistics;

public class FillWordsFragment extends BaseTeacherFragment {
    /**
     * Keys ending in CONFIG, IDS and STATE get the grid size appended, so each size keeps its own
     * saved grid; FILL_WORDS_SIZE holds the size minus 5.
     */
    public static final String FILL_WORDS_CONFIG = "FILL_WORDS_CONFIG";
    public static final String FILL_WORDS_HINT = "FILL_WORDS_HINT";
    public static final String FILL_WORDS_STATE = "FILL_WORDS_STATE";
    private static final String FILL_WORDS_HINTS_COUNT = "FILL_WORDS_HINTS_COUNT";
    private static final String FILL_WORDS_IDS = "FILL_WORDS_IDS";
    public static final String FILL_WORDS_SIZE = "FILL_WORDS_SIZE";
    /**
     * Foreign words of the current grid, rebuilt in next() from fillWord.getEntries(); read for
     * the help dialog, the speech language and the answer label.
     */
    private ArrayList<Word> words;
    private Button hintButton;
    private FillWordsRender render;
    private FillWord fillWord;
    /**
     * hintsCount is the number of tips left (20 when nothing is stored); size is the grid's column
     * count, the stored setting plus 5.
     */
    private int hintsCount, size;
    private TextView hintsCountLabel, answerLabel;

    @Override
    protected String getName() {
        return "FillWordsFragment";
    }

    /**
     * Left empty: the game moves on only through the private next(saved, isComplete, bundle)
     * overload.
     */
    @Override
    public void next() {

    }

    /**
     * Saves under the current size so getWords(true) can rebuild the same grid; the size is stored
     * minus 5, matching the +5 applied when it is read.
     */
    @Override
    protected void saveInstance() {
        SDPreferences.put("FILL_WORD_SCORE", statistics.getScore());
        SDPreferences.put(FILL_WORDS_CONFIG + size,
                fillWord.getConfig());
        SDPreferences.put(FILL_WORDS_IDS + size,
                fillWord.getIds());
        SDPreferences.put(FILL_WORDS_SIZE, size - 5);
        SDPreferences.put(FILL_WORDS_HINTS_COUNT, hintsCount);
        saveDate();
    }

    private void showTranslations() {
        FillWordsDialogs.showHelp(getActivity(), words, fillWord.getNotAnsweredWords());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        getActivity().setTitle(getString(R.string.fill_words));
        setHasOptionsMenu(true);

        // A stored 0 gives a 5×5 grid and 1 gives 6×6; for any other size getWords uses the size-7
        // config list.
        size = SDPreferences.getInt(FILL_WORDS_SIZE, 0) + 5;

        final View view = inflater.inflate(R.layout.fillwords, container, false);
        // These callbacks read fillWord, which is first set by the next() call further down, so
        // they rely on that call having run before any touch.
        render = new FillWordsRender(getActivity(), new OnFillWordFinished() {
            @Override
            public void complete() {
                ((FillWordStatistics) statistics).complete(fillWord.getEntries());
                // The saved cells are cleared before next(), otherwise setFillWord would replay
                // the finished grid's cells onto the new one.
                SDPreferences.put(FILL_WORDS_STATE + size, "");
                next(false, true, savedInstanceState);
            }

            @Override
            public void answer(String ans, List<Point> points) {
                // Appends x,y,color triples for the new word. Example: stored "2,3,4" with points
                // (0,0,1),(1,0,1) becomes "2,3,4,0,0,1,1,0,1,", and the trailing comma is cut off
                // below.
                String state = SDPreferences.getString(FILL_WORDS_STATE + size);
                if (!state.isEmpty()) state += ",";
                for (Point point : points) {
                    state += point.x + "," + point.y + "," + point.color + ",";
                }
                state = !state.isEmpty() ? state.substring(0, state.length() - 1) : state;
                SDPreferences.put(FILL_WORDS_STATE + size, state);

                // The label fades with the alpha animation and hides itself when it ends; its text
                // is the matching word's answers joined by ", ".
                answerLabel.setVisibility(View.VISIBLE);
                Animator.animate(getActivity(), R.anim.alpha, answerLabel, new AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        answerLabel.setVisibility(View.INVISIBLE);
                    }
                });
                ((FillWordStatistics) statistics).word(ans);
                updateScore();
                if (prefs.getBool(SBKey.SETTINGS_AUTO_TTS, false)) {
                    // The language of the grid's first word is used for the speech.
                    tts.speak(ans, words.get(0).getLang().name());
                }
                for (Word word : words) {
                    if (word.getWord().equals(ans)) {
                        String answer = StringParser.concatenate(word.getAnswersStringList(), ", ");
                        answerLabel.setText(answer);
                        break;
                    }
                }
            }
        });
        // Labels, button and statistics must exist before next() runs below, since next() sets the
        // tip label and button text and calls updateScore.
        hintsCount = SDPreferences.getInt(FILL_WORDS_HINTS_COUNT, 20);
        answerLabel = view.findViewById(R.id.fill_words_answer);
        hintsCountLabel = view.findViewById(R.id.fill_words_hint_count);
        pointsTextView = view.findViewById(R.id.score);
        hintButton = view.findViewById(R.id.fill_words_hint_button);
        hintsCountLabel.setText(String.valueOf(hintsCount));
        statistics = new FillWordStatistics(getActivity(), pointsTextView);
        sdTimer = new SDTimer();

        ((RelativeLayout) view.findViewById(R.id.fill_words_drawer_layout)).addView(render);

        view.findViewById(R.id.fill_words_help_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each opening of the translations is also reported to the statistics
                        // through help(), and the shown score is refreshed.
                        showTranslations();
                        ((FillWordStatistics) statistics).help();
                        updateScore();
                    }
                });

        hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While tips remain, one is spent to reveal the cell from fillWord.getHint() and
                // counted as an attempt; at 0 the button reads "next", and a further click skips
                // to a fresh random grid with its saved cells cleared first.
                if (hintsCount > 0) {
                    hintsCount--;
                    hintsCountLabel.setText(String.valueOf(hintsCount));
                    render.hint(fillWord.getHint());
                    ((FillWordStatistics) statistics).incAttempt();
                    updateScore();
                    if (hintsCount == 0) {
                        hintButton.setText(getString(R.string.next));
                    }
                } else {
                    ((FillWordStatistics) statistics).next(fillWord.getEntries());
                    render.clear();
                    SDPreferences.put(FILL_WORDS_STATE + size, "");
                    next(false, false, savedInstanceState);
                }
                // Saved on every click so spent tips survive a restart.
                SDPreferences.put(FILL_WORDS_HINTS_COUNT, hintsCount);
            }
        });

        // saved=true lets getWords restore the grid stored for this size.
        next(true, false, savedInstanceState);

        // The intro dialog shows only on a fresh creation while the FILL_WORDS_HINT flag is false.
        if (!SDPreferences.getBoolean(FILL_WORDS_HINT, false)
                && savedInstanceState == null) {
            FillWordsDialogs.showHint(getActivity());
        }
        return view;
    }

    /**
     * Order matters: clear() empties the render's cells before setFillWord adds replayed ones, and
     * getWords must set fillWord before its entries and state are read.
     */
    private void next(boolean saved, boolean isComplete, Bundle savedInstanceState) {
        render.clear();
        getWords(saved);
        if (isComplete) {
            // A completed grid earns size minus 4 tips: 1 for 5×5, 3 for 7×7.
            hintsCount += size - 4;
        }
        hintButton.setText(getString(hintsCount == 0 ? R.string.next : R.string.tip));
        hintsCountLabel.setText(String.valueOf(hintsCount));
        words = new ArrayList<>();
        for (ForeignWord fw : fillWord.getEntries()) {
            words.add(fw);
        }
        // An empty saved state splits into a single empty string, which the triple loop in
        // setFillWord skips.
        render.setFillWord(
                fillWord,
                SDPreferences.getString(FILL_WORDS_STATE + size).split(",")
        );
        // Translations open on their own unless AUTO_PROMPT is off, and never when a saved bundle
        // is present.
        if (SDPreferences.getBoolean("AUTO_PROMPT", true) && savedInstanceState == null) {
            showTranslations();
        }
        updateScore();
    }

    /**
     * Rebuilds the stored grid only when saved is true and a config is stored for this size; if a
     * stored word id is gone from the database, or parsing or lookup throws, a random config of
     * the size is used instead.
     */
    private void getWords(boolean saved) {
        String[] configs;
        switch (size) {
            case 5:
                configs = getResources().getStringArray(R.array.fill_word_configs5);
                break;
            case 6:
                configs = getResources().getStringArray(R.array.fill_word_configs6);
                break;
            default:
                configs = getResources().getStringArray(R.array.fill_word_configs7);
        }
        try {
            if (saved && !SDPreferences.getString(FILL_WORDS_CONFIG + size).isEmpty()) {
                List<Integer> ids = new ArrayList<>();
                String[] idsString = SDPreferences.getString(FILL_WORDS_IDS + size).split(",");
                for (String anIdsString : idsString) {
                    ids.add(Integer.parseInt(anIdsString));
                }
                for (Integer id : ids) {
                    // A missing word means the stored grid can't be rebuilt, so its cells are
                    // dropped with it.
                    if (DBHelper.getHelper().getForeignDao().queryFor(id) == null) {
                        // word was deleted
                        SDPreferences.put(FILL_WORDS_STATE + size, "");
                        fillWord = new FillWord(size, configs[new Random().nextInt(configs.length)]);
                        return;
                    }
                }

                fillWord = new FillWord(size, SDPreferences.getString(FILL_WORDS_CONFIG + size), ids);
                return;
            }
        } catch (Exception e) {
            // The stored config is blanked so the next restore goes straight to a random grid.
            MainApplication.exception(e, "");
            SDPreferences.put(FILL_WORDS_CONFIG + size, "");
        }
        fillWord = new FillWord(size, configs[new Random().nextInt(configs.length)]);
    }

    @Override
    public boolean onItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                // Opens the shared settings screen with a single spinner bound to FILL_WORDS_SIZE.
                Intent intent = new Intent(getActivity(), TeacherSettingsActivity.class);
                ArrayList items = new ArrayList<>();
                items.add(initSpinner(R.array.fill_words_options, FILL_WORDS_SIZE,
                        R.string.fill_words_size, R.string.fill_words_size_description));
                intent.putExtra("PARAM", items);
                getActivity().startActivityForResult(intent, REQUEST_CODE_SETTINGS);
                return true;
            default:
                return super.onItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The size is read again since the settings screen may have changed it; next(true, ...)
        // then restores any grid saved for that size.
        size = SDPreferences.getInt(FILL_WORDS_SIZE, 0) + 5;
        // The statistics read the size when created, so they are made anew for the new size.
        statistics = new FillWordStatistics(getActivity(), pointsTextView);
        next(true, false, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The edit action is taken out of the menu built by the base class.
        menu.removeItem(R.id.action_edit);
    }
}
