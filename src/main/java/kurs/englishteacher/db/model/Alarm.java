package kurs.englishteacher.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Alarm implements Serializable {

    @DatabaseField(generatedId = true)
    private int _id;
    @DatabaseField
    private long time;
    @DatabaseField
    private int questions;

    public Alarm() {
    }

    public Alarm(long time) {
        this.time = time;
        // An alarm made from a time starts with five questions; the empty constructor leaves the
        // count at zero for ORMLite to fill in.
        this.questions = 5;
    }

    public long getTime() {
        return time;
    }

    public int getQuestions() {
        return questions;
    }

    public int getId() {
        return _id;
    }

    public void setQuestions(int questions) {
        this.questions = questions;
    }
}
