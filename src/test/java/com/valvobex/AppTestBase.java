/*
 * Shared setup for the Robolectric tests. Before each test the static stopwatch fields are reset
 * and every media source is given fake media info; launch then builds MainActivity through its
 * full lifecycle and idles the main looper so posted work has run. The helpers find views by type
 * or shown text, simulate taps, and tell which sound the player was given by asset offset, which
 * works because the descriptor transform registered here names each source after its offset.
 */
package com.valvobex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts MainActivity as the launcher does, with the host's media info registered. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void registerHost() {
        // Every data source reports a 1000 ms duration, so the shadow MediaPlayer has media info
        // for any sound the app sets.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // an asset's sound is known by its offset in the resource package
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        // These fields are static, so without this reset one test's stopwatch would carry into the
        // next.
        MainActivity.minutes = 0;
        MainActivity.seconds = 0;
    }

    MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Leaves the app (onDestroy saves progress) and starts it again. */
    MainActivity relaunch() {
        // The old controller is discarded after destroy; launch replaces both fields with the new
        // activity.
        controller.pause().stop().destroy();
        return launch();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    void assertPlayed(String asset) throws IOException {
        try (AssetFileDescriptor afd = activity.getAssets().openFd(asset)) {
            // openFd gives the asset's start offset in the package, and the transform turns the
            // player's descriptor into the same "asset@offset" string, so equal sources mean the
            // same asset.
            assertEquals(asset, DataSource.toDataSource("asset@" + afd.getStartOffset()), shadowOf(activity.player).getDataSource());
        }
    }

    static void tap(View view, float x, float y) {
        // A down and an up at one point with zero times form a single tap for views that handle
        // touch themselves.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The views below root of the given type, in drawing order. */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The search is depth-first with the root first, so for a layout holding A and then a
        // group containing B, A comes before B.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(find(group.getChildAt(i), type));
            }
        }
        return found;
    }

    /** The text view showing exactly this text. */
    static <T extends TextView> T withText(View root, Class<T> type, String text) {
        for (T view : find(root, type)) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        // The test fails here instead of getting null back.
        throw new AssertionError("no view shows " + text);
    }

    /** 0-based position of the first item whose word has this length. */
    int positionOfWordLength(int length) {
        // Ids start at 1, so the item with id n sits at position n - 1; the loop has no upper
        // bound and ends only by finding a match or by an exception.
        for (int id = 1; ; id++) {
            if (((PuzzleItem) activity.picInfoMap.get(id)).word.length() == length) {
                return id - 1;
            }
        }
    }
}
