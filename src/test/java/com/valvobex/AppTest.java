/*
 * End-to-end checks of MainActivity's word mode and of the about screen it opens. Each test starts
 * the activity through the base class's launch, then drives it with clicks, direct lifecycle
 * callbacks and Robolectric shadows. Results are read straight from package-visible fields such as
 * currentIndex, picInfoMap and the static gameMode, and from views found by id or by their shown
 * text.
 */
package com.valvobex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qq.e.ads.banner2.UnifiedBannerView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AppTest extends AppTestBase {

    /**
     * Tests expect this label in the form "N: word", with N one-based, so index 0 shows "1: 人" and
     * index 3 shows a text starting "4: ".
     */
    String pageInfo() {
        return ((TextView) activity.findViewById(R.id.pageInfo)).getText().toString();
    }

    /**
     * Gives the resource id the button's current drawable was inflated from, so a test can tell
     * which arrow selector (first, middle or last item) is shown.
     */
    int imageOf(int id) {
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launchCopiesDataAndOpensWordModeOnPictureOne() {
        // The volume starts at 0 so that the final check can only pass if launch itself sets the
        // music stream to half its maximum.
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        launch();
        File dbDir = new File(activity.getFilesDir(), "database");
        assertTrue(new File(dbDir, "puzzle1.db3").exists());
        assertTrue(new File(dbDir, "mydb1.db3").exists());
        // The map is keyed from 1 (tests read get(1) for index 0), so 248 entries mean positions 0
        // to 247.
        assertEquals(248, activity.picInfoMap.size());
        assertEquals(GameConstants.MODE_WORD, MainActivity.gameMode);
        assertEquals("1: 人", pageInfo());
        withText(activity.mainLy, TextView.class, "人");
        assertEquals(R.drawable.ren, shadowOf(activity.picImage.getDrawable()).getCreatedFromResId());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // the banner is in its container, and a page change shows the interstitial
        UnifiedBannerView banner = (UnifiedBannerView) ((ViewGroup) activity.findViewById(R.id.adLayout_pm_gdt)).getChildAt(0);
        // The banner adds its one placeholder child in a runnable posted to the main looper, so
        // the count is 1 once the idle in launch has run that runnable.
        assertEquals(1, banner.getChildCount());
        click(R.id.downBtn);
        // getLatestDialog returns null if no dialog was shown in this test, so this line throws
        // unless the page change opened the interstitial.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void upAndDownStopAtTheEnds() {
        launch();
        // At index 0 the up button does not move; it only shows a toast, and the up arrow keeps
        // its first-item selector.
        click(R.id.upBtn);
        assertEquals("已经是第一个了！", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.up_head_btn_selector, imageOf(R.id.upBtn));
        assertEquals(0, activity.currentIndex);
        click(R.id.downBtn);
        assertEquals(1, activity.currentIndex);
        assertEquals(R.drawable.up_btn_selector, imageOf(R.id.upBtn));
        assertTrue(pageInfo().startsWith("2: "));
        // Jumps straight to the last position, 247, through the same result path the word list
        // uses (code 11 with a "pos" extra) instead of clicking down 246 times.
        activity.onActivityResult(11, 11, new Intent().putExtra("pos", 247));
        assertEquals(R.drawable.down_tail_btn_selector, imageOf(R.id.downBtn));
        // Down at the last position must leave the index at 247.
        click(R.id.downBtn);
        assertEquals(247, activity.currentIndex);
        click(R.id.upBtn);
        assertEquals(246, activity.currentIndex);
        // Stepping back from the end swaps the down arrow from its last-item selector to the
        // normal one.
        assertEquals(R.drawable.down_btn_selector, imageOf(R.id.downBtn));
    }

    @Test
    public void startButtonPlaysTheWordAndThePhraseItsOwnSound() throws Exception {
        launch();
        click(R.id.startButton);
        // The sound is identified by its asset offset; see assertPlayed and the transform set in
        // the base class.
        assertPlayed("ren.mp3");
        // Key 1 is the item at index 0, the one shown after launch.
        PuzzleItem item = (PuzzleItem) activity.picInfoMap.get(1);
        withText(activity.mainLy, TextView.class, item.phrase).performClick();
        assertPlayed("p_ren.mp3");
    }

    @Test
    public void leavingSavesThePictureAndTheNextLaunchOpensIt() {
        launch();
        click(R.id.downBtn);
        click(R.id.downBtn);
        click(R.id.downBtn);
        // relaunch destroys the activity first, so index 3 only comes back if the position was
        // saved on the way out and restored at start.
        relaunch();
        assertEquals(3, activity.currentIndex);
        assertTrue(pageInfo().startsWith("4: "));
    }

    @Test
    public void permissionAnswerKeepsTheAppOnlyWhenGranted() {
        launch();
        assertEquals(1024, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Drains anything started during launch, so the null check after the granted answer sees
        // only what that answer started.
        shadowOf(activity).getNextStartedActivity();
        String[] asked = { Manifest.permission.READ_PHONE_STATE };
        activity.onRequestPermissionsResult(1024, asked, new int[] { PackageManager.PERMISSION_GRANTED });
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A denied answer is expected to open this app's details settings page and finish the
        // activity.
        activity.onRequestPermissionsResult(1024, asked, new int[] { PackageManager.PERMISSION_DENIED });
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.valvobex", settings.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutScreenShowsRowsStoresOnlyAnAcceptedPolicyAndReturnsCancelled() {
        launch();
        click(R.id.rtnButton);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The about screen is built from the exact intent MainActivity started, so any extras it
        // carries reach it.
        PuzzleAboutActivity about = Robolectric.buildActivity(PuzzleAboutActivity.class, intent).setup().get();
        idle();
        ViewGroup rows = about.findViewById(R.id.reply_Layout);
        assertEquals("版本：1.3\n", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("作者： kiwi\n", ((TextView) rows.getChildAt(1)).getText().toString());
        // Row 5 is expected to hold a mail link; the range 0 to 100 covers its whole short text,
        // and mail[0] throws if no URLSpan is there.
        URLSpan[] mail = ((Spanned) ((TextView) rows.getChildAt(5)).getText()).getSpans(0, 100, URLSpan.class);
        assertEquals("mailto:feedback@example.com", mail[0].getURL());
        UnifiedBannerView banner = (UnifiedBannerView) ((ViewGroup) about.findViewById(R.id.adLayout_about_gdt)).getChildAt(0);
        assertEquals(1, banner.getChildCount());

        Button policy = withText(rows, Button.class, "用户政策及隐私协议");
        policy.performClick();
        // The negative button must leave "hasRead" unset; only the positive one writes "Y", read
        // with "N" as the default so a missing key fails.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(about.getSharedPreferences("myprivate", Context.MODE_PRIVATE).contains("hasRead"));
        policy.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Y", about.getSharedPreferences("myprivate", Context.MODE_PRIVATE).getString("hasRead", "N"));

        about.findViewById(R.id.about_rtnButton).performClick();
        assertTrue(about.isFinishing());
        // RESULT_CANCELED is also Android's default result, so this holds whether or not the
        // screen sets it explicitly.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(about).getResultCode());
    }
}
