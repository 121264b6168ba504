/*
 * Drives MainActivity's two picture puzzles, the sliding nine-grid in puzzleView and the swap
 * jigsaw in stepView, with real touch events at cell centres. After solving, the tests check the
 * pass light, the pass flags stored in the memory database, and that both survive a relaunch. A
 * breadth-first solver finds the shortest tap sequence, so any shuffle of the sliding board can be
 * solved.
 */
package com.valvobex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageButton;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

import org.junit.Test;

public class PuzzleTest extends AppTestBase {

    int light() {
        return shadowOf(((ImageButton) activity.findViewById(R.id.passBtn)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads the database file read-only, so it sees only what the app has written, not in-memory
     * item state; id 1 is the item shown at index 0.
     */
    String storedPass(String column) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DatabaseHelper.getMemoryDbPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cur = db.rawQuery("select " + column + " from PicInfoL where id=1", null)) {
            cur.moveToNext();
            return cur.getString(0);
        } finally {
            db.close();
        }
    }

    /** Taps the centre of board position pos, as a finger does. */
    static void tapCell(TileImageView view, int pos) {
        float cellW = view.getWidth() / 3f;
        // Cell height comes from boardHeight rather than getHeight, because the view is taller
        // than the board while the hint picture is shown.
        float cellH = view.boardHeight(view.getWidth()) / 3f;
        // For a width of 300 and a board height of 300, pos 5 is column 2, row 1, tapped at (250,
        // 150).
        tap(view, (pos % 3 + 0.5f) * cellW, (pos / 3 + 0.5f) * cellH);
    }

    /** The shortest list of positions to tap that solves the nine-grid board. */
    static LinkedList<Integer> solve(int[] start) {
        // from maps each state, as Arrays.toString, to its predecessor and tapped to the position
        // tapped to reach it; the start maps to "" and has no tapped entry, which stops the walk
        // back.
        HashMap<String, String> from = new HashMap<>();
        HashMap<String, Integer> tapped = new HashMap<>();
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        // Solved means pieces 0 to 7 in order with the empty cell, -1, last.
        String goal = Arrays.toString(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, -1 });
        from.put(Arrays.toString(start), "");
        queue.add(start);
        // Runs until the goal is reached; a start that cannot reach it empties the queue, and the
        // null from poll then throws.
        while (!from.containsKey(goal)) {
            int[] cells = queue.poll();
            int empty = Arrays.asList(Arrays.stream(cells).boxed().toArray()).indexOf(-1);
            for (int pos = 0; pos < 9; pos++) {
                // Only cells at Manhattan distance 1 from the empty cell can slide; an empty cell
                // at 4 allows 1, 3, 5 and 7.
                if (Math.abs(pos / 3 - empty / 3) + Math.abs(pos % 3 - empty % 3) != 1) {
                    continue;
                }
                int[] next = cells.clone();
                // Tapping pos slides its piece into the empty cell and leaves pos empty.
                next[empty] = next[pos];
                next[pos] = -1;
                // putIfAbsent keeps the first route to each state, which is the shortest, because
                // breadth-first search reaches states in order of depth.
                if (from.putIfAbsent(Arrays.toString(next), Arrays.toString(cells)) == null) {
                    tapped.put(Arrays.toString(next), pos);
                    queue.add(next);
                }
            }
        }
        LinkedList<Integer> taps = new LinkedList<>();
        // Walks predecessors back from the goal and prepends each tap, giving start-to-goal order;
        // an already solved start gives an empty list.
        for (String state = goal; tapped.containsKey(state); state = from.get(state)) {
            taps.addFirst(tapped.get(state));
        }
        return taps;
    }

