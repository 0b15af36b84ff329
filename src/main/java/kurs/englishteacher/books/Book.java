package kurs.englishteacher.books;

import java.util.List;

/**
 * A book as its JSON file holds it (read with Gson): name, author, file name and the chapters.
 */
public class Book {
    private String name;
    private String author;
    String filename;
    List<Chapter> chapters;

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public Chapter getChapter(int index) {
        return chapters.get(index);
    }

    /**
     * One chapter: its name and its paragraphs (the "text" list of books.Chapter).
     */
    public static class Chapter extends kurs.englishteacher.books.Chapter {
        private String chapterName;

        public String getChapterName() {
            return chapterName;
        }

        public List<Paragraph> getParagraphs() {
            return getText();
        }
    }
}
