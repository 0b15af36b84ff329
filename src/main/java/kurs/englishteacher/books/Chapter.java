/*
 * Serializable holder for one chapter's list of paragraphs.
 */
package kurs.englishteacher.books;

import java.io.Serializable;
import java.util.List;

class Chapter implements Serializable {
    private List<Paragraph> text;

    public List<Paragraph> getText() {
        return text;
    }
}
