/*
 * Draws the square letter grid and turns finger drags into word guesses. A drag gathers
 * edge-adjacent cells into currentPoints and their encoded values into a parallel stack; on
 * release the letters are joined and checked against fillWord, and an accepted word moves its
 * cells into enteredPoints and is reported through OnFillWordFinished. Grid geometry is worked out
 * in a layout listener, so nothing is drawn before the first layout. The host calls clear() and
 * then setFillWord, and fillWord has to be set before that layout runs.
 */
package kurs.englishteacher.fillwords;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import kurs.englishteacher.R;
import kurs.englishteacher.Util;

public class FillWordsRender extends View {
    private final Paint paint = new Paint();
    private final Paint fontPaint = new Paint();
    private final int cursorColor;
    /**
     * Cells of the drag in progress, in order; the top is the last cell reached.
     */
    private final Stack<Point> currentPoints = new Stack<>();
    /**
     * Cells of accepted words, and of hints merged by redrawHints, drawn in the colour of their
     * word id.
     */
    private final ArrayList<Point> enteredPoints = new ArrayList<>();
    /**
     * Cells revealed by tips; any accepted word clears this list.
     */
    private final ArrayList<Point> hintPoints = new ArrayList<>();
    private int square;
    private FillWord fillWord;
    /**
     * start is the grid's left x on screen, edge its side in pixels; horizontalOffset shifts touch
     * x when the view is wider than tall.
     */
    private int start = 0;
    private int edge;
    private int horizontalOffset = 0;
    private final OnFillWordFinished listener;
    /**
     * Set by clear() so the next onDraw skips one frame and requests another.
     */
    private boolean redraw = false;
    /**
     * One colour per word id: an entered cell with color c uses entry c - 1, so ids must lie in
     * 1..9.
     */
    private final List<String> colours = new ArrayList<>(
            Arrays.asList("#ce93d8", "#84FFFF", "#ab47bc", "#bdbdbd", "#757575", "#4eaaff", "#90d5ff", "#0288d1", "#0d47a1"));

