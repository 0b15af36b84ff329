/*
 * Models one fill-word puzzle. Its comma-separated config lists a code for each cell, row by row,
 * where code / 10 is the 1-based word number and the rest is the letter index, so 23 means letter
 * 3 of word 2. initSizes turns the config into per-word cell counts and a position-to-code map.
 * init then loads the words for the given or randomly found ids and resolves every cell to its
 * letter. Answers and hints shrink the list of unanswered words, and hints reveal the first
 * unanswered word one cell at a time.
 */
package kurs.englishteacher.fillwords;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.ForeignWord;
import kurs.englishteacher.teacher.RandomIdFinder;

class FillWord
{
    /**
     * Filled by init from the loaded words; getLetterInPosition and the letters list read from it
     * by cell code.
     */
    private Map<Integer, Character> lettersByCode;
    /**
     * Cell code by position, keyed "y-x" (row, then column); a 5-column config fills keys 0-0
     * through 4-4 in config order.
     */
    private final Map<String, Integer> cellCodes;
    /**
     * Word number to the count of cells carrying that number, that is, the word's expected letter
     * count; RandomIdFinder receives it when ids are found randomly.
     */
    private SparseArray<Integer> sizes;
    /**
     * Raw codes as text, in config order.
     */
    private List<String> grid;
    private String config;
    private int columnsCount;
    /**
     * One letter per cell in grid order, so the letter at column x, row y is at index y *
     * columnsCount + x.
     */
    private final List<String> letters;
    /**
     * Loaded words in id order; list index + 1 is the word number used in cell codes.
     */
    private final List<ForeignWord> entries;
    /**
     * Starts as a copy of entries and loses words as they are answered or fully hinted.
     */
    private final List<ForeignWord> notAnswered;
    /**
     * Index of the next letter of the first unanswered word that getHint reveals; any answer
     * resets it to 0.
     */
    private int hintPosition = 0;
    /**
     * Trace of which constructor ran, hinted coordinates and answers, appended as space-separated
     * tokens.
     */
    private String addLog = "";

    public FillWord(int columnsCount, String config)
    {
        cellCodes = new HashMap<>();
        letters = new ArrayList<>();
        entries = new ArrayList<>();
        notAnswered = new ArrayList<>();

        // initSizes must come first, because init reads grid and sizes.
        initSizes(columnsCount, config);
        init(RandomIdFinder.INSTANCE.getFillWordIds(this.sizes));
        addLog += "2 ";
    }

    public FillWord(int columnsCount, String config, List<Integer> ids)
    {
        cellCodes = new HashMap<>();
        letters = new ArrayList<>();
        entries = new ArrayList<>();
        notAnswered = new ArrayList<>();

        initSizes(columnsCount, config);
        init(ids);
        addLog += "1 ";
    }

    private void init(final List<Integer> ids)
    {
        entries.clear();
        notAnswered.clear();
        letters.clear();
        for (Integer id : ids) {
            entries.add((ForeignWord) DBHelper.getHelper().getWordById(id, "enword"));
        }

        notAnswered.addAll(entries);
        lettersByCode = new HashMap<>();
        // key = word number * 10 + letter index
        int k = 10;
        for (ForeignWord word : entries)
        {
            char[] chars = word.getWord().toCharArray();
            int j = 0;
            for (char letter : chars)
            {
                lettersByCode.put(j + k, letter);
                j++;
            }
            // Moves to the next word's block, so the first word uses codes 10-19 and the second
            // 20-29.
            k += 10;
        }


        // Every cell code must have a letter; if one does not, a new random set of ids is fetched
        // and init runs again from empty lists.
        for (String str : grid)
        {
            if (lettersByCode.get(Integer.parseInt(str.trim())) != null)
            {
                letters.add(lettersByCode.get(Integer.parseInt(str.trim())) + "");
            } else
            {
                // init clears the lists first, so the recursive call starts over; the break stops
                // this call from appending further letters.
                init(RandomIdFinder.INSTANCE.getFillWordIds(this.sizes));
                break;
            }
        }
    }

    private void initSizes(final int columnsCount, final String config)
    {
        this.columnsCount = columnsCount;
        this.config = config;
        this.grid = new ArrayList<>(Arrays.asList(config.split(",")));
        this.sizes = new SparseArray<>();

        for (String str : grid)
        {
            int k = Integer.parseInt(str.trim());
            // Counts cells per word number; codes 10, 11 and 12 give sizes[1] = 3.
            if (this.sizes.get(k / 10) == null)
            {
                this.sizes.put(k / 10, 0);
            }
            this.sizes.put(k / 10, this.sizes.get(k / 10) + 1);
        }

        int i = 0;
        // Reads the first columnsCount * columnsCount codes row by row, so the config needs at
        // least that many.
        for (int y = 0; y < this.columnsCount; y++)
        {
            for (int x = 0; x < this.columnsCount; x++)
            {
                String key = y + "-" + x;
                int value = Integer.parseInt(grid.get(i).trim());
                cellCodes.put(key, value);
                i++;
            }
        }
    }

