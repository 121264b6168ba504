/*
 * Robolectric checks of the memory-pairs game, the step-down word game, the picture quiz and the
 * reward page. Each game is reached by clicking its mode button in MainActivity and then driven
 * through performItemClick on the GridView subclass found under mainLy. Tests read the games'
 * internal state (cards, rowItems, wordColumns, steps, examItems) to choose right or wrong moves
 * instead of guessing from the screen. Best scores are kept in MainActivity statics and, as the
 * relaunch steps check, come back after a restart.
 */
package com.valvobex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class GamesTest extends AppTestBase {

    <T extends GridView> T grid(Class<T> type) {
        // Takes the first grid of that type under mainLy, and throws IndexOutOfBoundsException if
        // the mode shows none.
        return find(activity.mainLy, type).get(0);
    }

    static void pick(GridView grid, int position) {
        // No view is passed, so this only drives listeners that work from the position and id
        // alone; the id given equals the position.
        grid.performItemClick(null, position, position);
    }

    @Test
    public void matchingAllPairsStopsTheStopwatchAndKeepsTheBestTime() throws Exception {
        launch();
        click(R.id.memoryBtn);
        MemoryGridView grid = grid(MemoryGridView.class);
        assertEquals(16, grid.cards.size());
        // Waits in real time, up to 50 × 100 ms = 5 s, idling each round so posted updates reach
        // timeView, until the text leaves "0:0".
        for (int wait = 0; wait < 50 && activity.timeView.getText().toString().equals("0:0"); wait++) {
            Thread.sleep(100);
            idle();
        }
        String time = activity.timeView.getText().toString();
        assertNotEquals("0:0", time);
        // Finishing at the time just read means the best time must equal it exactly, as the next
        // assert checks.
        matchAll(grid);
        assertFalse(activity.timer.running);
        assertEquals(time, MainActivity.bestMinutes + ":" + MainActivity.bestSeconds);
        assertEquals(View.VISIBLE, withText(activity.mainLy, TextView.class, "最好成绩：" + time).getVisibility());
        relaunch();
        click(R.id.memoryBtn);
        assertEquals(View.VISIBLE, withText(activity.mainLy, TextView.class, "最好成绩：" + time).getVisibility());
    }

    static void matchAll(MemoryGridView grid) {
        List<MemoryCard> cards = grid.cards;
        // For each unmatched card i, finds its partner j by item identity and picks both; the
        // matched check skips cards already paired earlier, so 16 cards give 8 pairs.
        for (int i = 0; i < 16; i++) {
            for (int j = i + 1; j < 16; j++) {
                if (!cards.get(i).matched && cards.get(i).item == cards.get(j).item) {
                    pick(grid, i);
                    pick(grid, j);
                }
            }
        }
    }

    @Test
    public void aSlowerGameKeepsTheBestTime() {
        launch();
        // A best of 0:3 is planted against a game forced to at least 9 seconds, so the slower
        // finish must leave the best unchanged.
        MainActivity.bestSeconds = 3;
        click(R.id.memoryBtn);
        // Set after entering the game, so the finishing time reads later than the planted best.
        MainActivity.seconds = 9;
        MemoryGridView grid = grid(MemoryGridView.class);
        matchAll(grid);
        assertEquals(3, MainActivity.bestSeconds);
        assertEquals("最好成绩：0:3", grid.tvScore.getText().toString());
    }

    @Test
    public void cardsOfTwoPairsTurnBackDownAndVoiceOffPlaysNothing() throws Exception {
        launch();
        // Voice goes off before the game starts, so the first two picks must leave the player
        // without a data source.
        click(R.id.memVoiceButton);
        click(R.id.memoryBtn);
        MemoryGridView grid = grid(MemoryGridView.class);
        List<MemoryCard> cards = grid.cards;
        // second is the first card not sharing card 0's item, third the first card differing from
        // both, so the three picks form no pair; for items A, A, B, C this gives second 2 and
        // third 3.
        int second = 1;
        while (cards.get(second).item == cards.get(0).item) {
            second++;
        }
        int third = 1;
        while (third == second || cards.get(third).item == cards.get(0).item || cards.get(third).item == cards.get(second).item) {
            third++;
        }
        pick(grid, 0);
        pick(grid, second);
        assertTrue(cards.get(0).faceUp && cards.get(second).faceUp);
        assertNull(shadowOf(activity.player).getDataSource());
        // Voice back on, so the third pick should be heard.
        click(R.id.memVoiceButton);
        // A third pick while two unmatched cards are face up is expected to turn those two down
        // and show the new one.
        pick(grid, third);
        assertFalse(cards.get(0).faceUp || cards.get(second).faceUp);
        assertTrue(cards.get(third).faceUp);
        assertEquals(cards.get(third).item.word, grid.wordTv.getText().toString());
        assertPlayed(cards.get(third).item.getMusicName() + ".mp3");
    }

    @Test
    public void rightTapsCountStepsAndABlankTapEndsTheRoundWithItsBest() throws Exception {
        launch();
        click(R.id.stepBtn);
        StepGridView grid = grid(StepGridView.class);
        for (int step = 1; step <= 2; step++) {
            PuzzleItem bottom = grid.rowItems[3];
            PuzzleItem above = grid.rowItems[2];
            // The board is 4 columns wide, so the bottom-row cell for column c is 12 + c; column 2
            // gives position 14.
            pick(grid, 12 + grid.wordColumns[3]);
            assertEquals(step, grid.steps);
            assertSame(above, grid.rowItems[3]);
            assertEquals(bottom.word, grid.wordTv.getText().toString());
            assertPlayed(bottom.getMusicName() + ".mp3");
        }
        // (column + 1) % 4 is always another bottom-row cell, wrapping 3 to 0; the tap there is
        // expected to end the round, resetting steps to 0 and storing 2 as the best.
        pick(grid, 12 + (grid.wordColumns[3] + 1) % 4);
        assertEquals(0, grid.steps);
        assertEquals(2, activity.getBestStep());
        assertEquals("最好成绩：2个。", grid.tvScore.getText().toString());
        relaunch();
        click(R.id.stepBtn);
        // withText throws if the stored best is not shown after the restart.
        withText(activity.mainLy, TextView.class, "最好成绩：2个。");
    }

    @Test
    public void tappingAWordAboveTheBottomRowEndsTheRound() {
        launch();
        click(R.id.stepBtn);
        StepGridView grid = grid(StepGridView.class);
        // One right tap first, so the ended round records a best of 1.
        pick(grid, 12 + grid.wordColumns[3]);
        PuzzleItem top = grid.rowItems[0];
        // Top-row cells are positions 0 to 3, so this taps the top word; the round ends and the
        // top row must stay as it was.
        pick(grid, grid.wordColumns[0]);
        assertEquals(0, grid.steps);
        assertEquals(1, activity.getBestStep());
        assertSame(top, grid.rowItems[0]);
    }

    @Test
    public void quizPlaysTheAnswerPraisesItAndTellsAWrongChoice() throws Exception {
        launch();
        click(R.id.examBtn);
        ExamGridView grid = grid(ExamGridView.class);
        HashSet<Integer> ids = new HashSet<>();
        // Four choices with distinct item ids; picture choices hold a bitmap made from another
        // bitmap, unlike the drawn characters checked in the next test.
        for (Object choice : activity.examItems) {
            ids.add(((ExamItem) choice).getItem().id);
            assertNotNull(shadowOf(((ExamItem) choice).bitmap).getCreatedFromBitmap());
        }
        assertEquals(4, ids.size());
        ExamItem answer = activity.examAnswer;
        String sound = answer.getItem().getMusicName() + ".mp3";
        assertPlayed(sound);
        int answerPos = activity.examItems.indexOf(answer);
        // reset clears the player's data source, so the next assertPlayed proves the wrong pick
        // replayed the answer.
        activity.player.reset();
        // (answerPos + 1) % 4 is a wrong choice for every answer position; 3 wraps to 0.
        pick(grid, (answerPos + 1) % 4);
        assertEquals("不对哦，再听一听！", ShadowToast.getTextOfLatestToast());
        assertPlayed(sound);
        // The right pick must show exactly one more toast.
        int toasts = ShadowToast.shownToastCount();
        pick(grid, answerPos);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(answer.getItem().word, grid.wordTv.getText().toString());
        activity.player.reset();
        click(R.id.startButton);
        assertPlayed(sound);
    }

    @Test
    public void characterChoicesAreDrawnCharacters() {
        launch();
        // With the type spinner at position 1, the quiz choices are expected to carry no source
        // bitmap.
        activity.typeSpinner.setSelection(1);
        idle();
        click(R.id.examBtn);
        for (Object choice : activity.examItems) {
            assertNull(shadowOf(((ExamItem) choice).bitmap).getCreatedFromBitmap());
        }
    }

    @Test
    public void rewardPageOpensOnlyAfterFiveWords() {
        launch();
        withText(activity.mainLy, Button.class, "玩").performClick();
        idle();
        assertEquals("小朋友，请先学习5个汉字才能玩哦！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Four downs from index 0 reach the fifth word, which the first play attempt was missing.
        for (int i = 0; i < 4; i++) {
            click(R.id.downBtn);
        }
        withText(activity.mainLy, Button.class, "玩").performClick();
        assertEquals(GameConstants.MODE_RESULT, MainActivity.gameMode);
        ResultView reward = find(activity.mainLy, ResultView.class).get(0);
        // The reward view is cast to ImageView, so ResultView must extend it; best1 is the picture
        // expected after five words.
        assertEquals(R.drawable.best1, shadowOf(((ImageView) reward).getDrawable()).getCreatedFromResId());
    }
}
