/*
 * Parses FB2 XML with the DOM parser and keeps the chapters as serialized section strings. The
 * file constructor reads the author, the title and the top-level sections of the first body. The
 * string constructor keeps those child sections of a section that contain paragraphs, merging
 * short neighbours. The helpers re-parse these strings, each time with an XML header prepended, to
 * get a chapter's title lines, its first nested section, whether it has nested sections, or its
 * paragraphs. Errors are printed, not thrown, and leave empty or partial results.
 */
package kurs.englishteacher.books;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FB2Book {

    private final String P = "p";
    private final static String SECTION = "section";
    private final static String HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    private String author = "", book = "";
    private final List<String> chapters = new ArrayList<>();

    public FB2Book(File file) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(file);
            final String AUTHOR = "author";
            // Only the first author element is read; a missing element raises a
            // NullPointerException, which is caught below and leaves the later fields at their
            // defaults.
            NodeList nodeList = doc.getElementsByTagName(AUTHOR).item(0).getChildNodes();

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                final String LAST_NAME = "last-name";
                final String FIRST_NAME = "first-name";

                // Each first name is prefixed with ", " and each last name with a space, so
                // first-name Jane then last-name Doe give ", Jane Doe", which the cut below turns
                // into "Jane Doe".
                if (node.getNodeName().equals(FIRST_NAME))
                    author += ", " + node.getTextContent();
                else if (node.getNodeName().equals(LAST_NAME))
                    author += " " + node.getTextContent();
            }

            if (author.startsWith(", "))
                author = author.substring(2);

            final String BOOK = "book-title";
            book = doc.getElementsByTagName(BOOK).item(0).getTextContent();

            final String LANG = "lang";
            Node node = doc.getElementsByTagName(LANG).item(0);

            if (node != null) {
                String lang = node.getTextContent();
            }

            final String BODY = "body";
            // Only direct section children of the first body become chapters; nested sections stay
            // inside their parent's string.
            nodeList = doc.getElementsByTagName(BODY).item(0).getChildNodes();

            for (int i = 0; i < nodeList.getLength(); i++) {
                node = nodeList.item(i);
                if (node.getNodeName().equals(SECTION))
                    chapters.add(nodeToString(node));
            }
        } catch (ParserConfigurationException | IOException | SAXException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public FB2Book(String bodyXML) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(
                    new InputSource(new ByteArrayInputStream((HEADER + bodyXML).getBytes("utf-8"))));

            // getElementsByTagName lists elements in document order, so item(0) is the first
            // outermost section, and only its direct child sections are considered.
            NodeList nodeList = doc.getElementsByTagName(SECTION).item(0).getChildNodes();

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);

                if (node.getNodeName().equals(SECTION)) {

                    String chapter = nodeToString(node);

                    // The test is on literal text, so a section whose paragraphs all carry
                    // attributes, or that has none, is dropped.
                    if (chapter.contains("<p>") && chapter.contains("</p>")) {

                        // short neighbouring chapters are merged into one
                        if (chapters.size() > 1) {
                            String lastChapter = chapters.get(chapters.size() - 1);
                            int length = lastChapter.length() + chapter.length();

                            if (length < 500) {
                                chapters.remove(chapters.size() - 1);
                                chapter = lastChapter + "\n" + chapter;
                            }
                        }

                        chapters.add(chapter);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String nodeToString(Node node) {
        StringWriter sw = new StringWriter();
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(node), new StreamResult(sw));
        } catch (TransformerException te) {
            te.printStackTrace();
        }
        // If the transform fails, whatever was written so far, possibly an empty string, is
        // returned.
        return sw.toString();
    }

    public List<String> getChapters() {
        // The live list is returned, so a caller's changes affect later getChapter and hasSections
        // calls.
        return chapters;
    }

    public List<String> getChapter(int number) {
        List<String> chapter = new ArrayList<>();
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            // Index 0 of the result is the chapter's raw XML, and the text lines of its first
            // title follow; an out-of-range number is caught before the add and gives an empty
            // list.
            String chapterData = chapters.get(number);
            chapter.add(chapterData);
            Document doc = db.parse(
                    new InputSource(new ByteArrayInputStream((HEADER + chapterData).getBytes("utf-8"))));
            final String TITLE = "title";
            NodeList nodeList = doc.getElementsByTagName(TITLE);

            if (nodeList.getLength() > 0) {
                nodeList = nodeList.item(0).getChildNodes();

                for (int i = 0; i < nodeList.getLength(); i++) {
                    Node node = nodeList.item(i);
                    String item = node.getTextContent().replace("\n", "").trim();
                    if (!item.isEmpty())
                        chapter.add(item);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return chapter;
    }

    public static String getSection(String section) {
        final String X = "x";
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // replaces the outer <section> tags with <x> so the inner sections can be found
        section = "<" + X + ">\n"
                + section.substring(SECTION.length() + 3, section.length() - (SECTION.length() + 4))
                + "\n</" + X + ">";

        // The cut above drops 10 characters from the front and 11 from the end, so the input must
        // be "<section>" plus one character, the body, then "</section>" plus one character;
        // anything shorter makes substring throw to the caller, since the cut runs outside the
        // try.
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(
                    new InputSource(new ByteArrayInputStream((HEADER + section).getBytes("utf-8"))));

            // Inside the x wrapper, the first section in document order is the first nested
            // section, which is returned with its descendants; "" is returned when there is none
            // or the parse fails.
            NodeList nodeList = doc.getElementsByTagName(SECTION);

            if (nodeList.getLength() > 0) {
                section = nodeToString(nodeList.item(0));

                return section;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public boolean hasSections(int chapterNumber) {
        final String X = "x";
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            // This applies the same 10 and 11 character cut as getSection to the stored chapter;
            // an out-of-range number or a failed parse gives false.
            String section = "<" + X + ">\n"
                    + chapters.get(chapterNumber)
                    .substring(SECTION.length() + 3, chapters.get(chapterNumber).length() - (SECTION.length() + 4))
                    + "\n</" + X + ">";
            Document doc = db.parse(
                    new InputSource(new ByteArrayInputStream((HEADER + section).getBytes("utf-8"))));

            NodeList nodeList = doc.getElementsByTagName(SECTION);

            if (nodeList.getLength() > 0)
                return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static List<String> getParagraphs(String section) {
        List<String> paragraphs = new ArrayList<>();
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(
                    new InputSource(new ByteArrayInputStream((HEADER + section).getBytes("utf-8"))));

            NodeList nodeList = doc.getElementsByTagName(SECTION);

            if (nodeList.getLength() > 0) {
                // Every direct child of the first section, the title included, becomes one
                // paragraph holding its whole text with newlines removed.
                nodeList = nodeList.item(0).getChildNodes();

                for (int i = 0; i < nodeList.getLength(); i++) {
                    Node node = nodeList.item(i);

                    String paragraph = node.getTextContent().replace("\n", "").trim();
                    if (!paragraph.isEmpty()) {
                        // short neighbouring paragraphs are merged into one
                        if (paragraphs.size() > 1) {
                            // As with chapters, merging waits for two stored paragraphs; 300 and
                            // 150 characters give 450 and are joined, while 300 and 250 give 550
                            // and stay separate.
                            String lastParagraph = paragraphs.get(paragraphs.size() - 1);
                            int length = lastParagraph.length() + paragraph.length();

                            if (length < 500) {
                                paragraphs.remove(paragraphs.size() - 1);
                                paragraph = lastParagraph + "\n" + paragraph;
                            }
                        }

                        paragraphs.add(paragraph);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return paragraphs;
    }

    public String getAuthor() {
        return author;
    }

    public String getBook() {
        return book;
    }
}
