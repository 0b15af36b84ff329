/*
 * Snapshot of one level's saved progress: the constructor reads star, saved time, errors, answers
 * and progress for that level from LevelsPreferences. set changes the copy only, while save also
 * updates progress and writes the object back through LevelsPreferences.putSave.
 */
package kurs.englishteacher.levels;

import java.io.Serializable;

public class LevelSave extends LevelsPreferences implements Serializable {

    private final int level;
    private int star;
    private int savedTime;
    private int errors;
    private int answers;
    private int progress;

    public LevelSave(int level) {
        this.level = level;
        star = LevelsPreferences.getStar(level);
        savedTime = LevelsPreferences.getSave(level);
        errors = LevelsPreferences.getErrors(level);
        answers = LevelsPreferences.getAnswers(level);
        progress = LevelsPreferences.getProgress(level);
    }

    public int getStar() {
        return star;
    }

    public int getSavedTime() {
        return savedTime;
    }

    public int getErrors() {
        return errors;
    }

    public int getAnswers() {
        return answers;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Updates only the in-memory copy and leaves progress unchanged; nothing is persisted until
     * save is called.
     */
    public void set(int star, int errors, int answers, int savedTime) {
        this.answers = answers;
        this.star = star;
        this.errors = errors;
        this.savedTime = savedTime;
    }

    public void save(int star, int errors, int answers, int savedTime, int progress) {
        this.answers = answers;
        this.star = star;
        this.errors = errors;
        this.savedTime = savedTime;
        this.progress = progress;
        // All five values, including progress, are assigned before the object is handed to
        // putSave.
        LevelsPreferences.putSave(level, this);
    }
}
