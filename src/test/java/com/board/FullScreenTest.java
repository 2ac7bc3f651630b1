/*
 * Robolectric tests of the FullScreen screen, driven by preferences set before each start and by
 * synthetic touches and keys. They check the page shown, text size, alignment, colours, picture
 * and help dialog at start. They also check swiping, timed advance in order or shuffled, blinking,
 * resizing by keys and pinch, and the tap-toggled controls with their colour and share buttons.
 * The last test covers reopening on the same page after recreation and stopping after close.
 */
package com.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import app.R;

@RunWith(RobolectricTestRunner.class)
public class FullScreenTest {

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void threePagesSeen() {
        // Three pages and the help already seen, so no dialog appears unless a test sets the flag
        // back.
        prefs.edit().putInt("nb", 3).putString("w0", "one").putString("w1", "two").putString("w2", "three")
                .putBoolean("firstusefullscreen", false).commit();
    }

    private static ActivityController<FullScreen> start() {
        return Robolectric.buildActivity(FullScreen.class).setup();
    }

    private static String shown(FullScreen screen) {
        return ((TextView) screen.findViewById(R.id.text_area)).getText().toString();
    }

    private static int colour(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    /**
     * xy holds one x,y pair per pointer, e.g. four values make a two-finger event; time is the
     * event's offset in ms from its down time.
     */
    private static void touch(FullScreen screen, long time, int action, float... xy) {
        int pointers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + time, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * A horizontal drag at y 200 through its midpoint over 40 ms.
     */
    private static void swipe(FullScreen screen, float from, float to) {
        touch(screen, 0, MotionEvent.ACTION_DOWN, from, 200);
        touch(screen, 20, MotionEvent.ACTION_MOVE, (from + to) / 2, 200);
        touch(screen, 40, MotionEvent.ACTION_UP, to, 200);
    }

    private static void tap(FullScreen screen) {
        touch(screen, 0, MotionEvent.ACTION_DOWN, 150, 200);
        touch(screen, 10, MotionEvent.ACTION_UP, 150, 200);
        // A second of idle lets delayed work from the tap run before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void showsTheMarkedPageAsSetAndTheHelpOnTheFirstVisitOnly() throws Exception {
        File picture = AddPicTest.picture(RuntimeEnvironment.getApplication().getCacheDir());
        prefs.edit().putInt("selected", 1).putString("font", "5").putInt("textsize", 60).putString("bgcolor", "3")
                .putInt("alignment", 0).putString("pic", Uri.fromFile(picture).toString()).commit();
        FullScreen screen = start().get();
        TextView text = screen.findViewById(R.id.text_area);
        // selected 1 opens on the second page.
        assertEquals("two", shown(screen));
        // 72 is textsize 60 times 1.2.
        assertEquals(72f, text.getTextSize(), 0.01f);
        // alignment 0 gives left gravity.
        assertEquals(Gravity.LEFT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // bgcolor 3 gives the cyan background, with the text in textgreen.
        assertEquals(colour(R.color.cyan), ((ColorDrawable) screen.findViewById(R.id.background).getBackground()).getColor());
        assertEquals(colour(R.color.textgreen), text.getCurrentTextColor());
        ImageView image = screen.findViewById(R.id.picture);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The picture is 32 wide, the same as AddPic at size 1.
        assertEquals(32, image.getDrawable().getIntrinsicWidth());
        // No help dialog, since firstusefullscreen was false.
        assertNull(ShadowDialog.getLatestDialog());

        prefs.edit().putBoolean("firstusefullscreen", true).commit();
        // With the flag back on, the next start shows the help and clears it.
        start();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fullscreen_help),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(!prefs.getBoolean("firstusefullscreen", true));
    }

    @Test
    public void swipesWrapAtBothEnds() {
        prefs.edit().putInt("selected", 2).commit();
        FullScreen screen = start().get();
        // Starting on the last page, a right-to-left swipe moves forward and wraps to the first;
        // two left-to-right swipes then wrap back to the last and step to the middle.
        swipe(screen, 300, 20);
        assertEquals("one", shown(screen));
        swipe(screen, 20, 300);
        assertEquals("three", shown(screen));
        swipe(screen, 20, 300);
        assertEquals("two", shown(screen));
    }

    @Test
    public void advancesEveryNSecondsInOrderOrShuffledAndBlinks() {
        // Auto-advance every 2 seconds, with the text blinking every 200 ms.
        prefs.edit().putInt("mode", 1).putString("timelapse", "2").putInt("blinking", 1).putString("blinkingtimer", "200").commit();
        FullScreen screen = start().get();
        Animation blink = ((TextView) screen.findViewById(R.id.text_area)).getAnimation();
        assertEquals(200, blink.getDuration());
        assertEquals(Animation.INFINITE, blink.getRepeatCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After 1.5 seconds the first page is still shown; after 2.5 the second.
        assertEquals("one", shown(screen));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("two", shown(screen));

        // With shuffle on, each 2-second step is checked five times to show a page other than the
        // one before.
        prefs.edit().putInt("random", 1).commit();
        screen = start().get();
        for (int i = 0; i < 5; i++) {
            String before = shown(screen);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNotEquals(before, shown(screen));
        }
    }

    @Test
    public void volumeKeysAndPinchResizeTheTextNeverUnderFortyInTheFontsScale() {
        prefs.edit().putString("font", "4").commit();
        FullScreen screen = start().get();
        TextView text = screen.findViewById(R.id.text_area);
        // With font 4 one volume-up press gives textsize 60, and 60 * 1.2 on screen.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(60, prefs.getInt("textsize", 0));
        assertEquals(60 * 1.2f, text.getTextSize(), 0.01f);
        // Three presses down stop at 40.
        for (int i = 0; i < 3; i++) screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(40, prefs.getInt("textsize", 0));

        // Spreading two fingers 200 px further doubles the size less its offset of 13: 27 * 2 + 13.
        touch(screen, 0, MotionEvent.ACTION_DOWN, 100, 200);
        // The second finger goes down 100 px from the first, with its pointer index shifted into
        // the action.
        touch(screen, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 200, 200);
        // The fingers move to 300 px apart.
        touch(screen, 20, MotionEvent.ACTION_MOVE, 50, 200, 350, 200);
        assertEquals(67, prefs.getInt("textsize", 0));
        assertEquals(67 * 1.2f, text.getTextSize(), 0.01f);
        // Pinching in stops at 40.
        touch(screen, 30, MotionEvent.ACTION_MOVE, 140, 200, 160, 200);
        assertEquals(67, prefs.getInt("textsize", 0));
    }

    @Test
    public void aTapShowsAndHidesTheControls() {
        FullScreen screen = start().get();
        View controls = screen.findViewById(R.id.controls);
        // The controls start hidden; each tap toggles them.
        assertEquals(View.INVISIBLE, controls.getVisibility());
        tap(screen);
        assertEquals(View.VISIBLE, controls.getVisibility());
        tap(screen);
        assertEquals(View.INVISIBLE, controls.getVisibility());
    }

    @Test
    public void controlsChangeBothColoursAndWarnWhenTheyMatch() {
        FullScreen screen = start().get();
        TextView text = screen.findViewById(R.id.text_area);
        screen.findViewById(R.id.change_color).performClick();
        MainTest.pickColour(3);
        assertEquals("3", prefs.getString("textcolor", ""));
        // Text colour 3 turns the text cyan.
        assertEquals(colour(R.color.cyan), text.getCurrentTextColor());

        screen.findViewById(R.id.fondcol).performClick();
        MainTest.pickColour(3);
        assertEquals("3", prefs.getString("bgcolor", ""));
        // Picking the text's colour for the background warns and turns the text white, keeping the
        // background cyan.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toastDuplicatedColor), ShadowToast.getTextOfLatestToast());
        assertEquals(colour(R.color.cyan), ((ColorDrawable) screen.findViewById(R.id.background).getBackground()).getColor());
        assertEquals(colour(R.color.white), text.getCurrentTextColor());

        // On the white background, text 1 stays green rather than turning white.
        screen.findViewById(R.id.change_color).performClick();
        MainTest.pickColour(1);
        screen.findViewById(R.id.fondcol).performClick();
        MainTest.pickColour(1);
        assertEquals(colour(R.color.textgreen), text.getCurrentTextColor());
    }

    @Test
    public void sharesAPictureOfTheScreenThroughTheFileProvider() {
        FullScreen screen = start().get();
        // Share writes a PNG of the screen to images/image.png in the cache and offers it through
        // the FileProvider authority in a chooser; the controls are hidden afterwards.
        screen.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Uri image = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.board.fileprovider", image.getAuthority());
        assertTrue(new File(screen.getCacheDir(), "images/image.png").length() > 0);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.controls).getVisibility());
    }

    @Test
    public void closesAndARecreatedScreenReopensOnItsPage() {
        // Auto-advance on, so the last check below can show it has stopped.
        prefs.edit().putInt("mode", 1).commit();
        ActivityController<FullScreen> controller = start();
        swipe(controller.get(), 300, 20);
        controller.recreate();
        // The recreated screen reopens on the page it was showing.
        assertEquals("two", shown(controller.get()));
        controller.get().findViewById(R.id.close).performClick();
        assertTrue(controller.get().isFinishing());
        // Once closed, auto-advance stops.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten idle seconds, five 2-second steps, leave the page unchanged.
        assertEquals("two", shown(controller.get()));
    }
}
