/*
 * One Robolectric test starts TranslationStandIn, stores two words with no transcription or
 * context, opens the typed quiz and waits until the context view is filled in. Whichever word was
 * asked, its context and transcription must match the answer returned for it.
 */
package kurs.englishteacher.activities.study;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import kurs.englishteacher.AppTest;
import kurs.englishteacher.R;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.ForeignWord;
import kurs.englishteacher.db.model.Lang;
import kurs.englishteacher.db.model.Notation;
import kurs.englishteacher.translating.TranslationStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The quizzes' lookup against the local translation stand-in. */
public class QuizLookupTest extends AppTest {

    /** A question without transcription and context gets both from the server's dictionary answer. */
    @Test
    public void questionGetsTranscriptionAndContextFromServer() throws Exception {
        // Started before the quiz opens, so the lookup for the first question can reach it.
        TranslationStandIn.start();
        // The empty strings leave the transcription, among other fields, blank, so only the lookup
        // can fill it.
        DBHelper.getHelper().addWord(new Notation("cat", "кошка", 2, "", "", "", Lang.en, Lang.ru));
        DBHelper.getHelper().addWord(new Notation("dog", "собака", 2, "", "", "", Lang.en, Lang.ru));
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        TextView context = activity.findViewById(R.id.context);
        // Up to 200 rounds of 50 ms, about ten seconds, for the answer to arrive and be shown.
        for (int i = 0; i < 200 && context.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ForeignWord question = (ForeignWord) activity.getQuestionWithAnswer().getQuestion();
        // Either of the two words may be asked, so the expected values follow the word that was
        // asked.
        boolean cat = question.getWord().equals("cat");
        assertEquals(cat ? "A black cat" : "A good dog", context.getText().toString());
        assertEquals(cat ? "[kæt]" : "[dɒɡ]", question.getEnTranscription());
    }
}
