/*
 * Holds string keys shared across the app, several of which DateTime and MainApplication use with
 * SharedPreferences; the string values, not the constant names, are what gets stored.
 */
package kurs.englishteacher;

public interface Const {

	String PARAM_BEST_TIME = "PARAM_BEST_TIME";
	String ONLY_FALSE = "ONLY_FALSE";
	String PARAM_TIMER_DATE = "PARAM_TIMER_DATE";
	String PARAM_DAILY_TIMER = "PARAM_DAILY_TIMER";
	String PARAM_ALL_TIME = "PARAM_ALL_TIME";
	String LAST_DATE = "LAST_DATE";
	String DAYS = "DAYS";
	String DIFFICULTY = "DIFFICULTY";

	String TEST_TABLE = "T_CURRENT_TABLE";
	String TEST_ID = "T_CURRENT_WORD_ID";
	String QUESTION_TABLE = "Q_CURRENT_TABLE";
	String QUESTION_ID = "Q_CURRENT_WORD_ID";
	String TRANSCRIPTION_ID = "TRANSCRIPTION_ID";
	
	String SETTINGS_TRANSCRIPTION = "SETTINGS_TRANSCRIPTION";
	String SETTINGS_IRREGULARS = "SETTINGS_IRREGULARS";
	String SETTINGS_IRREGULARS_QUESTIONS = "SETTINGS_IRREGULARS_QUESTIONS";
	String SETTINGS_TEXT_CHECKBOX = "SETTINGS_TEXT_CHECKBOX";
	String SETTINGS_KEYBOARD_CHECKBOX = "SETTINGS_KEYBOARD_CHECKBOX";
	String SETTINGS_TIMER_CHECKBOX = "SETTINGS_TIMER_CHECKBOX";
	String SETTINGS_DEBUG = "SETTINGS_DEBUG";
	String SETTINGS_API_CLIENT = "SETTINGS_API_CLIENT";
	String MY_DIC_ACHIEVEMENT = "MY_DIC_ACHIEVEMENT";
	String FIRST_START = "first_start";
	String SETTINGS_AUTO_REMOVE = "SETTINGS_AUTO_REMOVE";

	/**
	 * The value, not the name, is the key string, so TEST_OPTIONS_NUMBER and RATED_IN_STORE below
	 * resolve to the SETTINGS_SPINNER and SAMPLES_NOT_SHOW_STORE_DIALOG strings.
	 */
	String TEST_OPTIONS_NUMBER = "SETTINGS_SPINNER";
	/**
	 * A prefix, not a whole key: SamplesLoader appends the one-based sample number, giving
	 * SAMPLE_3 for sample three.
	 */
	String SAMPLE = "SAMPLE_";
	String TESTS_QUICK_MODE = "TESTS_QUICK_MODE";
	String RATED_IN_STORE = "SAMPLES_NOT_SHOW_STORE_DIALOG";
	String VERSION_NAME = "VERSION_NAME";
	String SETTINGS_NOTIFICATION_TIME_IN_MINUTES = "SETTINGS_NOTIFICATION_TIME_IN_MINUTES";

	String QUESTION = "QUESTION";
}
