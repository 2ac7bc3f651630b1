/*
 * Robolectric tests of the Main screen, each seeding the default preferences in the app's own
 * format before opening it. They cover the first-use intro, adding, deleting and marking rows, the
 * font list and colour pickers, switches and sliders, and the checks made before FullScreen
 * starts. They also cover the options menu's intents, the About screen, the picture button, and
 * entries kept across pause, stop and restart. pickColour and swatches are also used by
 * FullScreenTest to answer a ColorPickerDialog.
 */
package com.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.slider.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.R;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** Saves entries as the app does and marks the intro as seen. */
    private void saved(String... words) {
        // firstuse false skips the intro dialog, nb holds the row count and w0, w1, … hold the
        // words.
        SharedPreferences.Editor editor = prefs.edit().putBoolean("firstuse", false).putInt("nb", words.length);
        for (int i = 0; i < words.length; i++) editor.putString("w" + i, words[i]);
        editor.commit();
    }

    private static Main open() {
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    private static View row(Main main, int i) {
        return ((ViewGroup) main.findViewById(R.id.linearContainer)).getChildAt(i);
    }

    private static EditText entry(Main main, int i) {
        return row(main, i).findViewById(R.id.entry);
    }

    private static int rows(Main main) {
        return ((ViewGroup) main.findViewById(R.id.linearContainer)).getChildCount();
    }

    private static int drawableOf(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.radio)).getDrawable()).getCreatedFromResId();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The colour squares of a ColorPickerDialog, in order. */
    static List<View> swatches(View view, List<View> found) {
        // Only plain View instances with a click listener count, so the dialog's own buttons and
        // containers are skipped; the depth-first walk meets the swatches in row order, so list
        // index equals colour position.
        if (view.getClass() == View.class && view.hasOnClickListeners()) found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) swatches(((ViewGroup) view).getChildAt(i), found);
        return found;
    }

    static void pickColour(int position) {
        Dialog picker = ShadowDialog.getLatestDialog();
        swatches(picker.getWindow().getDecorView(), new ArrayList<>()).get(position).performClick();
        // A swatch click closes the picker.
        assertFalse(picker.isShowing());
    }

    @Test
    public void opensWithSavedEntriesAndShowsTheIntroOnFirstUseOnly() {
        // No saved preferences, so the intro appears and firstuse is then stored as false.
        open();
        assertEquals(string(R.string.guid_to_contrib), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(prefs.getBoolean("firstuse", true));

        // Clears the intro so the null check below only sees dialogs of the second open.
        ShadowDialog.reset();
        saved("Hello", "World");
        // selected 1, font 3 and mode 1 show as the second row's radio on, the STIXTwoText label
        // and switch1 checked.
        prefs.edit().putInt("selected", 1).putString("font", "3").putInt("mode", 1).commit();
        Main main = open();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, rows(main));
        assertEquals("World", entry(main, 1).getText().toString());
        assertEquals(R.drawable.radioon, drawableOf(row(main, 1)));
        assertEquals(string(R.string.main_text), ((TextView) main.findViewById(R.id.status)).getText().toString());
        assertEquals("STIXTwoText", ((TextView) main.findViewById(R.id.textViewFont)).getText().toString());
        assertTrue(((SwitchCompat) main.findViewById(R.id.switch1)).isChecked());
    }

    @Test
    public void addsARowOnlyBelowAFilledOneAndUnderAHundred() {
        Main main = open();
        // The single row is empty, so no row is added and a toast asks for it first.
        main.findViewById(R.id.add).performClick();
        assertEquals(1, rows(main));
        assertEquals(string(R.string.toastNonEmptyFirst), ShadowToast.getTextOfLatestToast());

        entry(main, 0).setText("one");
        main.findViewById(R.id.add).performClick();
        assertEquals(2, rows(main));
        // New rows are hinted with their number counting from 1.
        assertEquals(string(R.string.hintinput) + " #2", entry(main, 1).getHint().toString());

        String[] full = new String[100];
        java.util.Arrays.fill(full, "x");
        saved(full);
        main = open();
        // At 100 rows no row is added and the limit toast shows.
        main.findViewById(R.id.add).performClick();
        assertEquals(100, rows(main));
        assertEquals(string(R.string.limit_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesTheLastRowThenClearsTheOnlyOne() {
        saved("a", "b");
        Main main = open();
        // Delete removes the last row and saves the new count.
        main.findViewById(R.id.delete).performClick();
        assertEquals(1, rows(main));
        assertEquals(1, prefs.getInt("nb", 0));
        // With one row left, delete clears its text and hides the delete button instead of
        // removing it.
        main.findViewById(R.id.delete).performClick();
        assertEquals(1, rows(main));
        assertEquals("", entry(main, 0).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void radioMarksThePageToStartOn() {
        saved("a", "b");
        Main main = open();
        // The chosen row's index is saved, and only that row's radio shows as on.
        row(main, 1).findViewById(R.id.radio).performClick();
        assertEquals(1, prefs.getInt("selected", 0));
        assertEquals(R.drawable.radioon, drawableOf(row(main, 1)));
        assertEquals(R.drawable.radiooff, drawableOf(row(main, 0)));
    }

    @Test
    public void fontListSavesTheChoiceAndWarnsForTheLastThreeOnly() {
        saved("a");
        Main main = open();
        main.findViewById(R.id.font).performClick();
        // Item 8 saves the string 8, shows its name and warns with a toast.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(8);
        assertEquals("8", prefs.getString("font", ""));
        assertEquals("Erasdust (Chalk)", ((TextView) main.findViewById(R.id.textViewFont)).getText().toString());
        assertEquals(string(R.string.feedback_for_ttf), ShadowToast.getTextOfLatestToast());

        // Clears toasts so the null check below only sees the second pick.
        ShadowToast.reset();
        main.findViewById(R.id.font).performClick();
        // Item 6 is saved without a warning.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
        assertEquals("6", prefs.getString("font", ""));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void colourPickersSaveThePositionAndWarnWhenBothMatch() {
        saved("a");
        Main main = open();
        main.findViewById(R.id.textcolor).performClick();
        assertEquals(string(R.string.text_color_select), shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        pickColour(3);
        assertEquals("3", prefs.getString("textcolor", ""));
        // No warning while the background colour is still unset.
        assertNull(ShadowToast.getLatestToast());

        main.findViewById(R.id.bgcolor).performClick();
        // Picking the same position for the background warns that the colours match.
        pickColour(3);
        assertEquals("3", prefs.getString("bgcolor", ""));
        assertEquals(string(R.string.toastDuplicatedColor), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchesAndSlidersAreSaved() {
        saved("a", "b");
        Main main = open();
        // One click on each of the four switches.
        for (int id : new int[] {R.id.switch1, R.id.switch2, R.id.switch3, R.id.switch4}) main.findViewById(id).performClick();
        assertEquals(1, prefs.getInt("mode", 0));
        assertEquals(1, prefs.getInt("random", 0));
        // The default of 1 makes this fail if alignment were missing rather than stored as 0.
        assertEquals(0, prefs.getInt("alignment", 1));
        assertEquals(1, prefs.getInt("blinking", 0));
        // Turning blinking on shows its timer row.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rblinking).getVisibility());
        ((Slider) main.findViewById(R.id.timelapse)).setValue(12);
        ((Slider) main.findViewById(R.id.blinkingtimer)).setValue(300);
        // Slider values are saved as strings.
        assertEquals("12", prefs.getString("timelapse", ""));
        assertEquals("300", prefs.getString("blinkingtimer", ""));
    }

    @Test
    public void startRefusesEmptyEntriesAndDropsATrailingEmptyOne() {
        saved("");
        Main main = open();
        // A single empty entry is refused with a toast and nothing starts.
        main.findViewById(R.id.start).performClick();
        assertEquals(string(R.string.entry_empty_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        saved("", "b");
        main = open();
        // An empty entry before a filled one gets the other toast.
        main.findViewById(R.id.start).performClick();
        assertEquals(string(R.string.entries_empty_msg), ShadowToast.getTextOfLatestToast());

        saved("a", "");
        main = open();
        main.findViewById(R.id.start).performClick();
        // A trailing empty entry is dropped, leaving nb at 1, and FullScreen starts.
        assertEquals(FullScreen.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, prefs.getInt("nb", 0));
    }

    /**
     * The options item opens a popup menu; the test takes its listener and calls it directly with
     * the chosen item.
     */
    private static PopupMenu.OnMenuItemClickListener optionsMenu(Main main) {
        shadowOf(main).clickMenuItem(R.id.options_menu);
        return shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener();
    }

    private static Intent chooseFromOptions(Main main, int item) {
        optionsMenu(main).onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(item));
        // Null when the item started nothing, as clear does below.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void optionsMenuSharesTellsRatesSupportsAndClears() {
        saved("a", "b");
        Main main = open();
        Intent share = chooseFromOptions(main, R.id.share);
        // Each entry is followed by a newline in the shared text.
        assertEquals("a\nb\n", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        Intent tell = chooseFromOptions(main, R.id.tellafriend);
        assertEquals(string(R.string.tellafriend), tell.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", tell.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        assertEquals(Intent.ACTION_VIEW, chooseFromOptions(main, R.id.support).getAction());
        // Rate opens a link whose id parameter is the app's package.
        assertEquals("com.board", chooseFromOptions(main, R.id.ratethisapp).getData().getQueryParameter("id"));
        // Clear starts nothing and leaves one empty row.
        assertNull(chooseFromOptions(main, R.id.clear));
        assertEquals(1, rows(main));
        assertEquals("", entry(main, 0).getText().toString());
    }

    @Test
    public void aboutOpensFromTheOptionsMenuAndSaysWhatTheAppIs() {
        saved("a");
        Intent info = chooseFromOptions(open(), R.id.info);
        // The intent from the info item is used to start About.
        About about = Robolectric.buildActivity(About.class, info).setup().get();
        TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(string(R.string.about_text), text.getText().toString());
    }

    @Test
    public void bottomBarOpensThePictureScreen() {
        Main main = open();
        main.findViewById(R.id.pic).performClick();
        assertEquals(AddPic.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void entriesSurviveLeavingAndComingBack() {
        saved("a", "b");
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        entry(controller.get(), 1).setText("kept");
        // A chooser over the screen pauses it without stopping it.
        controller.pause().resume();
        assertEquals("kept", entry(controller.get(), 1).getText().toString());
        // Stopping saves the edited entry to the preferences.
        controller.pause().stop();
        assertEquals("kept", prefs.getString("w1", ""));
        // After restart the rows are rebuilt from the saved entries.
        controller.restart().resume();
        assertEquals(2, rows(controller.get()));
        assertEquals("kept", entry(controller.get(), 1).getText().toString());
    }
}
