package kurs.englishteacher.fillwords;

/**
 * A grid cell (x column, y row) with the colour index it is drawn with. Two points are equal when
 * they are the same cell, whatever their colours.
 */
class Point {
    final int x;
    final int y;
    int color;

    Point(int x, int y, int color) {
        this.x = x;
        this.y = y;
        this.color = color;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Point && ((Point) o).x == x && ((Point) o).y == y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }
}
