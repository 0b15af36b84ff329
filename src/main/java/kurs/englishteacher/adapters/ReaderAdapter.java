/*
 * Feeds a list of chapter paragraphs into the reader, where each row shows English text with
 * tappable words, a bookmark icon and a hidden Russian translation. Tapping a word looks it up in
 * the local dictionary and fills the shared word panel held in `view` in one of three ways: a
 * translator request when no entry exists, a direct display for one entry, or a part-of-speech
 * popup when there are several. The panel's listeners are replaced on every lookup, so they always
 * act on the most recently tapped word. Bookmarks are stored in `ReaderFragment.prefs` under `book
 * + bookmarkKey` as a paragraph index, and binding the last row adds `bookmarkKey` to the book's
 * set of read chapters.
 */
package kurs.englishteacher.adapters;

import android.app.Activity;
import android.os.Build;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.welretro.smartbook.shared.TTS;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kurs.englishteacher.ExtensionsKt;
import kurs.englishteacher.MainApplication;
import kurs.englishteacher.R;
import kurs.englishteacher.StringParser;
import kurs.englishteacher.Translator;
import kurs.englishteacher.Util;
import kurs.englishteacher.books.Book;
import kurs.englishteacher.books.Paragraph;
import kurs.englishteacher.books.ReaderFragment;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.ForeignWord;
import kurs.englishteacher.dictionary.WordCreatingActivity;
import kurs.englishteacher.dictionary.WordEditingActivity;

public class ReaderAdapter extends BaseAdapter {

    /**
     * Row icon currently drawn as pressed, kept so the next bookmark tap can reset it to the plain
     * drawable.
     */
    private ImageView lastBookmark;
    /**
     * Appended to `book` to form the preference key of the bookmarked index, and also the entry
     * added to the book's read set; when it is empty, chapters are never marked read.
     */
    private final String bookmarkKey;
    private final String book;
    private final TTS tts;
    /**
     * Package-visible because the second constructor starts it from an empty `Book.Chapter`, which
     * subclasses then fill.
     */
    List<Paragraph> paragraphs;
    private final Activity activity;
    /**
     * Word panel shared by all rows, holding the word and translation labels, speaker, add button
     * and collapse control.
     */
    private final View view;
    private final ReaderFragment readerFragment;
    private final TextView wordLabel;
    private final TextView translationLabel;

    public ReaderAdapter(Book.Chapter chapter, Activity activity, View view, String book, ReaderFragment readerFragment, String bookmarkKey, TTS tts) {
        this.activity = activity;
        this.tts = tts;
        this.view = view;
        this.book = book;
        this.bookmarkKey = bookmarkKey;

        setShadow();

        this.paragraphs = chapter.getParagraphs();
        this.readerFragment = readerFragment;
        wordLabel = view.findViewById(R.id.reader_word_label);
        translationLabel = view.findViewById(R.id.reader_translation_label);
    }

    /**
     * For subclasses that fill the paragraphs themselves (FB2Adapter).
     */
    public ReaderAdapter(Activity activity, View view, String book, String bookmarkKey, ReaderFragment readerFragment) {
        // Takes the TTS engine from the application component, so subclasses need not supply one.
        this(new Book.Chapter(), activity, view, book, readerFragment, bookmarkKey, ExtensionsKt.component(activity).tts());
    }

    /**
     * `setTranslationZ` exists only from Lollipop on, so on older versions the panel gets no 5dp
     * elevation.
     */
    private void setShadow(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            view.setTranslationZ(Util.dpToPx(5));
    }

    @Override
    public int getCount() {
        return paragraphs.size();
    }

