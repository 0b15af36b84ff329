/*
 * Collects app-wide arrays of resource ids, colours and preference keys. Interface fields are
 * implicitly static and final. PARTS is filled from resources when the interface is first
 * initialised, so that first access must come after MainApplication has a context.
 */
package kurs.englishteacher;

public interface ConstArrays {

    String[] PARTS = MainApplication.getContext().getResources().getStringArray(R.array.part_of_speech_options);
    int help = R.drawable.ic_action_help;

    /**
     * Nine colour strings, each a hex #RRGGBB value.
     */
    String[] FILLWORDS_COLORS = {
            "#ce93d8",
            "#84FFFF",
            "#ab47bc",
            "#bdbdbd",
            "#757575",
            "#4eaaff",
            "#90d5ff",
            "#0288d1",
            "#0d47a1"};

    /**
     * SCORE_KEYS, RECORDS_KEYS, TEACHER_IMAGES and RATING_RESOURCES each hold six slots in one
     * order, so an index picks the same section in all four; slot 1 is the dictionary, with an
     * empty key or a zero resource. DateTime.check zeroes every SCORE_KEYS entry at each day
     * change.
     */
    String[] SCORE_KEYS = new String[]{
            "TESTS_SCORE",
            "", //dictionary
            "FILL_WORD_SCORE",
            "IRREGULARS_SCORE",
            "QUESTIONS_SCORE",
            "TRANSCRIPTIONS_SCORE"
    };

    String[] RECORDS_KEYS = new String[]{
            "TESTS_RECORD",
            "", //dictionary
            "FILL_WORD_RECORD",
            "IRREGULARS_RECORD",
            "QUESTIONS_RECORD",
            "TRANSCRIPTIONS_RECORD"
    };

    int[] TEACHER_IMAGES = new int[]{
            R.drawable.ic_tests,
            R.drawable.ic_books,
            R.drawable.ic_fill_words,
            R.drawable.ic_irregular_verbs,
            R.drawable.ic_questions,
            R.drawable.ic_transcriptions
    };

    int[] HINT_IMAGES = new int[]{
            R.drawable.ic_red_indicator,
            R.drawable.ic_action_save,
            R.drawable.ic_settings_white,
            R.drawable.ic_action_download,
            R.drawable.ic_add_white,
            R.drawable.ic_green_indicator,
            R.drawable.ic_action_help,
            R.drawable.ic_action_help,
            R.drawable.ic_action_help,
            R.drawable.ic_action_help,
            R.drawable.ic_action_help,
            R.drawable.ic_ads,
            R.drawable.ic_action_speaker,
            R.drawable.ic_favorite,
            R.drawable.ic_filter,
            R.drawable.ic_share,
            R.drawable.ic_vk,
            R.drawable.ic_speaker_white,
            R.drawable.ic_speaker_white
    };

    int[] RATING_RESOURCES = new int[]{
            R.string.rating_t,
            0, //dictionary
            R.string.rating_f,
            R.string.rating_i,
            R.string.rating_q,
            R.string.rating_tr
    };
}