    public FillWordsRender(final Context context, OnFillWordFinished listener) {
        super(context);

        // Fits the largest square into the view less 7 px. Example: 1007×1507 px gives h 1500, w
        // 1000, edge 1000, start 2, and with 5 columns square 200 and text size 100.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int h = getHeight() - 7;
                int w = getWidth() - 7;
                if (h < w) {
                    edge = h;
                    horizontalOffset = (w - edge) / 2;
                } else {
                    edge = w;
                }
                start = (getWidth() - edge) / 2 - 1;
                square = edge / fillWord.getColumnsCount();
                fontPaint.setTextSize(square / 2);

            }
        });

        cursorColor = context.getResources().getColor(R.color.theme_color);
        this.listener = listener;
        fontPaint.setStyle(Paint.Style.FILL);
        fontPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        fontPaint.setTextAlign(Paint.Align.CENTER);

        setOnTouchListener(new OnTouchListener() {
            private Stack<Integer> values;
            private int inputId;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The cell index comes from dropping the remainder: with square 200, x 450 becomes
                // 400, then column 2.
                final int x = (int) event.getX() - horizontalOffset;
                final int y = (int) event.getY();
                int xCord = x - (x % square);
                int yCord = y - (y % square);
                xCord /= square;
                yCord /= square;
                // Moving off the grid drops the path being drawn, with its letters.
                if (xCord < 0 || yCord < 0 || xCord >= fillWord.getColumnsCount() || yCord >= fillWord.getColumnsCount()) {
                    currentPoints.clear();
                    values = null;
                } else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The tens part of a cell's value is the id of the word it belongs to,
                            // and the whole drag is tagged with its first cell's id. A cell
                            // already in the path or an answered word isn't pushed, so a drag
                            // starting on it stays empty.
                            values = new Stack<>();
                            int value = fillWord.getValueInPosition(xCord, yCord);
                            inputId = value / 10;
                            Point point = new Point(xCord, yCord, inputId);
                            if (!contains(point)) {
                                currentPoints.push(point);
                                values.push(value);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // values is null when no drag started on the grid or the path left it.
                            if (values == null) break;
                            String ans = "";
                            // A guess counts only if every cell has the first cell's word id and
                            // its length matches fillWord.getSize at the release cell; a real word
                            // drawn through the wrong cells gets the sequence toast, other strings
                            // of 3+ letters the "no such word" toast, shorter ones nothing.
                            boolean isOneInput = true;
                            for (Integer i : values) {
                                ans += fillWord.getLetterInPosition(i);
                                if (i / 10 != inputId) {
                                    isOneInput = false;
                                }
                            }
                            if (ans.length() == fillWord.getSize(xCord, yCord) && isOneInput && fillWord.contains(ans)) {
                                fillWord.addAnswer(ans);
                                enteredPoints.addAll(currentPoints);
                                // The listener gets currentPoints itself, which is cleared right
                                // after, so it must use the points before returning; the fragment
                                // serializes them at once.
                                listener.answer(ans, currentPoints);
                                hintPoints.clear();
                                // The grid is done once every cell is answered, e.g. 25 entered
                                // cells on a 5×5 grid.
                                if (enteredPoints.size() == Math.pow(fillWord.getColumnsCount(), 2)) {
                                    listener.complete();
                                }
                            } else if (fillWord.contains(ans)) {
                                Toast.makeText(
                                        context,
                                        R.string.change_letters_sequence,
                                        Toast.LENGTH_SHORT).show();
                            } else if (ans.length() > 2) {
                                Toast.makeText(
                                        context,
                                        R.string.no_such_word,
                                        Toast.LENGTH_SHORT).show();
                            }
                            currentPoints.clear();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            Point lastPoint;
                            // With an empty path the sentinel (-1, -1) has no neighbour on the
                            // grid, so a drag that began on a used cell adds nothing.
                            if (!currentPoints.isEmpty()) {
                                lastPoint = currentPoints.get(currentPoints.size() - 1);
                            } else {
                                lastPoint = new Point(-1, -1, 1);
                            }
                            int lastX = lastPoint.x;
                            int lastY = lastPoint.y;
                            Point toAdd = new Point(xCord, yCord, inputId);
                            // Only a step to an edge-adjacent cell counts; diagonal or skipped
                            // cells fall through to default and are ignored.
                            if ((xCord == lastX && (yCord == lastY + 1 || yCord == lastY - 1)) ||
                                    (yCord == lastY && (xCord == lastX + 1 || xCord == lastX - 1))) {
                                int value0 = fillWord.getValueInPosition(xCord, yCord);
                                if (!contains(toAdd)) {
                                    currentPoints.push(toAdd);
                                    values.push(value0);
                                } else if (currentPoints.size() > 1 && currentPoints.get(currentPoints.size() - 2).equals(toAdd)) {
                                    currentPoints.pop();
                                    values.pop();
                                }
                                break;
                            }
                        default:
                            break;
                    }

                }
                invalidate();
                return true;
            }
        });

    }

    /**
     * Checks the drag in progress and the answered cells, but not hint cells, so a path may cross
     * a hinted cell.
     */
    private boolean contains(Point point) {
        List<Point> points = new ArrayList<>();
        points.addAll(currentPoints);
        points.addAll(enteredPoints);
        for (Point point0 : points) {
            if (point0.equals(point)) return true;
        }
        return false;
    }

    /**
     * A null hint is ignored; shown hints and answered cells together decide completion.
     */
    public void hint(Point point) {
        if (point != null) {
            hintPoints.add(point);
            if (enteredPoints.size() + hintPoints.size() == Math.pow(fillWord.getColumnsCount(), 2))
                listener.complete();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Before the first layout edge is 0 and there is nothing to size the grid by.
        if (edge == 0) return;

        // After clear() one frame is left blank and a new draw is requested, so old cells vanish
        // before the new grid shows.
        if (redraw) {
            canvas.save();
            canvas.restore();
            redraw = false;
            invalidate();
            return;
        }

        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(4);

        // Lines start 2 px in and step by square: with edge 1000 and square 200 they fall at 2,
        // 202, ... 1002, six lines for five columns.
        for (int i = 2; i <= edge + 2; i += square) {
            canvas.drawLine(start, i, start + edge, i, paint);
        }

        for (int i = 2; i <= edge + 2; i += square) {
            canvas.drawLine(start + i, 2, start + i, edge, paint);
        }

        // Cells are filled by drawing thick points, so the stroke is set just under the cell size.
        paint.setStrokeWidth(square - Util.dpToPx(5));

        // A hint with color above 100 has 100 taken off and moves every pending hint into
        // enteredPoints; the loop stops at once because redrawHints empties the list being
        // iterated.
        for (Point point : hintPoints) {
            if (point.color > 100) {
                point.color -= 100;
                redrawHints();
                break;
            } else {
                drawPoint(point, canvas);
            }
        }

        for (Point point : currentPoints) {
            drawPoint(point, canvas);
        }

        for (Point point : enteredPoints) {
            drawEnteredPoint(point, canvas);
        }

        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(40);

        int i = 0;
        // Letters are stored row by row, so index i equals y × columns + x; the extra square/4
        // lowers the baseline toward the cell's middle.
        for (int y = 0; y < fillWord.getColumnsCount(); y++) {
            for (int x = 0; x < fillWord.getColumnsCount(); x++, i++) {
                canvas.drawText(
                        fillWord.getLetters().get(i).toUpperCase(), x * square + square / 2 + start,
                        y * square + square / 2 + square / 4, fontPaint
                );
            }
        }

        paint.setStrokeWidth(square / 17);
        // Arrows along the path are drawn in white over the letters.
        paint.setColor(Color.WHITE);
        drawPointers(canvas, currentPoints);
    }

    private void redrawHints() {
        for (Point point : hintPoints) {
            enteredPoints.add(new Point(point.x, point.y, point.color));
        }
        hintPoints.clear();
    }

    /**
     * Draws an arrow from each path cell to the next, only between cells of equal color, running
     * from the far quarter of one cell to the near quarter of the next.
     */
    private void drawPointers(Canvas canvas, List<Point> points) {
        if (points.size() == 1) return;
        for (int i = 1; i < points.size(); i++) {
            Point point0 = points.get(i - 1);
            Point point1 = points.get(i);
            if (point0.color == point1.color) {
                // offsets of the two arrowhead strokes from the arrow tip
                int dispLX = square / 6;
                int dispLY = -square / 6;
                int dispRX = -dispLX;
                int dispRY = -dispLY;
                int midX = square / 2;
                int midY = square / 2;
                int midX2 = midX;
                int midY2 = midY;
                // Horizontal step. Example with square 200 moving right from (0,0) to (1,0): the
                // shaft runs from 150 px into the first cell to 54 px into the second, and both
                // head strokes go back 33 px, one up and one down, so the head points right.
                if (point0.y == point1.y) {
                    midX = square / 4;
                    midX2 = square * 3 / 4;
                    if (point0.x < point1.x) {
                        midX = square * 3 / 4;
                        midX2 = square / 4 + 4;
                        dispLX *= -1;
                    }
                    dispRX = dispLX;
                } else {
                    midY = square / 4;
                    midY2 = square * 3 / 4;
                    dispLY = square / 6;
                    if (point0.y < point1.y) {
                        midY = square * 3 / 4;
                        midY2 = square / 4;
                        dispLY *= -1;
                    }
                    dispRY = dispLY;
                }
                canvas.drawLine(
                        point0.x * square + midX + 2 + start, point0.y * square + midY + 2,
                        point1.x * square + midX2 + 2 + start, point1.y * square + midY2 + 2, paint
                );
                canvas.drawLine(
                        point1.x * square + midX2 + 2 + start,
                        point1.y * square + midY2 + 2,
                        point1.x * square + midX2 + 2 + dispLX + start,
                        point1.y * square + midY2 + 2 + dispLY,
                        paint
                );
                canvas.drawLine(
                        point1.x * square + midX2 + 2 + start,
                        point1.y * square + midY2 + 2,
                        point1.x * square + midX2 + 2 + dispRX + start,
                        point1.y * square + midY2 + 2 + dispRY,
                        paint
                );
                canvas.drawCircle(
                        point1.x * square + midX2 + 2 + start,
                        point1.y * square + midY2 + 2,
                        square / 35,
                        paint
                );

            }
        }
    }

    /**
     * Replays saved x,y,color triples; only cells whose value is a multiple of ten go to
     * fillWord.addAnswer(x, y), while every replayed cell is drawn as entered. A trailing
     * incomplete triple is skipped by the length - 2 bound.
     */
    public void setFillWord(FillWord fillWord, String[] points) {
        this.fillWord = fillWord;
        for (int i = 0; i < points.length - 2; i += 3) {
            int x = Integer.parseInt(points[i]);
            int y = Integer.parseInt(points[i + 1]);
            if (fillWord.getValueInPosition(x, y) % 10 == 0) fillWord.addAnswer(x, y);
            enteredPoints.add(new Point(x, y, Integer.parseInt(points[i + 2])));
        }
        // Before the first layout edge is 0 here; the layout listener sets square and text size
        // again later.
        square = edge / fillWord.getColumnsCount();
        fontPaint.setTextSize(square / 2);
        // Reshuffling gives each new grid fresh colours for its word ids.
        Collections.shuffle(colours);
        invalidate();
    }


    /**
     * The drag in progress is kept; redraw makes onDraw blank one frame.
     */
    public void clear() {
        enteredPoints.clear();
        hintPoints.clear();
        redraw = true;
    }

    /**
     * Answered cells take their word's colour; the point's stroke, set in onDraw, fills most of
     * the cell.
     */
    private void drawEnteredPoint(Point point, Canvas canvas) {
        paint.setColor(Color.parseColor(colours.get(point.color - 1)));
        canvas.drawPoint(
                point.x * square + square / 2 + 3 + start,
                point.y * square + 2 + square / 2,
                paint
        );
    }

    /**
     * Path and hint cells share the theme colour.
     */
    private void drawPoint(Point point, Canvas canvas) {
        paint.setColor(cursorColor);
        canvas.drawPoint(
                point.x * square + square / 2 + 3 + start,
                point.y * square + 2 + square / 2,
                paint
        );
    }


}