    @Override
    public Paragraph getItem(int i) {
        return paragraphs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Russian text is set plainly, while English text is set as SPANNABLE so `getText()` can be
     * cast to `Spannable`. LinkMovementMethod is what routes taps to the ClickableSpans. A word
     * BreakIterator yields boundaries, and each segment between two boundaries is checked. For
     * "Hi, Tom" the boundaries are 0,2,3,4,7, giving "Hi", ",", " ", "Tom", so only "Hi" and "Tom"
     * get spans.
     */
    private void initText(Paragraph text, TextView en, TextView ru){
        ru.setText(text.getRu());
        String enText = text.getEn();
        en.setMovementMethod(LinkMovementMethod.getInstance());
        en.setText(enText, TextView.BufferType.SPANNABLE);
        Spannable spans = (Spannable) en.getText();
        BreakIterator iterator = BreakIterator.getWordInstance(Locale.US);
        iterator.setText(enText);
        int start = iterator.first();
        for (int end = iterator.next();
          end != BreakIterator.DONE;
          start = end, end = iterator.next()) {
            String word = enText.substring(start, end);
            // only words starting with a latin letter become clickable
            if((word.charAt(0) + "").matches("[a-z]|[A-Z]"))
                spans.setSpan(getClickableSpan(word, en), start, end, Spanned.SPAN_USER);
        }
    }

    /**
     * The word is lowercased once for the dictionary lookup. The click branches on the number of
     * stored variants: zero goes to `startTranslator`, one goes to `show`, and more opens a popup
     * anchored at the paragraph. Popup labels are built in the same order as `variants`, so row
     * `i` maps back to `variants.get(i)`.
     */
    private ClickableSpan getClickableSpan(String text, TextView textView){
        final String word = text.toLowerCase();
        return new ClickableSpan() {
            @Override
            public void onClick(View view) {
                final List<ForeignWord> variants = DBHelper.getHelper().getForeignDao().getAllVariants(word);
                // Clears the previous word's translation, which would otherwise stay visible while
                // a new lookup or translation is pending.
                translationLabel.setText("");
                switch (variants.size()){
                    case 0:
                        startTranslator(word);
                        break;
                    case 1:
                        show(true, variants.get(0));
                        break;
                    default: {
                        List<String> variantsStrings = new ArrayList<>();
                        for(ForeignWord foreignWord: variants)
                            variantsStrings.add(foreignWord.getPartOfSpeechText());
                        final ListPopupWindow listPopupWindow = new ListPopupWindow(activity);
                        listPopupWindow.setAdapter(new ArrayAdapter<>(activity, R.layout.settings_list_item, variantsStrings));
                        listPopupWindow.setAnchorView(textView);
                        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                show(true, variants.get(i));
                                listPopupWindow.dismiss();
                            }
                        });
                        listPopupWindow.show();
                        break;
                    }
                }
            }

