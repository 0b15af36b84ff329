/*
 * Models a Yandex Dictionary lookup result that Gson fills from JSON, with field names matching
 * the response keys. def holds Variants, each tagged with a part of speech and holding
 * Translations that carry examples, meanings and synonyms. The helpers flatten these into lists or
 * comma-joined strings for display. getExamples picks the example sentences that fit a given part
 * of speech and answer. The list constructor builds one Variant from plain translation strings.
 */
package kurs.englishteacher.web;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kurs.englishteacher.StringParser;

/**
 * Represents a Yandex response class
 */
class WordResponse implements Serializable {
    private final List<Variant> def = new ArrayList<>();
    private Object head;

    public String getWord() {
        // Takes the first variant's text, so an empty def makes get(0) throw
        // IndexOutOfBoundsException.
        return getVariants().get(0).getText();
    }

    public List<Variant> getVariants() {
        return def;
    }

    public WordResponse(List<String> translations) {
        def.add(new Variant(translations));
    }

    /**
     * Collects only translation texts, unlike Variant.getTranslationsList, which also adds
     * synonyms.
     */
    private ArrayList<String> getTranslationsList() {
        ArrayList<String> translations = new ArrayList<>();
        for (Variant variant : def) {
            for (Translation translation : variant.getTranslations()) {
                translations.add(translation.getText());
            }
        }
        return translations;
    }

    /**
     * Selects and concatenates an array of context sentences from the variant with the selected part of speech
     * and translation answer
     *
     * @param pos part of speech
     * @param answer translation of the word
     * @return a string of context sentences
     */
    public String getExamples(String pos, String answer) {
        // Example: with pos "noun" and an answer that is a synonym of the second noun translation,
        // the first translation fails both checks. The second one matches through its synonym, and
        // its examples are joined with ", " and capitalized. An answer found nowhere in that
        // variant gives "".
        for (Variant variant : def) {
            if (Objects.equals(variant.getPos(), pos)) {
                for (Translation translation : variant.getTranslations()) {
                    if (translation.getText().equals(answer))
                        return StringParser.upperCaseFirst(StringParser.concatenate(translation.getExamples(), ", "));
                    else if (translation != null && translation.syn != null)
                        for (Synonym synonym : translation.syn) {
                            if (synonym.text.equals(answer))
                                return StringParser.upperCaseFirst(StringParser.concatenate(translation.getExamples(), ", "));
                        }
                }
                // only the first variant with the given part of speech is searched
                return "";
            }
        }
        return "";
    }

    public String getTranslations() {
        return StringParser.concatenate(getTranslationsList(), ", ");
    }

    public boolean isEmpty() {
        return def == null || def.isEmpty();
    }

    public boolean isBlob() {
        // True when the JSON had no head object, which includes every object built with the
        // constructor.
        return head == null;
    }

    class Example implements Serializable {
        String text;
        List<Translation> tr;
    }

    class Synonym implements Serializable {
        String text;
        String gen;
        String pos;
    }

    class Mean implements Serializable {
        String text;
    }

    public class Translation implements Serializable {
        final String text;
        String gen;
        String pos;
        /**
         * ex, mean and syn may be absent from the JSON, so the getters below treat null as empty.
         */
        List<Example> ex;
        List<Mean> mean;
        List<Synonym> syn;

        public Translation(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public List<String> getExamples() {
            List<String> list = new ArrayList<>();
            if (ex != null) {
                for (Example example : ex) {
                    list.add(example.text);
                }
            }
            return list;
        }

        public String getMeans() {
            // Wraps the joined meanings in parentheses, so meanings a and b give "(a, b)", and
            // gives "" when there are none.
            return mean == null ? "" : "(" +
                    StringParser.concatenate(new ArrayList<String>() {{
                        for (Mean meaning : mean) {
                            add(meaning.text);
                        }
                    }}, ", ") + ")";
        }

        public List<String> getSynonymsList() {
            List<String> list = new ArrayList<>();
            if (syn != null) {
                for (Synonym synonym : syn) {
                    list.add(synonym.text);
                }
            }
            return list;
        }

        public String getSynonyms() {
            return syn == null ? "" : StringParser.concatenate(new ArrayList<String>() {{
                for (Synonym synonym : syn) {
                    add(synonym.text);
                }
            }}, ", ");
        }
    }


    public class Variant implements Serializable {
        private String text;
        String pos;
        String ts;
        final List<Translation> tr = new ArrayList<>();

        /**
         * Leaves text, pos and ts null, so the outer getExamples matches this variant only when
         * asked for a null part of speech.
         */
        public Variant(List<String> translations) {
            for (String translation : translations) {
                tr.add(new Translation(translation));
            }
        }

        public List<String> getExamples() {
            List<String> list = new ArrayList<>();
            if (tr != null)
                for (Translation translation : tr) {
                    list.addAll(translation.getExamples());
                }
            return list;
        }

        public String getText() {
            return this.text;
        }

        public String getTranscription() {
            // Puts brackets around the transcription, so ts "abc" gives "[abc]".
            return "[" + this.ts + "]";
        }

        public List<Translation> getTranslations() {
            return this.tr;
        }

        /**
         * Each translation is followed by its synonyms. Translation x with synonyms y and z,
         * followed by translation w, gives [x, y, z, w].
         */
        public ArrayList<String> getTranslationsList() {
            ArrayList<String> translations = new ArrayList<>();
            for (Translation translation : tr) {
                translations.add(translation.getText());
                translations.addAll(translation.getSynonymsList());
            }
            return translations;
        }

        public String getPos() {
            return pos;
        }
    }
}
