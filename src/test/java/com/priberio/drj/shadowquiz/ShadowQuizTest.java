/*
 * Plays the game through Robolectric the way a player would. launch resolves the package's
 * launcher intent to MainActivity, tapCell clicks a cell of the level grid, and open builds a
 * PlayActivity from the intent that click started. Each test sets its starting progress and coins
 * by writing the preferences file the game reads, and then checks the views and that same file.
 * The field main carries the running MainActivity between helpers, so cell and tapCell need a
 * prior launch, while open launches on demand. Delayed screen changes are run by advancing the
 * main looper clock with idle.
 */
package com.priberio.drj.shadowquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.billing.util.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

/** The game played as a player would: launcher first, then taps. */
@RunWith(RobolectricTestRunner.class)
public class ShadowQuizTest {
    /**
     * Null at the start of each test, because JUnit makes a new instance per test; launch sets it,
     * and cell, tapCell and open reuse it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void sounds() {
        // Registers an empty MediaInfo for each sound's resource URI, so that media players the
        // game points at these sounds can be prepared instead of failing on a data source the
        // shadow does not know.
        for (int id : new int[]{R.raw.ping_pong_paddle, R.raw.success_elegant, R.raw.tick})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                    "android.resource://com.priberio.drj.shadowquiz/" + id), new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void unpaid() {
        // The flag is static, so a paid purchase set by one test would otherwise carry into later
        // tests in the same JVM.
        IabHelper.paid = false;
    }

    private SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; the file name must match the game's own, or stored progress
        // would go unseen.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.priberio.drj.shadowquiznew.levels", 0);
    }

    /** Stores the first `solved` questions as solved, and the coins. */
    private void store(int solved, int money) {
        char[] flags = new char[1000];
        Arrays.fill(flags, '0');
        // Example: store(3, 40) gives "111" followed by 997 '0' flags, with money 40; a solved
        // count above 1000 makes Arrays.fill throw.
        Arrays.fill(flags, 0, solved, '1');
        // commit writes synchronously, so the next launch or resume reads the new values.
        prefs().edit().putString("levelDone", new String(flags)).putInt("money", money).commit();
    }