            // Left empty so the default link colour and underline are not applied and words look
            // like plain text.
            @Override
            public void updateDrawState(TextPaint ds) {
            }
        };
    }

    /**
     * Opens the panel for a dictionary entry. The speaker speaks the entry in its own language,
     * and tapping anywhere on the panel triggers the speaker. Collapse hides the panel and clears
     * the translation. The add button opens the edit screen for the entry when `edit` is true, or
     * the create screen with its text otherwise, and then hides the panel. The translation shows
     * the entry's answers joined one per line.
     */
    private void show(final boolean edit, final ForeignWord word){
        view.findViewById(R.id.reader_add_word_layout).setVisibility(View.VISIBLE);
        view.findViewById(R.id.reader_add_word_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReaderAdapter.this.view.findViewById(R.id.reader_speaker).performClick();
            }
        });
        view.findViewById(R.id.reader_speaker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tts.speak(word.getWord(), word.getLang().name());
            }
        });
        final ImageButton button = view.findViewById(R.id.reader_add_button);
        // Hidden while its icon and listener are swapped, then shown again below once the new
        // click handler is in place.
        button.setVisibility(View.INVISIBLE);
        button.setImageResource(edit ? R.drawable.ic_edit_white:R.drawable.ic_add_white);
        view.findViewById(R.id.reader_collapse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReaderAdapter.this.view.findViewById(R.id.reader_add_word_layout).setVisibility(View.INVISIBLE);
                TextView field = ReaderAdapter.this.view.findViewById(R.id.reader_translation_label);
                field.setText("");
            }
        });
        wordLabel.setText(StringParser.upperCaseFirst(word.getWord()));
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(edit)
                    WordEditingActivity.Companion.open(activity, word, null, null);
                else
                    WordCreatingActivity.Companion.open(activity, null, word.getWord(), null, null);
                ReaderAdapter.this.view.findViewById(R.id.reader_add_word_layout).setVisibility(View.GONE);
            }
        });
        translationLabel.setText(StringParser.concatenate(word.getAnswersStringList(), "\n"));
    }

    /**
     * Handles a word that has no dictionary entry, using the same panel with speech fixed to "en"
     * and a blue add icon. The add button stays invisible until a translation arrives when online,
     * or is shown at once when offline. Both paths open the create screen with the lowercased
     * English word.
     */
    private void startTranslator(final String newWord){
        view.findViewById(R.id.reader_add_word_layout).setVisibility(View.VISIBLE);
        view.findViewById(R.id.reader_add_word_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReaderAdapter.this.view.findViewById(R.id.reader_speaker).performClick();
            }
        });
        view.findViewById(R.id.reader_speaker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tts.speak(newWord, "en");
            }
        });
        final ImageButton button = view.findViewById(R.id.reader_add_button);
        button.setVisibility(View.INVISIBLE);
        button.setImageResource(R.drawable.ic_add_blue);
        view.findViewById(R.id.reader_collapse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReaderAdapter.this.view.findViewById(R.id.reader_add_word_layout).setVisibility(View.INVISIBLE);
                TextView field = ReaderAdapter.this.view.findViewById(R.id.reader_translation_label);
                field.setText("");
            }
        });
        wordLabel.setText(StringParser.upperCaseFirst(newWord));
        // Without a connection no translator request is made, and the label stays cleared.
        if(MainApplication.checkInternetConnection(activity)) {
            new Translator(){
                @Override
                protected void onPostExecute(final String result) {
                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Online and offline, the create screen receives the English word.
                            WordCreatingActivity.Companion.open(activity, null, newWord.toLowerCase(), null, null);
                            ReaderAdapter.this.view.findViewById(R.id.reader_add_word_layout).setVisibility(View.GONE);
                        }
                    });
                    // An empty result leaves the label blank instead of showing an empty
                    // capitalised string.
                    if(!result.isEmpty())
                        translationLabel.setText(StringParser.upperCaseFirst(result));
                }
            }.execute(newWord);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WordCreatingActivity.Companion.open(activity, null, newWord.toLowerCase(), null, null);
                    ReaderAdapter.this.view.findViewById(R.id.reader_add_word_layout).setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Reuses the recycled row when there is one. The stored bookmark index defaults to 0, so with
     * nothing saved the first paragraph shows as bookmarked. For example, if the stored value is
     * 5, only row 5 is drawn pressed and remembered as `lastBookmark`.
     */
    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        final Paragraph item = getItem(i);
        if(view == null)
            view = activity.getLayoutInflater().inflate(R.layout.paragraph_item, null);
        final ImageView imageButton = view.findViewById(R.id.paragraph_item_bookmark);
        if(ReaderFragment.prefs.getInt(book + bookmarkKey, 0) == i) {
            lastBookmark = imageButton;
            imageButton.setBackgroundResource(R.drawable.ic_bookmark_pressed);
        }
        else
            imageButton.setBackgroundResource(R.drawable.ic_bookmark);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves this index first, then moves the pressed drawable from the previous icon
                // to this one.
                ReaderFragment.prefs.edit().putInt(book + bookmarkKey, i).apply();
                if(lastBookmark != null)
                    lastBookmark.setBackgroundResource(R.drawable.ic_bookmark);
                imageButton.setBackgroundResource(R.drawable.ic_bookmark_pressed);
                lastBookmark = imageButton;
            }
        });
        TextView en = view.findViewById(R.id.paragraph_item_text);
        final View ruLayout = view.findViewById(R.id.paragraph_item_ru_layout);
        initText(item, en, view.findViewById(R.id.paragraph_item_ru_text));
        // Reset on every bind, so a recycled row never shows another paragraph's translation
        // expanded.
        ruLayout.setVisibility(View.GONE);
        view.findViewById(R.id.paragraph_item_translate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls to this row before toggling the Russian text between GONE and VISIBLE.
                readerFragment.scrollView(i);
                ruLayout.setVisibility(ruLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        // Binding the last paragraph, where `i + 1` equals the size, counts as having read the
        // chapter.
        if(i + 1 == paragraphs.size() && !bookmarkKey.isEmpty()){
            // copy: the set returned by SharedPreferences must not be modified in place
            Set<String> readBooks = new HashSet<>(ReaderFragment.prefs.getStringSet(book, new HashSet<String>()));
            readBooks.add(bookmarkKey);
            ReaderFragment.prefs.edit().putStringSet(book, readBooks).apply();
        }
        return view;
    }
}