    public Integer getValueInPosition(int x, int y)
    {
        // -11 marks a position with no cell code.
        Integer result = -11;
        if (cellCodes.containsKey(y + "-" + x))
        {
            result = cellCodes.get(y + "-" + x);
        }
        return result;
    }

    public String getLetterInPosition(int value)
    {
        // Concatenating with "" turns a code with no letter into the text "null".
        return lettersByCode.get(value) + "";
    }

    public Integer getSize(int x, int y)
    {
        return sizes.get((getValueInPosition(x, y) / 10));
    }

    public List<String> getLetters()
    {
        return letters;
    }

    public List<ForeignWord> getEntries()
    {
        return entries;
    }

    public Point getHint()
    {
        Point nextPoint = null;
        if (notAnswered.size() == 0)
        {
            return nextPoint;
        }

        // The loop leaves i as the 1-based position in entries of the first unanswered word, which
        // matches the word number in cell codes.
        int i = 1;
        ForeignWord curWord = notAnswered.get(0);
        for (ForeignWord word : entries)
        {
            if (word.getId() == notAnswered.get(0).getId())
            {
                curWord = notAnswered.get(0);
                break;
            }
            i++;
        }

        // For the second word with two letters already hinted, the code is 22 and hintPosition
        // becomes 3; it advances even if no cell holds the code.
        int code = (i * 10 + (hintPosition++));
        for (Map.Entry<String, Integer> entry : cellCodes.entrySet())
        {
            if (entry.getValue() == code)
            {
                boolean complete = false;
                // hintPosition is already incremented, so equality means this was the word's last
                // letter; for "cat" that happens at code 22.
                if (curWord.getWord().length() == hintPosition)
                {
                    notAnswered.remove(0);
                    hintPosition = 0;
                    complete = true;
                }

                String[] parts = entry.getKey().split("-");
                int x = Integer.parseInt(parts[1]);
                int y = Integer.parseInt(parts[0]);
                int colorInd = code / 10;
                if (complete)
                {
                    // Adding 100 tells the caller that this cell completed its word; the value
                    // minus 100 is still the word number.
                    colorInd = 100 + colorInd;
                }
                nextPoint = new Point(x, y, colorInd);
                addLog += nextPoint.x + "-" + nextPoint.y + " ";
                break;
            }
        }

        // Null when every word is answered or no cell carries the code.
        return nextPoint;
    }

    public void addAnswer(int x, int y)
    {
        addLog += "a:" + x + ":" + y + " ";
        // Code / 10 is the 1-based word number, hence wordNumber - 1 as the list index.
        int wordNumber = getValueInPosition(x, y) / 10;
        ForeignWord word = entries.get(wordNumber - 1);
        for (ForeignWord w : notAnswered)
        {
            // Matches by spelling, so the first unanswered word with the same text is removed.
            if (w.getWord().equals(word.getWord()))
            {
                notAnswered.remove(w);
                hintPosition = 0;
                // Breaking right after remove keeps the for-each loop from continuing over the
                // modified list.
                break;
            }
        }
    }

    public void addAnswer(String word)
    {
        addLog += "a:" + word + " ";
        for (ForeignWord w : notAnswered)
        {
            if (w.getWord().equals(word))
            {
                notAnswered.remove(w);
                // A new answer restarts hinting at the first letter of whichever word is now
                // first.
                hintPosition = 0;
                break;
            }
        }
    }

    public ArrayList<String> getNotAnsweredWords()
    {
        ArrayList<String> words = new ArrayList<>();
        for (ForeignWord word : notAnswered)
        {
            words.add(word.getWord());
        }
        return words;
    }

    public boolean contains(String word)
    {
        for (ForeignWord w : notAnswered)
        {
            if (w.getWord().equals(word))
            {
                return true;
            }
        }
        return false;
    }

    public String getIds()
    {
        String ids = "";
        for (ForeignWord w : entries)
        {
            ids += w.getId() + ",";
        }

        // Drops the trailing comma, so "4,9," becomes "4,9".
        ids = ids.substring(0, ids.length() - 1);
        return ids;
    }

    public String getConfig()
    {
        return config;
    }

    public int getColumnsCount()
    {
        return columnsCount;
    }

}
