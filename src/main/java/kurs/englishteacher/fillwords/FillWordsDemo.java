/*
 * Animated demo view that draws a 5x5 fill-word grid, with letters from a FillWord built from the
 * first 5-column config, and replays the tracing of its words. A global-layout listener sizes the
 * square grid. A worker thread walks the X/Y paths one cell every 700 ms, pushing Points onto
 * currentPoints, and when a path ends it moves them into enteredPoints; refresh posts invalidate
 * to the UI thread after each change. onDraw paints the grid lines, the path in progress in the
 * theme color with arrows between its cells, finished paths in their own colors, and the letters.
 * Whether the view is attached decides if a finished round starts another.
 */
package kurs.englishteacher.fillwords;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import kurs.englishteacher.ConstArrays;
import kurs.englishteacher.MainApplication;
import kurs.englishteacher.R;
import kurs.englishteacher.Util;

public class FillWordsDemo extends View
{
    private final Paint paint = new Paint();
    private final Paint fontPaint = new Paint();
    /**
     * Side of one cell in pixels, set by the layout listener as edge / column count.
     */
    private int square;
    /**
     * Side of the whole grid in pixels.
     */
    private int edge;
    /**
     * Left x offset that centers the grid horizontally; every drawn x coordinate adds it.
     */
    private int start = 0;
    /**
     * Cells of the path being traced, in push order; the worker thread writes it while onDraw
     * reads it.
     */
    private final Stack<Point> currentPoints = new Stack<>();
    /**
     * Cells of paths already finished in this round.
     */
    private final ArrayList<Point> enteredPoints = new ArrayList<>();
    /**
     * Only the letters and the column count are used here.
     */
    private final FillWord fillWord = new FillWord(5, getResources().getStringArray(R.array.fill_word_configs5)[0]);
    private boolean started = false;
    /**
     * Whether the view is in a window; a round that ends while it is not starts no new one.
     */
    private volatile boolean attached = false;
    /**
     * setLayoutParams triggers another layout pass, so this flag limits the resize to the first
     * pass.
     */
    private boolean layoutParamsApplied = false;
    /**
     * Step j of path i sits at column X[i][j], row Y[i][j]; the paths have 5, 4, 4, 5 and 7 steps,
     * each step moves to a neighbouring cell, and together they cover each of the 25 cells exactly
     * once.
     */
    private final int[][] Y =  {{2, 3, 4, 4, 3},
            {0, 0, 0, 1},
            {3, 4, 4, 4},
            {0, 0, 1, 1, 2},
            {3, 3, 2, 1, 1, 2, 2}};
    private final int[][] X =  {{4, 4, 4, 3, 3},
            {0, 1, 2, 2},
            {2, 2, 1, 0},
            {3, 4, 4, 3, 3},
            {1, 0, 0, 0, 1, 1, 2}};


    public FillWordsDemo(Context context)
    {
        super(context);
        init();
    }

