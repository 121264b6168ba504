/*
 * Checks MainActivity's word-mode controls: the pinyin and phrase buttons, syllable sounds,
 * swapping the picture for a drawn character, the writing board with its eraser, colour picker and
 * model toggle, and the word list that sends back a position. Buttons are found by their shown
 * text under mainLy, so a changed label makes the lookup throw an AssertionError. Positions are
 * changed by delivering the same activity result the word list sends.
 */
package com.valvobex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class WordModeTest extends AppTestBase {

    Button button(String text) {
        return withText(activity.mainLy, Button.class, text);
    }

    void moveTo(int position) {
        // Request and result code 11 with a "pos" extra, the shape WordListActivity returns in the
        // last test.
        activity.onActivityResult(11, 11, new Intent().putExtra("pos", position));
        idle();
    }

    @Test
    public void pinyinShowsTheSyllablesAndCizuBringsThePhraseBack() {
        launch();
        // A three-character word gives three syllables to compare; positionOfWordLength already
        // turns the item id into a 0-based index.
        moveTo(positionOfWordLength(3));
        // currentIndex + 1 because picInfoMap keys start at 1.
        PuzzleItem item = (PuzzleItem) activity.picInfoMap.get(activity.currentIndex + 1);
        String[] syllables = item.pinyin.split(" ");
        button("拼音").performClick();
        for (int i = 0; i < 3; i++) {
            TextView view = (TextView) activity.pinyinViews.get(i);
            assertEquals(View.VISIBLE, view.getVisibility());
            // trim allows padding around the syllable in each view.
            assertEquals(syllables[i], view.getText().toString().trim());
        }
        assertEquals(View.GONE, activity.pinyinView.getVisibility());
        button("词组").performClick();
        assertEquals(View.VISIBLE, activity.pinyinView.getVisibility());
        assertEquals(item.phrase, activity.pinyinView.getText().toString());
        assertEquals(View.GONE, ((View) activity.pinyinViews.get(0)).getVisibility());
    }

    @Test
    public void syllableTapPlaysItsSoundWithUmlautWrittenV() throws Exception {
        launch();
        // Opens the first item whose pinyin starts with "lü "; its sound name is expected to spell
        // ü as v.
        for (int id = 1; ; id++) {
            if (((PuzzleItem) activity.picInfoMap.get(id)).pinyin.startsWith("lü ")) {
                moveTo(id - 1);
                break;
            }
        }
        button("拼音").performClick();
        ((View) activity.pinyinViews.get(0)).performClick();
        assertPlayed("py_lv.mp3");
    }

    @Test
    public void characterButtonDrawsTheCharacterAndPictureButtonBringsThePictureBack() {
        launch();
        button("字").performClick();
        assertTrue(activity.picImage.getDrawable() instanceof BitmapDrawable);
        assertSame(activity.wordBitmap, ((BitmapDrawable) activity.picImage.getDrawable()).getBitmap());
        button("图").performClick();
        assertEquals(R.drawable.ren, shadowOf(activity.picImage.getDrawable()).getCreatedFromResId());
        // Only a lookup: withText throws unless the character button is back under its label.
        button("字");
    }

    @Test
    public void boardKeepsStrokesUntilErasedTakesThePickedColourAndHidesTheModel() {
        launch();
        WordBoard board = activity.wordBoard;
        // A tap at (20, 20) is expected to add exactly one stroke.
        tap(board, 20, 20);
        assertEquals(1, board.strokes.size());
        button("黑板擦").performClick();
        assertEquals(0, board.strokes.size());

        button("颜色").performClick();
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        // Only a lookup: the current colour is expected to carry a tick mark.
        withText(picker.getWindow().getDecorView(), TextView.class, "✓");
        // The third TextView in drawing order is expected to be the second colour, COLORS[1];
        // choosing it sets the board's paint and closes the picker.
        find(picker.getWindow().getDecorView(), TextView.class).get(2).performClick();
        assertEquals(ColorPickerDialog.COLORS[1], board.getmPaint().getColor());
        assertFalse(picker.isShowing());

        // The toggle's label follows its state, so the second click looks the button up by the
        // other label.
        button("关闭字贴").performClick();
        assertFalse(board.displayWord);
        button("显示字帖").performClick();
        assertTrue(board.displayWord);
    }

    @Test
    public void wordListReturnsTheTappedPositionAndMainActivityShowsIt() {
        launch();
        button("汉字").performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WordListActivity.class.getName(), request.getComponent().getClassName());
        WordListActivity list = Robolectric.buildActivity(WordListActivity.class, request).setup().get();
        idle();
        GridView grid = find(list.getWindow().getDecorView(), GridView.class).get(0);
        assertEquals(248, grid.getAdapter().getCount());
        // Position 9 is expected to come back unchanged as MainActivity's index.
        grid.performItemClick(null, 9, 9);
        assertTrue(list.isFinishing());
        assertEquals(11, shadowOf(list).getResultCode());
        // receiveResult hands the list's result to MainActivity's onActivityResult for the same
        // request intent.
        shadowOf(activity).receiveResult(request, 11, shadowOf(list).getResultIntent());
        idle();
        assertEquals(9, activity.currentIndex);
        assertEquals(activity.picResIds[9], shadowOf(activity.picImage.getDrawable()).getCreatedFromResId());
    }
}
