/*
 * Callbacks the letter grid sends its host per found word and on completion.
 */
package kurs.englishteacher.fillwords;

import java.util.List;

interface OnFillWordFinished {
    void complete();

    void answer(String ans, List<Point> points);
}