    public FillWordsDemo(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public FillWordsDemo(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();

        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Seven pixels are held back from the smaller side; a 400x500 view gives edge 393,
                // start (400 - 393) / 2 - 1 = 2, square 78 and a 39 px font.
                int currentHeight = getHeight() - 7;
                int currentWidth = getWidth() - 7;

                if (currentHeight < currentWidth)
                {
                    edge = currentHeight;
                } else
                {
                    edge = currentWidth;
                }

                start = (getWidth() - edge) / 2 - 1;
                square = edge / fillWord.getColumnsCount();
                fontPaint.setTextSize(square / 2);
                invalidate();

                if (!layoutParamsApplied)
                {
                    layoutParamsApplied = true;
                    // The cast requires the parent to be a RelativeLayout.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                    layoutParams.width = edge;
                    layoutParams.height = edge;
                    setLayoutParams(layoutParams);
                }
            }
        });

        // onAttachedToWindow calls start as well; the started flag turns that call into a no-op
        // while a round is running.
        start();
    }

    private void pause()
    {
        try
        {
            // Runs on the worker thread; an interruption is reported and the step carries on.
            Thread.sleep(700);
        } catch (InterruptedException e)
        {
            MainApplication.exception(e, "");
        }
    }

    /**
     * The started flag allows one worker at a time; at the end of a round the worker clears it and,
     * while the view is attached, calls start again, so a new thread replays the demo.
     */
    private void start()
    {
        if (started)
        {
            return;
        }
        started = true;

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                for (int i = 0; i < X.length; i++)
                {
                    int[] x = X[i];
                    int[] y = Y[i];
                    for (int j = 0; j < x.length; j++)
                    {
                        // Path i takes color FILLWORDS_COLORS[i]; inside currentPoints the color
                        // only groups points for the arrows.
                        Point nextPoint = new Point(x[j], y[j], Color.parseColor(ConstArrays.FILLWORDS_COLORS[i]));
                        currentPoints.push(nextPoint);
                        refresh();
                        pause();
                    }

                    // The finished path moves to enteredPoints, where each point is drawn in its
                    // own color instead of the theme color.
                    enteredPoints.addAll(currentPoints);
                    currentPoints.clear();
                    refresh();
                }

                // Clearing both lists blanks the grid before the next round.
                enteredPoints.clear();
                currentPoints.clear();
                refresh();
                started = false;
                if (attached)
                {
                    start();
                }
            }
        }).start();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Set before start, so that a round launched here restarts itself when it ends.
        attached = true;
        start();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // The running round ends on its own; attaching again starts the demo again.
        attached = false;
    }

    private void refresh()
    {
        // refresh is called from the worker thread, so post hands invalidate to the UI thread.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(4f);
        // Later loops draw from these copies instead of the collections the worker thread keeps
        // changing.
        List<Point> localCurrentPoints = new ArrayList<>(currentPoints);
        List<Point> localEnteredPoints = new ArrayList<>(enteredPoints);

        //draw grid
        for (int i = 2; i <= edge + 2; i += square)
        {
            canvas.drawLine(start, i, start + edge, i, paint);
        }

        for (int i = 2; i <= edge + 2; i += square)
        {
            canvas.drawLine(start + i, 2, start + i, edge, paint);
        }

        // A stroke almost a cell wide makes each drawn point fill most of its cell, leaving a 5 dp
        // gap.
        paint.setStrokeWidth(square - Util.dpToPx(5));
        paint.setColor(getResources().getColor(R.color.theme_color));
        // These points use the theme color set above, not their own color.
        for (Point point : localCurrentPoints)
        {
            drawPoint(point, canvas);
        }

        for (Point point : localEnteredPoints)
        {
            drawEnteredPoint(point, canvas);
        }

        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(40);
        int it = 0;
        // Letters are read row by row, matching the order of FillWord's letters list.
        for (int y = 0; y < fillWord.getColumnsCount(); y++)
        {
            for (int x = 0; x < fillWord.getColumnsCount(); x++)
            {
                String letter = fillWord.getLetters().get(it);
                letter = letter.toUpperCase();
                // The offsets of a fifth of a cell to the left and a quarter down roughly center
                // the glyph in its cell.
                canvas.drawText(letter, start + x * square + square / 2 - square / 5, y * square + square / 2 + square / 4, fontPaint);
                it++;
            }
        }


        paint.setStrokeWidth(square / 17);
        paint.setColor(Color.WHITE);
        // White arrows are drawn last, over the colored cells and the letters.
        drawPointers(canvas, localCurrentPoints);
    }

    private void drawPointers(Canvas canvas, List<Point> entryPoints)
    {
        if (entryPoints.size() < 2)
        {
            return;
        }

        for (int i = 1; i < entryPoints.size(); i++)
        {
            Point curPoint = entryPoints.get(i - 1);
            Point nextPoint = entryPoints.get(i);

            // Arrows join only consecutive points of the same path color.
            if (curPoint.color != nextPoint.color)
            {
                continue;
            }

            // X1/Y1 is where the line leaves the current cell, X2/Y2 where it ends in the next
            // cell, and L/R are the two arrowhead strokes' offsets from that tip.
            int dispX1 = square / 2, dispX2 = square / 2, dispY1 = square / 2, dispY2 = square / 2,
                    dispLX = square / 6, dispRX = -square / 6, dispLY = -square / 6, dispRY = square / 6;

            // Horizontal step; the defaults cover moving left, where the line leaves at a quarter
            // of the cell width, ends three-quarters into the next cell, and the head strokes
            // point back to the right.
            if(curPoint.y==nextPoint.y)
            {
                dispX1 = square/4;
                dispX2 = square*3/4;
                dispRX = square/6;

                if(curPoint.x<nextPoint.x)
                {
                    // Moving right with square 60, the line runs from x * 60 + 45 to the next
                    // cell's x * 60 + 19, with head strokes offset (-10, -10) and (-10, 10).
                    dispX1 = square*3/4;
                    dispX2 = square/4+4;
                    dispLX = -square/6;
                    dispRX = -square/6;
                }
            }
            else
            {
                // Vertical step uses the same scheme on y; these defaults cover moving up, with
                // both head strokes pointing down.
                dispY1 = square/4;
                dispY2 = square*3/4;
                dispLY = square/6;
                dispRY = square/6;

                if(curPoint.y<nextPoint.y)
                {
                    dispY1 = square*3/4;
                    dispY2 = square/4;
                    dispLY = -square/6;
                    dispRY = -square/6;
                }
            }

            canvas.drawLine(curPoint.x * square + dispX1 + 2 + start, curPoint.y * square + dispY1 + 2,
                    nextPoint.x * square + dispX2 + 2 + start, nextPoint.y * square + dispY2 + 2, paint);

            canvas.drawLine(nextPoint.x * square + dispX2 + 2 + start, nextPoint.y * square + dispY2 + 2,
                    nextPoint.x * square + dispX2 + 2 + dispLX + start, nextPoint.y * square + dispY2 + 2 + dispLY, paint);

            canvas.drawLine(nextPoint.x * square + dispX2 + 2 + start, nextPoint.y * square + dispY2 + 2,
                    nextPoint.x * square + dispX2 + 2 + dispRX + start, nextPoint.y * square + dispY2 + 2 + dispRY, paint);

            // Small dot at the arrow tip.
            canvas.drawCircle(nextPoint.x * square + dispX2 + 2 + start, nextPoint.y * square + dispY2 + 2, square / 35, paint);
        }
    }

    private void drawEnteredPoint(Point point, Canvas canvas)
    {
        // Finished points carry their own path color; drawPoint below keeps whatever color paint
        // already has.
        paint.setColor(point.color);
        canvas.drawPoint(point.x * square + square / 2 + 2 + start, point.y * square + 2 + square / 2, paint);
    }

    private void drawPoint(Point point, Canvas canvas)
    {
        canvas.drawPoint(point.x * square + square / 2 + 2 + start, point.y * square + 2 + square / 2, paint);
    }

}
