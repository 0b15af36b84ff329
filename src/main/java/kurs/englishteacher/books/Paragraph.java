/*
 * Serializable paragraph holding English and Russian text; both getters prefix a tab, so an unset
 * translation returns just "\t".
 */
package kurs.englishteacher.books;

import java.io.Serializable;

public class Paragraph implements Serializable {
    private final String en;
    private String ru = "";

    public Paragraph(String en) {
        this.en = en;
    }

    public String getRu() {
        return "\t" + ru;
    }

    public String getEn() {
        return "\t" + en;
    }
}
