/*
 * Robolectric tests of the AddPic screen. They cover picking a picture through the document
 * chooser, showing it scaled and saving its Uri, and resizing from the menu and volume keys.
 * Rotation, deleting and going home are covered too, each checked through what the screen shows
 * and the pic, pic_modified, pic_size and pic_rotate preferences.
 */
package com.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import app.R;

@RunWith(RobolectricTestRunner.class)
public class AddPicTest {

    /**
     * The app's default preferences, which the tests seed before opening the screen and read
     * afterwards.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** A picture twice as wide as it is high. */
    static File picture(File folder) throws IOException {
        File file = new File(folder, "picture.png");
        // A 40 by 20 black PNG written with desktop ImageIO, so the app decodes a real file.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static AddPic open() {
        AddPic screen = Robolectric.buildActivity(AddPic.class).setup().get();
        // Idling the main looper runs work posted during setup before the test looks at the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static Bitmap shown(AddPic screen) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.picture)).getDrawable()).getBitmap();
    }

    private static void key(AddPic screen, int code, int times) {
        for (int i = 0; i < times; i++) screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    private static Intent pick(AddPic screen, Uri uri) {
        screen.findViewById(R.id.picture).performClick();
        // A click on the picture starts a chooser for a result; answering it with RESULT_OK and
        // the Uri stands in for the user's pick.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        // The chooser's wrapped intent is returned so tests can check the request it carries.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void picksAPictureFromTheDocumentChooserThenShowsAndSavesIt() throws Exception {
        AddPic screen = open();
        Uri uri = Uri.fromFile(picture(screen.getCacheDir()));
        Intent request = pick(screen, uri);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        assertEquals("image/*", request.getType());
        // A tenth of the shorter side of the 320 by 470 screen, keeping the proportions.
        assertEquals(32, shown(screen).getWidth());
        // 32 * 20 / 40 = 16, the picture's 2:1 ratio kept.
        assertEquals(16, shown(screen).getHeight());
        assertEquals(uri.toString(), prefs.getString("pic", ""));
        assertTrue(prefs.getBoolean("pic_modified", false));
        // The resize menu only exists once a picture has loaded; compare the unreadable case
        // below.
        assertNotNull(screen.findViewById(R.id.sizeUp));
    }

    @Test
    public void anUnreadablePictureIsSavedButLeavesTheMenuHidden() {
        AddPic screen = open();
        // This file is never written, so decoding fails, yet the Uri is still stored.
        Uri missing = Uri.fromFile(new File(screen.getCacheDir(), "missing.png"));
        pick(screen, missing);
        assertEquals(missing.toString(), prefs.getString("pic", ""));
        assertNull(screen.findViewById(R.id.sizeUp));
    }

    @Test
    public void resizesFromOneToFiveRotatesDeletesAndShowsTheSavedPictureAgain() throws Exception {
        Uri uri = Uri.fromFile(picture(RuntimeEnvironment.getApplication().getCacheDir()));
        // commit writes synchronously, so the screen reads these values when it is created.
        prefs.edit().putString("pic", uri.toString()).putBoolean("pic_modified", true).commit();
        AddPic screen = open();
        assertEquals(32, shown(screen).getWidth());
        shadowOf(screen).clickMenuItem(R.id.sizeUp);
        // 48 and 160 are 32 times 1.5 and 5, so the width follows pic_size; nine more presses
        // would pass 5, so the asserts show the cap.
        assertEquals(48, shown(screen).getWidth());
        key(screen, KeyEvent.KEYCODE_VOLUME_UP, 9);
        assertEquals(5f, prefs.getFloat("pic_size", 0), 0);
        assertEquals(160, shown(screen).getWidth());
        shadowOf(screen).clickMenuItem(R.id.sizeDown);
        // One press down and nine more would go below 1, and the asserts show it stops there.
        key(screen, KeyEvent.KEYCODE_VOLUME_DOWN, 9);
        assertEquals(1f, prefs.getFloat("pic_size", 0), 0);

        shadowOf(screen).clickMenuItem(R.id.rotate);
        // One rotation swaps width and height, 16 by 32, and three more bring pic_rotate back
        // round to 0.
        assertEquals(1, prefs.getInt("pic_rotate", 0));
        assertEquals(16, shown(screen).getWidth());
        assertEquals(32, shown(screen).getHeight());
        for (int i = 0; i < 3; i++) shadowOf(screen).clickMenuItem(R.id.rotate);
        // The default of 1 makes this fail if the key were missing rather than stored as 0; the
        // defaults below are chosen the same way.
        assertEquals(0, prefs.getInt("pic_rotate", 1));

        shadowOf(screen).clickMenuItem(R.id.delete);
        assertEquals("", prefs.getString("pic", null));
        assertFalse(prefs.getBoolean("pic_modified", true));
        // Deleting shows the placeholder drawable again.
        assertEquals(R.drawable.placeholder, shadowOf(((ImageView) screen.findViewById(R.id.picture)).getDrawable()).getCreatedFromResId());
        // The home button finishes the screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }
}