    /** Starts the launcher activity that the manifest names, as Android does. */
    private MainActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher is not MainActivity.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return main.get();
    }

    private View cell(int position) {
        GridView grid = main.get().findViewById(R.id.logo_stage_grid);
        // Builds a fresh cell from the adapter instead of reading an on-screen child, so it
        // reflects the adapter's current data after a resume.
        return grid.getAdapter().getView(position, null, grid);
    }

    /** Taps a grid cell; returns the intent of the screen it starts, or null. */
    private Intent tapCell(int position) {
        GridView grid = main.get().findViewById(R.id.logo_stage_grid);
        grid.performItemClick(cell(position), position, 0);
        // Removes and returns the queued intent; it is null when the click started nothing, as
        // happens for a locked level.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private PlayActivity open(int position) {
        if (main == null) launch();
        Intent intent = tapCell(position);
        // Pauses the level list as it would be when the play screen comes to the front; the buying
        // test resumes it later.
        main.pause();
        return Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
    }

    private void type(PlayActivity p, String word) {
        for (char c : word.toUpperCase().toCharArray())
            for (int k = 0; k < 10; k++)
                if (p.letterButtons[k].getText().charAt(0) == c) {
                    // Clicks the first of the ten letter buttons whose label starts with the
                    // letter; break limits each typed letter to one click, and a letter not found
                    // is skipped silently.
                    p.letterButtons[k].performClick();
                    break;
                }
    }

    private void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Opens the hint dialog and taps one of its buttons. */
    private void hint(PlayActivity p, int button) {
        tap(p, R.id.help);
        // button is an id inside the dialog that help opened, such as solve, buy or backbut.
        p.helpDialog.findViewById(button).performClick();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(Activity a, int id) {
        // Goes through the decor view so that the View overload serves both activities and grid
        // cells.
        return text(a.getWindow().getDecorView(), id);
    }

    private int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private String slots(PlayActivity p) {
        String s = "";
        for (int k = 0; k < 11; k++)
            if (p.ansButtons[k].getVisibility() == View.VISIBLE) s += p.ansButtons[k].getText();
        return s;
    }

    private int image(PlayActivity p) {
        // The resource id the shown background was created from identifies which shadow picture is
        // on screen.
        return shadowOf(((ImageView) p.findViewById(R.id.questionTxt)).getBackground()).getCreatedFromResId();
    }

    private void idle(long millis) {
        // Runs every task posted to the paused main looper that falls due within millis.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void levelListShowsLevelsProgressAndCoins() {
        MainActivity m = launch();
        // A fresh start stores 1000 '0' flags; new char[1000] holds '\0' characters, and replace
        // turns them into '0'.
        assertEquals(new String(new char[1000]).replace('\0', '0'), prefs().getString("levelDone", ""));
        assertEquals(14, ((GridView) m.findViewById(R.id.logo_stage_grid)).getAdapter().getCount());
        assertEquals("Level 14", text(cell(13), R.id.tv_stage));
        assertEquals("0/20", text(cell(0), R.id.tv_icon_counts));
        // With nothing solved in level 1, all 10 needed shadows remain.
        assertEquals("Guess 10 shadows to unlock", text(cell(1), R.id.text_unlock_info));
        assertEquals("0", text(cell(1), R.id.lock));
        assertEquals("0", text(m, R.id.coins_text));

        store(3, 40);
        // Pause then resume, so the list rereads the stored progress.
        main.pause().resume();
        assertEquals("3/20", text(cell(0), R.id.tv_icon_counts));
        // Worked example: 3 solved of 20 makes 3 * 100 / 20 = 15 percent.
        assertEquals(15, ((ProgressBar) cell(0).findViewById(R.id.level_progress_bar)).getProgress());
        assertEquals("40", text(m, R.id.coins_text));

        Menu menu = new RoboMenu(m);
        assertTrue(m.onCreateOptionsMenu(menu));
        assertTrue(m.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
    }

    @Test
    public void tappingTheFirstLevelOpensIt() {
        launch();
        Intent intent = tapCell(0);
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("0", intent.getStringExtra("level"));
    }

    @Test
    public void aLevelOpensAtTenOfThePreviousAndCellAndToastAgree() {
        store(9, 0);
        launch();
        // With 9 solved, 10 - 9 = 1 is still needed; the tap starts nothing, and the toast gives
        // the same count.
        assertEquals("Guess 1 shadows to unlock", text(cell(1), R.id.text_unlock_info));
        assertEquals(View.VISIBLE, cell(1).findViewById(R.id.text_unlock_info).getVisibility());
        assertNull(tapCell(1));
        assertEquals("Solve 1 of previous level to unlock", ShadowToast.getTextOfLatestToast());

        store(10, 0);
        main.pause().resume();
        assertEquals(View.INVISIBLE, cell(1).findViewById(R.id.text_unlock_info).getVisibility());
        // At exactly 10 the hint hides, and the tap opens level "1", a zero-based index.
        assertEquals("1", tapCell(1).getStringExtra("level"));
    }

    @Test
    public void aQuestionShowsItsShadowLettersAndSlots() {
        PlayActivity p = open(0);
        assertEquals("Level 1", text(p, R.id.level));
        assertEquals(R.drawable.superman, image(p));
        String letters = "";
        for (int k = 0; k < 10; k++) letters += p.letterButtons[k].getText();
        // Passing letters as the message shows the ten labels if an answer letter is missing.
        for (char c : "SUPERMAN".toCharArray()) assertTrue(letters, letters.indexOf(c) >= 0);
        // SUPERMAN has 8 letters, so slots 0 to 7 show and slot 8 is gone.
        assertEquals(View.VISIBLE, p.ansButtons[7].getVisibility());
        assertEquals(View.GONE, p.ansButtons[8].getVisibility());
    }

    @Test
    public void everyAnswersLettersAreAmongTheTenButtons() {
        PlayActivity p = open(0);
        // Every question's upper-cased letters must appear among its 10 generated options, or type
        // could not enter the answer.
        for (String answer : new LevelStore().questions) {
            p.genOptions(answer);
            assertEquals(10, p.options.length());
            for (char c : answer.toUpperCase().toCharArray()) assertTrue(answer, p.options.indexOf(c) >= 0);
        }
    }

    @Test
    public void answeringWrongChangesNothingAndRightAddsCoinsAndMovesOn() {
        PlayActivity p = open(0);
        // A misspelled answer fills the slots in tap order but leaves the coins and the solved
        // flag at 0.
        type(p, "supermna");
        assertEquals("SUPERMNA", slots(p));
        assertEquals("0", text(p, R.id.money));
        assertEquals('0', prefs().getString("levelDone", "").charAt(0));

        // Clicking the filled slots from last to first empties them all.
        for (int k = 7; k >= 0; k--) p.ansButtons[k].performClick();
        assertEquals("", slots(p));
        type(p, "superman");
        // A right answer adds 25 coins, sets flag 0 and stores "1" as the next question's index.
        assertEquals("25", text(p, R.id.money));
        assertEquals('1', prefs().getString("levelDone", "").charAt(0));
        assertEquals("1", prefs().getString("level", ""));
        assertEquals(25, prefs().getInt("money", 0));
        // The correct overlay shows after 1000 ms and hides after another 1000 ms, when the next
        // question is loaded.
        idle(1000);
        assertEquals(View.VISIBLE, visibility(p, R.id.correct));
        idle(1000);
        assertEquals(View.INVISIBLE, visibility(p, R.id.correct));
        assertEquals("Level 2", text(p, R.id.level));
    }

    @Test
    public void browsingShowsASolvedQuestionsAnswer() {
        store(1, 0);
        PlayActivity p = open(0);
        // With question 1 solved, level 1 opens at its first unsolved question.
        assertEquals("Level 2", text(p, R.id.level));
        assertEquals(View.INVISIBLE, visibility(p, R.id.oncorrect));
        tap(p, R.id.left);
        assertEquals("Level 1", text(p, R.id.level));
        // On the first question the left arrow hides, and oncorrect shows because that question is
        // solved.
        assertEquals(View.INVISIBLE, visibility(p, R.id.left));
        assertEquals(View.VISIBLE, visibility(p, R.id.oncorrect));
        tap(p, R.id.oncorrect);
        assertEquals("SUPERMAN", slots(p));
        // 19 steps right from question 1 reach question 20, the level's last, where right hides.
        for (int k = 0; k < 19; k++) tap(p, R.id.right);
        assertEquals("Level 20", text(p, R.id.level));
        assertEquals(View.INVISIBLE, visibility(p, R.id.right));
    }

    @Test
    public void hintSolvesForFiftyCoinsOrRefuses() {
        store(0, 60);
        PlayActivity p = open(0);
        hint(p, R.id.solve);
        assertEquals("SUPERMAN", slots(p));
        // Worked example: 60 - 50 = 10 coins left.
        assertEquals("10", text(p, R.id.money));
        assertEquals('1', prefs().getString("levelDone", "").charAt(0));
        idle(2500);
        assertEquals(View.VISIBLE, visibility(p, R.id.correct));

        tap(p, R.id.right);
        // The next question is unsolved and 10 coins fall short of 50, so solve is refused.
        hint(p, R.id.solve);
        assertEquals("Insufficient coins", ShadowToast.getTextOfLatestToast());
        hint(p, R.id.backbut);
        assertFalse(p.helpDialog.isShowing());
    }

    @Test
    public void showingASolvedAnswerLeavesTheNextTypedAnswerPaid() {
        store(1, 0);
        PlayActivity p = open(0);
        tap(p, R.id.left);
        // On an already solved question, solve fills the answer without charging, so the coins
        // stay at 0.
        hint(p, R.id.solve);
        assertEquals("SUPERMAN", slots(p));
        assertEquals("0", text(p, R.id.money));
        tap(p, R.id.right);
        type(p, "twitter");
        // Typing the next question's answer still pays 25.
        assertEquals("25", text(p, R.id.money));
    }

    @Test
    public void buyingAnswersUnpaidUnlessATestPaysThenAddsCoinsAndKeepsProgress() {
        store(3, 5);
        PlayActivity p = open(0);
        hint(p, R.id.buy);
        // With paid false the purchase fails, so both the screen and the stored coins stay at 5.
        assertEquals("5", text(p, R.id.money));
        assertEquals(5, prefs().getInt("money", 0));

        IabHelper.paid = true;
        hint(p, R.id.buy);
        // A successful buy adds 10000 to the 5 coins.
        assertEquals("10005", text(p, R.id.money));
        // Resuming the list shows the new coins and keeps the 3/20 progress.
        main.resume();
        assertEquals("10005", text(main.get(), R.id.coins_text));
        assertEquals("3/20", text(cell(0), R.id.tv_icon_counts));
    }

    @Test
    public void theLastLevelEndsWithoutCrashing() {
        store(272, 0);
        // With 272 solved, cell 13 opens at question 273, the last one; stepping right from there
        // only toasts.
        PlayActivity p = open(13);
        assertEquals("Level 273", text(p, R.id.level));
        tap(p, R.id.right);
        assertEquals("Module finished", ShadowToast.getTextOfLatestToast());
        tap(p, R.id.left);
        type(p, "swatch");
        idle(2000);
        // After stepping back and typing, the delayed move on ends at the same toast instead of
        // going past the end.
        assertEquals("Module finished", ShadowToast.getTextOfLatestToast());

        store(273, 0);
        p = open(13);
        // With all 273 solved, the level opens at its first question: 13 * 20 + 1 = 261.
        assertEquals("All levels done in module!", ShadowToast.getTextOfLatestToast());
        assertEquals("Level 261", text(p, R.id.level));
    }

    @Test
    public void reopeningASolvedLevelStartsAtItsFirstWhateverFollows() {
        store(40, 0);
        PlayActivity p = open(0);
        // With 40 solved, levels 1 and 2 are both done, so level 1 toasts and opens at question 1.
        assertEquals("All levels done in module!", ShadowToast.getTextOfLatestToast());
        assertEquals("Level 1", text(p, R.id.level));
        assertEquals(R.drawable.superman, image(p));
    }

    @Test
    public void theBannerLoadsAnAd() {
        // The banner's text becomes "Ad" once loadAd has been called on it.
        assertEquals("Ad", text(open(0), R.id.adView));
    }
}