    @Test
    public void solvingTheNineGridTurnsTheLightGreenAndIsKept() {
        launch();
        click(R.id.typeBtn1);
        assertEquals(GameConstants.MODE_NINE_GRID, MainActivity.gameMode);
        assertEquals(R.drawable.reddeng, light());
        PuzzleImageView view = activity.puzzleView;
        // The board's own array is passed, but solve only changes clones, so the view's cells are
        // left alone.
        for (int pos : solve(view.cells)) {
            tapCell(view, pos);
        }
        assertTrue(view.isSolved());
        assertEquals(R.drawable.greendeng, light());
        assertEquals("Y", storedPass("pass1"));
        assertEquals("N", storedPass("pass2"));
        relaunch();
        click(R.id.typeBtn1);
        assertEquals(R.drawable.greendeng, light());
    }

    @Test
    public void solvingTheJigsawTurnsTheLightGreenAndIsKept() {
        launch();
        click(R.id.typeBtn1);
        click(R.id.typeBtn1);
        assertEquals(GameConstants.MODE_PUZZLE, MainActivity.gameMode);
        StepImageView view = activity.stepView;
        // Two taps on one cell must leave the order unchanged.
        int[] before = view.cells.clone();
        tapCell(view, 4);
        tapCell(view, 4);
        assertArrayEquals(before, view.cells);
        // Sorts by swaps: each wrong position is tapped together with the cell holding its piece,
        // so at most 8 swaps order 9 cells.
        for (int pos = 0; pos < 9; pos++) {
            if (view.cells[pos] != pos) {
                int other = Arrays.asList(Arrays.stream(view.cells).boxed().toArray()).indexOf(pos);
                tapCell(view, pos);
                tapCell(view, other);
            }
        }
        assertTrue(view.isSolved());
        assertEquals(R.drawable.greendeng, light());
        assertEquals("Y", storedPass("pass2"));
        relaunch();
        click(R.id.typeBtn1);
        click(R.id.typeBtn1);
        assertEquals(R.drawable.greendeng, light());
    }

    @Test
    public void tapsThatDoNotCompleteThePictureChangeNoPass() {
        launch();
        click(R.id.typeBtn1);
        PuzzleImageView view = activity.puzzleView;
        int empty = view.emptyPos();
        LinkedList<Integer> path = solve(view.cells);
        // A one-tap solution is kept out of the adjacent choice, so the later move cannot finish
        // the picture.
        int solving = path.size() == 1 ? path.get(0) : -1;
        int far = -1;
        int beside = -1;
        // far ends as the last cell neither empty nor adjacent, beside as the last adjacent cell
        // that does not solve; on a 3×3 board both exist wherever the empty cell is.
        for (int pos = 0; pos < 9; pos++) {
            if (pos != empty && !view.isBeside(pos, empty)) {
                far = pos;
            } else if (view.isBeside(pos, empty) && pos != solving) {
                beside = pos;
            }
        }
        int[] before = view.cells.clone();
        tapCell(view, far);
        assertArrayEquals(before, view.cells);
        float cellW = view.getWidth() / 3f;
        float cellH = view.boardHeight(view.getWidth()) / 3f;
        // hitTest is called directly; it is expected to return false for a move that does not
        // solve, while beside's piece still slides away, leaving beside empty.
        assertFalse(view.hitTest((int) ((beside % 3 + 0.5f) * cellW), (int) ((beside / 3 + 0.5f) * cellH)));
        assertEquals(-1, view.cells[beside]);
        // Both the item in memory and the stored row must still read "N".
        assertEquals("N", ((PuzzleItem) activity.picInfoMap.get(1)).getPass1());
        assertEquals("N", storedPass("pass1"));
        assertEquals(R.drawable.reddeng, light());
    }

    @Test
    public void pictureButtonHidesAndShowsTheWholePicture() {
        launch();
        click(R.id.typeBtn1);
        PuzzleImageView view = activity.puzzleView;
        // Height with the hint picture shown, taken before the toggle.
        int withHint = view.getHeight();
        click(R.id.pic1Btn);
        assertEquals("看图", activity.picToggleBtn.getText().toString());
        // With the picture hidden the view shrinks to the board alone.
        assertEquals(view.boardHeight(view.getWidth()), view.getHeight());
        click(R.id.pic1Btn);
        assertEquals("关图", activity.picToggleBtn.getText().toString());
        assertEquals(withHint, view.getHeight());
    }
}
