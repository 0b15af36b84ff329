package kurs.englishteacher.files;

/**
 * One entry of the file explorer: type is "directory_icon", "file_icon" or "directory_up"; data is
 * the size text of a file or the parent path of the up entry. Sorted by name.
 */
public class Item implements Comparable<Item> {

    private final String name;
    private final String data;
    private final String date;
    private final String path;
    private final String type;

    public Item(String name, String data, String date, String path, String type) {
        this.name = name;
        this.data = data;
        this.date = date;
        this.path = path;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    public String getDate() {
        return date;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    @Override
    public int compareTo(Item item) {
        return name.compareToIgnoreCase(item.getName());
    }
}
