/*
 * Robolectric tests that drive the practice, numbered, training and challenge modes the way a user
 * does, then check the screens and the rows saved in User_Data.db. The helpers work in a set
 * order. key reads the answer letters from Aptitude_Questions.db in question order. answer taps
 * the options against those letters. pass moves the main looper's clock so the test screen's
 * timers advance. finish confirms the stop dialog and returns the score screen. Each test starts
 * from AppRun.launchAccepted and moves between screens through AppRun.next. The checks hold only
 * while the key's order matches the order in which the test screen serves its questions.
 */
package com.garlelio.aptitude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Practice tests, numbered tests, training and challenge mode. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.garlelio.aptitude")
public class TestModesTest {
    /**
     * OPTIONS are the views tapped to answer, and BUTTONS are the views whose background shows the
     * choice. Both are indexed 0 to 3 for letters A to D, so 'C' - 'A' = 2 picks option_3 and
     * option3.
     */
    private static final int[] OPTIONS = {R.id.option_1, R.id.option_2, R.id.option_3, R.id.option_4};
    private static final int[] BUTTONS = {R.id.option1, R.id.option2, R.id.option3, R.id.option4};

    /** Rows of a query on the given database, each row's columns joined by "|". */
    private static String query(String db, String sql) {
        // The database is opened read-only, so reading a result cannot change the app's data. db
        // is a bare file name resolved through the app's database path.
        SQLiteDatabase data = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath(db).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        StringBuilder out = new StringBuilder();
        try (Cursor c = data.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // The separator is "|" between columns and "\n" before the first column of
                    // every row except the first. Rows (1,2) and (3,4) give "1|2\n3|4".
                    out.append(i > 0 ? "|" : out.length() > 0 ? "\n" : "").append(c.getString(i));
                }
            }
        }
        // The database is closed only after the try block has closed the cursor.
        data.close();
        return out.toString();
    }

    /** The right answer letters, in question order, of the rows that `where` picks. */
    private static String key(String table, String where) {
        // Each row has a single column, so removing the newlines leaves one letter per question.
        // Rows A, C, B give "ACB". Ordering by Ques_id must match the order the test screen shows.
        return query("Aptitude_Questions.db", "SELECT Answer FROM " + table + " WHERE " + where + " ORDER BY Ques_id")
                .replace("\n", "");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int color(Activity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    private static void pass(int seconds) {
        // Advances the main looper's clock, so timers the test screen has posted run as if that
        // many seconds had passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Taps item `position` of a list or grid, as the user does. */
    private static void tap(AbsListView list, int position) {
        // Builds a fresh row from the adapter instead of using an on-screen child, so a tap works
        // even before the list is laid out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppRun.idle();
    }

    /** Answers the questions in turn: marks 'r' right, 'w' wrong, '-' skipped; key holds their letters. */
    private static void answer(Activity test, String key, String marks) {
        for (int i = 0; i < marks.length(); i++) {
            int right = key.charAt(i) - 'A';
            if (marks.charAt(i) != '-') {
                // A wrong mark picks the next option round the ring, so it is never the right one.
                // Key 'D' gives right = 3, and the wrong choice is OPTIONS[0].
                test.findViewById(OPTIONS[marks.charAt(i) == 'r' ? right : (right + 1) % 4]).performClick();
            }
            // Next is not pressed after the last mark, so the screen stays on the last question
            // answered.
            if (i < marks.length() - 1) {
                test.findViewById(R.id.Next).performClick();
            }
        }
    }

    /** Finishes the test through the stop button and its "Yes"; returns the score screen. */
    private static Activity finish(Activity test) throws Exception {
        test.findViewById(R.id.stop).performClick();
        // The stop button only opens a confirmation dialog. Its positive button is what ends the
        // test.
        AppRun.click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        // The test screen must close itself once the stop is confirmed, before the score screen is
        // read.
        assertTrue(test.isFinishing());
        return AppRun.next(test);
    }

    private static Activity play(Activity test, String key, String marks) throws Exception {
        answer(test, key, marks);
        return finish(test);
    }

    /** The question and solution shown agree: "What is 42 - 4?" is solved by "42 - 4 = 38.". */
    private static void assertSolves(String question, String solution) {
        // Turns the question into the start of its solution. "What is 42 - 4?" becomes the prefix
        // "42 - 4 = ".
        assertTrue(question + " / " + solution,
                solution.startsWith(question.replace("What is ", "").replace("?", " = ")));
    }

    @Test
    public void practiceTestFromTheMenu() throws Exception {
        FirstActivity first = AppRun.launchAccepted();
        first.studyMode(null);
        Activity menu = AppRun.next(first);
        // Grid item 27 opens the easy practice test. Instead of starting an activity at once, it
        // shows the rating prompt first.
        tap((GridView) menu.findViewById(R.id.grid), 27);
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertTrue(AppRun.screen(menu).contains("Support us by rating"));
        // Declining the prompt still goes on to the test.
        AppRun.click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        Activity test = AppRun.next(menu);
        assertEquals("1/30", text(test, R.id.ques_no));
        String key = key("Test", "Level='Easy'");
        // Five seconds spent on Q1 become the "5 s" recorded for it on the score screen.
        pass(5);
        assertEquals("29:54", text(test, R.id.time));
        answer(test, key, "rr");
        // After "rr" the screen is on Q2. Its chosen answer is shown yellow, because right and
        // wrong are not revealed during the test.
        assertEquals(test.getColor(R.color.yellow), color(test, BUTTONS[key.charAt(1) - 'A']));
        // Seven seconds are spent on Q2 before leaving it through the go-to grid. Q3 to Q9 are
        // never shown.
        pass(7);
        test.findViewById(R.id.go_to).performClick();
        tap((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.goto_grid), 9);
        assertEquals("10/30", text(test, R.id.ques_no));
        // The key starts at index 9, so the single wrong mark uses Q10's letter.
        answer(test, key.substring(9), "w");
        pass(60);
        Activity score = finish(test);

        assertEquals("PRACTICE TEST EASY", text(score, R.id.header));
        // Two of 30 are right, Q1 and Q2. Q10 is wrong and every other question is skipped.
        assertEquals("2/30", text(score, R.id.score));
        assertTrue(((RelativeLayout) score.findViewById(R.id.chart)).getChildAt(0) instanceof ScoreActivity.PieChartView);
        AbsListView times = score.findViewById(R.id.list);
        // Every question gets a time row, whether it was answered or not.
        assertEquals(30, times.getAdapter().getCount());
        assertEquals("5 s", ((TextView) times.getAdapter().getView(0, null, times).findViewById(R.id.time_taken)).getText());
        assertEquals("1 m 0 s", ((TextView) times.getAdapter().getView(9, null, times).findViewById(R.id.time_taken)).getText());
        // Q2 was left through the go-to grid; each bar keeps its own flag's colour (right, skipped, wrong).
        View[] rows = {times.getAdapter().getView(1, null, times), times.getAdapter().getView(2, null, times),
                times.getAdapter().getView(9, null, times)};
        assertEquals("7 s", ((TextView) rows[0].findViewById(R.id.time_taken)).getText());
        Set<Integer> colors = new HashSet<>();
        for (View row : rows) {
            int bar = ((GradientDrawable) row.findViewById(R.id.time_taken).getBackground()).getColor().getDefaultColor();
            assertEquals(((ColorDrawable) row.findViewById(R.id.q_no).getBackground()).getColor(), bar);
            colors.add(bar);
        }
        // Three distinct colours come from Q2 right, Q3 skipped and Q10 wrong. Each bar matches
        // its own question number's background.
        assertEquals(3, colors.size());

        // Tapping a time row opens the review at that question, here question 10.
        tap(times, 9);
        Activity review = AppRun.next(score);
        assertEquals("10/30", text(review, R.id.ques_no));
        assertEquals(View.INVISIBLE, review.findViewById(R.id.stop).getVisibility());
        int right = key.charAt(9) - 'A';
        assertEquals(review.getColor(R.color.green), color(review, BUTTONS[right]));
        // answer chose (right + 1) % 4 for Q10, so that option is red next to the green right one.
        assertEquals(review.getColor(R.color.red), color(review, BUTTONS[(right + 1) % 4]));
        review.findViewById(R.id.go_to).performClick();
        // On the review screen, go_to leads to the solution screen rather than the grid.
        Activity solution = AppRun.next(review);
        assertSolves(text(review, R.id.Question), text(solution, R.id.Solution));
    }

    /** Opens the numbered test list from the first screen. */
    private static Activity testList(FirstActivity first) throws Exception {
        first.testMode(null);
        return AppRun.next(first);
    }

    @Test
    public void numberedTestsSaveTheirScore() throws Exception {
        FirstActivity first = AppRun.launchAccepted();
        Activity list = testList(first);
        AbsListView tests = list.findViewById(R.id.list);
        // There are 15 numbered tests, and a fresh install shows no saved score.
        assertEquals(15, tests.getAdapter().getCount());
        assertEquals(View.INVISIBLE, tests.getAdapter().getView(0, null, tests).findViewById(R.id.score).getVisibility());
        tap(tests, 0);
        Activity test = AppRun.next(list);
        assertEquals("1/15", text(test, R.id.ques_no));
        String key = key("Test", "Level='1'");
        // Three right and Q4 wrong, with 65 seconds in all, give the saved time 01:05.
        answer(test, key, "rrrw");
        pass(65);
        Activity score = finish(test);
        assertEquals("3/15", text(score, R.id.score));
        // Going back from the score screen returns to the list, which must now show the saved
        // score and time.
        score.onBackPressed();
        list = AppRun.next(score);
        tests = list.findViewById(R.id.list);
        View row = tests.getAdapter().getView(0, null, tests);
        assertEquals("3", ((TextView) row.findViewById(R.id.score)).getText());
        assertEquals("01:05", ((TextView) row.findViewById(R.id.time)).getText());

        // Played again, the saved row is updated, not added to.
        tap(tests, 0);
        // Answered with no time passed, so the saved time is 00:00.
        play(AppRun.next(list), key, "r");
        // The table still holds a single row, because the replay replaced test 1's score of 3 with
        // 1.
        assertEquals("1|1|00:00", query("User_Data.db", "SELECT * FROM Test"));
        tests = testList(first).findViewById(R.id.list);
        assertEquals("1", ((TextView) tests.getAdapter().getView(0, null, tests).findViewById(R.id.score)).getText());
    }

    @Test
    public void testsPastTheSecondWaitForTheRateDialog() throws Exception {
        FirstActivity first = AppRun.launchAccepted();
        Activity list = testList(first);
        // The second test starts at once. Topic is the position plus one, as a string.
        tap((AbsListView) list.findViewById(R.id.list), 1);
        assertEquals("2", shadowOf(list).getNextStartedActivity().getStringExtra("Topic"));

        list = testList(first);
        tap((AbsListView) list.findViewById(R.id.list), 2);
        // The third test shows a dialog first and starts only after it is answered.
        assertNull(shadowOf(list).getNextStartedActivity());
        AppRun.click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        Activity test = AppRun.next(list);
        assertEquals("1/15", text(test, R.id.ques_no));
        assertEquals("3", test.getIntent().getStringExtra("Topic"));
    }

    /** Opens the training topic list from the first screen. */
    private static AbsListView topics(FirstActivity first) throws Exception {
        first.trainingMode(null);
        return AppRun.next(first).findViewById(R.id.list);
    }

    @Test
    public void trainingRecordsRightAnswersAndShowsSolutions() throws Exception {
        FirstActivity first = AppRun.launchAccepted();
        AbsListView topics = topics(first);
        // There are 20 topics, each with 15 questions in all and none right yet.
        assertEquals(20, topics.getAdapter().getCount());
        assertEquals("0/15", ((TextView) topics.getAdapter().getView(0, null, topics).findViewById(R.id.score_value)).getText());
        tap(topics, 0);
        Activity test = AppRun.next((Activity) topics.getContext());
        assertEquals("1/5", text(test, R.id.ques_no));
        String question1 = text(test, R.id.Question);
        String key = key("Training", "Topic='Ages'");
        // "wrwr-" gets Q2 and Q4 right and skips Q5, for 2/5.
        Activity score = play(test, key, "wrwr-");
        assertEquals("AGES", text(score, R.id.header));
        assertEquals("2/5", text(score, R.id.score));
        // The per-question columns "1" to "5" hold 1 only for the questions answered right.
        assertEquals("2|0|1|0|1|0", query("User_Data.db", "SELECT Score,\"1\",\"2\",\"3\",\"4\",\"5\" FROM Practice WHERE Topic='Ages'"));

        // Row 0 of the score list opens the solution of question 1.
        tap((AbsListView) score.findViewById(R.id.list), 0);
        Activity solution = AppRun.next(score);
        assertEquals("1/5", text(solution, R.id.ques_no));
        assertEquals(question1, text(solution, R.id.Question));
        assertSolves(question1, text(solution, R.id.Solution));

        topics = topics(first);
        assertEquals("2/15", ((TextView) topics.getAdapter().getView(0, null, topics).findViewById(R.id.score_value)).getText());
        tap(topics, 0);
        Intent next = shadowOf((Activity) topics.getContext()).getNextStartedActivity();
        assertEquals(5, next.getIntExtra("Number", 0));
        // The next round serves 5 questions. Q1, Q3 and Q5 are not yet right, so they come first,
        // followed by the new Q6 and Q7.
        assertEquals("1,3,5,6,7", String.join(",", next.getStringArrayExtra("Questions")));
    }

    @Test
    public void aCompletedTopicOffersAResetOfThatTopicOnly() throws Exception {
        FirstActivity first = AppRun.launchAccepted();
        String key = key("Training", "Topic='Ages'");
        // Three rounds of five right answers complete all 15 of Ages. Each round's key starts 5
        // letters further on, which holds only while the rounds serve questions in order.
        for (int round = 0; round < 3; round++) {
            AbsListView topics = topics(first);
            tap(topics, 0);
            play(AppRun.next((Activity) topics.getContext()), key.substring(5 * round), "rrrrr");
        }
        AbsListView topics = topics(first);
        tap(topics, 1);
        // One right answer in Average shows that the reset leaves other topics alone.
        play(AppRun.next((Activity) topics.getContext()), key("Training", "Topic='Average'"), "r");

        topics = topics(first);
        Activity select = (Activity) topics.getContext();
        // getChildAt reads the row actually on screen, which must change in place after the reset.
        assertEquals("15/15", ((TextView) topics.getChildAt(0).findViewById(R.id.score_value)).getText());
        // Clicking a completed topic offers a reset instead of starting a round.
        topics.performItemClick(topics.getChildAt(0), 0, 0);
        assertNull(shadowOf(select).getNextStartedActivity());
        assertTrue(AppRun.screen(select).contains("You've completed training in Ages. Do you wish to reset it?"));
        AppRun.click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("0/15", ((TextView) topics.getChildAt(0).findViewById(R.id.score_value)).getText());
        // A row drawn again, as when it scrolls back into view, shows the reset too.
        assertEquals("0/15", ((TextView) topics.getAdapter().getView(0, null, topics).findViewById(R.id.score_value)).getText());
        // Ages is back to zero, while Average keeps Score 1, Attempts 1 and question 1 right.
        assertEquals("Ages|0|0|0|0\nAverage|1|1|1|0",
                query("User_Data.db", "SELECT Topic,Score,Attempts,\"1\",\"15\" FROM Practice WHERE Topic IN ('Ages','Average')"));
    }

    /** Opens the challenge level list from the first screen. */
    private static Activity levels(FirstActivity first) throws Exception {
        first.challengeMode(null);
        return AppRun.next(first);
    }

    /** Plays a challenge level from a fresh level list; returns the score screen. */
    private static Activity level(FirstActivity first, int level, String marks) throws Exception {
        Activity game = levels(first);
        // Level n sits at list position n - 1.
        tap((AbsListView) game.findViewById(R.id.list), level - 1);
        return play(AppRun.next(game), key("Challenge", "Level='" + level + "'"), marks);
    }

    @Test
    public void challengeLevelsUnlockOneByOne() throws Exception {
        FirstActivity first = AppRun.launchAccepted();
        Activity game = levels(first);
        AbsListView list = game.findViewById(R.id.list);
        // There are 20 levels, and only level 1 is open at first.
        assertEquals(20, list.getAdapter().getCount());
        tap(list, 1);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("Complete the previous levels to unlock this level", ShadowToast.getTextOfLatestToast());

        tap(list, 0);
        Activity test = AppRun.next(game);
        assertEquals("1/10", text(test, R.id.ques_no));
        // Six right, three wrong and one skipped clear the level.
        Activity score = play(test, key("Challenge", "Level='1'"), "rrrrrrwww-");
        assertEquals("LEVEL 1 CLEARED", text(score, R.id.header));
        assertEquals("6/10", text(score, R.id.score));
        // Score row 6 opens question 7, which was one of the wrong ones.
        tap((AbsListView) score.findViewById(R.id.list), 6);
        Activity solution = AppRun.next(score);
        assertEquals("7/10", text(solution, R.id.ques_no));
        assertSolves(text(solution, R.id.Question), text(solution, R.id.Solution));

        score.onBackPressed();
        game = AppRun.next(score);
        list = game.findViewById(R.id.list);
        // A cleared level shows its best time in the list.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.best_time).getVisibility());
        tap(list, 1);
        assertEquals("2", shadowOf(game).getNextStartedActivity().getStringExtra("Topic"));
    }

    @Test
    public void aLevelKeepsItsBestScoreFromSixRight() throws Exception {
        FirstActivity first = AppRun.launchAccepted();
        // Five right out of ten does not clear the level, and nothing is saved.
        assertEquals("LEVEL 1 NOT CLEARED", text(level(first, 1, "rrrrrw"), R.id.header));
        assertEquals("", query("User_Data.db", "SELECT * FROM Challenge"));
        level(first, 1, "rrrrrr");
        level(first, 1, "rrrrrrrr");
        level(first, 1, "rrrrrrr");
        // Of the scores 6, 8 and 7, the best is kept, in a single row for level 1.
        assertEquals("1|8", query("User_Data.db", "SELECT Level,High_Score FROM Challenge"));
        Activity game = levels(first);
        // Level 3 stays locked, since level 2 was never cleared.
        tap((AbsListView) game.findViewById(R.id.list), 2);
        assertEquals("Complete the previous levels to unlock this level", ShadowToast.getTextOfLatestToast());
    }
}
