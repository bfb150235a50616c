/*
 * Each test reaches the menu through an accepted launch, opens topics by tapping grid positions,
 * and drives the screens with clicks, synthetic touch events and looper time, then reads back
 * texts, background colours and drawn pixels. Native graphics mode lets DrawView render into a
 * real Bitmap, so pixel colours can be checked. Bookmarks and the last-read position persist
 * across screens within a test, and later steps of several tests rely on that; topic 0 counts 8
 * questions because the launch stores the update.
 */
package com.garlelio.aptitude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.aptitude.DrawView;

/** Study mode from the menu: questions, formulas, solutions, the scratch pad and bookmarks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudyModeTest {

    /**
     * launchAccepted is used so no licence dialog sits over the screens that follow.
     */
    private static MenuActivity menu() throws Exception {
        FirstActivity first = AppRun.launchAccepted();
        first.studyMode(null);
        return (MenuActivity) AppRun.next(first);
    }

    /** Taps the menu grid's item at the given position and returns the question screen it opens. */
    private static QuestionsActivity topic(MenuActivity menu, int position) throws Exception {
        GridView grid = menu.findViewById(R.id.grid);
        // performItemClick needs the item's view, so the adapter builds one with nothing to reuse;
        // the position also serves as the row id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return (QuestionsActivity) AppRun.next(menu);
    }

    /**
     * Idles after the click so posted work has run, and returns the activity so calls can be
     * chained.
     */
    private static Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppRun.idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int color(Activity activity, int id) {
        // Fails with a ClassCastException if the background is not a plain colour drawable.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    private static void swipe(Activity activity, float fromX, float toX) {
        View question = activity.findViewById(R.id.Question);
        int[] at = new int[2];
        question.getLocationInWindow(at);
        // The gesture runs along the vertical middle of the Question view, in window coordinates:
        // down, one midway move and up over 20 ms. fromX greater than toX swipes left, which moves
        // forward.
        float y = at[1] + question.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
        AppRun.idle();
    }

    private static void later() {
        // Advances the main looper clock by 600 ms so delayed posts run, such as the right answer
        // turning green after a wrong pick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void topicOpensAtLastReadQuestionAndAnswers() throws Exception {
        MenuActivity menu = menu();
        // The grid holds 30 topics; position 0 opens its first question of 8.
        assertEquals(30, ((GridView) menu.findViewById(R.id.grid)).getAdapter().getCount());
        QuestionsActivity q = topic(menu, 0);
        assertEquals("1/8", text(q, R.id.ques_no));
        assertEquals("What is 17 - 7?", text(q, R.id.Question));
        assertEquals("11", text(q, R.id.option_1));
        assertFalse(q.findViewById(R.id.Previous).isEnabled());
        // Clicks go to the option_N views, while colours are read from the optionN backgrounds; a
        // right pick turns green at once.
        click(q, R.id.option_4);
        assertEquals(q.getColor(R.color.green), color(q, R.id.option4));

        // Next resets the option backgrounds to turquoise.
        click(q, R.id.Next);
        assertEquals("2/8", text(q, R.id.ques_no));
        assertEquals("What is 17 x 12?", text(q, R.id.Question));
        assertEquals(q.getColor(R.color.turqoise), color(q, R.id.option4));
        // A wrong pick turns red at once, while the right option3 stays turquoise until later()
        // lets the delayed highlight run.
        click(q, R.id.option_1);
        assertEquals(q.getColor(R.color.red), color(q, R.id.option1));
        assertEquals(q.getColor(R.color.turqoise), color(q, R.id.option3));
        later();
        assertEquals(q.getColor(R.color.green), color(q, R.id.option3));

        // Swiping left from 2/8 gives 3/8; swiping right returns to 2/8, and Previous then gives
        // 1/8.
        swipe(q, 280, 40);
        assertEquals("3/8", text(q, R.id.ques_no));
        swipe(q, 40, 280);
        click(q, R.id.Previous);
        assertEquals("1/8", text(q, R.id.ques_no));

        // The go-to dialog has one cell per question; picking index 7 closes it and jumps to 8/8,
        // where Next is disabled.
        click(q, R.id.go_to);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.goto_grid);
        assertEquals(8, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(7, null, grid), 7, 7);
        assertFalse(dialog.isShowing());
        assertEquals("8/8", text(q, R.id.ques_no));
        assertTrue(text(q, R.id.Question).startsWith("A father is 30 years older than his son."));
        assertFalse(q.findViewById(R.id.Next).isEnabled());

        // Bookmarking the same question again is refused with a different toast.
        click(q, R.id.bookmark);
        assertEquals("Bookmark added", ShadowToast.getTextOfLatestToast());
        click(q, R.id.bookmark);
        assertEquals("Bookmark exists", ShadowToast.getTextOfLatestToast());

        // Reopening topic 0 resumes at the last question read, 8/8, while topic 7, not opened yet,
        // starts at 1/5.
        q.onBackPressed();
        assertTrue(q.isFinishing());
        assertEquals("8/8", text(topic(menu, 0), R.id.ques_no));
        assertEquals("1/5", text(topic(menu, 7), R.id.ques_no));
    }

    @Test
    public void formulaScreenShowsTopicFormulas() throws Exception {
        MenuActivity menu = menu();
        QuestionsActivity q = topic(menu, 0);
        // more shows the extra icon row, and the formula screen for topic 0 is titled AGES.
        click(q, R.id.more);
        assertEquals(View.VISIBLE, q.findViewById(R.id.more_icons).getVisibility());
        Activity formula = AppRun.next(click(q, R.id.formula));
        assertEquals("AGES", text(formula, R.id.topic));
        assertTrue(text(formula, R.id.formulas).startsWith("If a person is x years old now"));

        // performClick runs the listener even while the icon row is hidden, so topic 25's formulas
        // open without pressing more.
        formula = AppRun.next(click(topic(menu, 25), R.id.formula));
        assertEquals("RATIO", text(formula, R.id.topic));
        assertEquals("If a : b = c : d, then ad = bc.", text(formula, R.id.formulas));
    }

    @Test
    public void solutionScreenDecryptsAndActs() throws Exception {
        QuestionsActivity q = topic(menu(), 0);
        // The solution screen shows the stored solution in readable form, and Next is visible
        // because this is not the topic's last question.
        Activity s = AppRun.next(click(q, R.id.solution));
        assertEquals("What is 17 - 7?", text(s, R.id.Question));
        assertEquals("17 - 7 = 10.", text(s, R.id.Solution));
        assertEquals(View.VISIBLE, s.findViewById(R.id.Next).getVisibility());

        click(s, R.id.bookmark);
        assertEquals("Bookmark added", ShadowToast.getTextOfLatestToast());
        click(s, R.id.bookmark);
        assertEquals("Bookmark exists", ShadowToast.getTextOfLatestToast());

        // The shared text joins question and solution, with the heading Solution between blank
        // lines.
        Intent chooser = shadowOf(click(s, R.id.share)).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("What is 17 - 7?\n\nSolution:\n\n17 - 7 = 10.", share.getStringExtra(Intent.EXTRA_TEXT));
        // The scratch pad and formula screens also open from the solution screen.
        assertEquals("What is 17 - 7?", text(AppRun.next(click(s, R.id.scratch)), R.id.Question));
        assertEquals("AGES", text(AppRun.next(click(s, R.id.formula)), R.id.topic));

        // Next on a solution closes it and opens the following question, 2/8.
        click(s, R.id.Next);
        assertTrue(s.isFinishing());
        Activity second = AppRun.next(s);
        assertEquals("2/8", text(second, R.id.ques_no));
        assertEquals("What is 17 x 12?", text(second, R.id.Question));

        // The topic's last question has no Next, and a question from the update decrypts too.
        click(q, R.id.go_to);
        // q is still at 1/8, so the go-to dialog is used to reach question 8.
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.goto_grid);
        grid.performItemClick(grid.getAdapter().getView(7, null, grid), 7, 7);
        s = AppRun.next(click(q, R.id.solution));
        // The last question's solution, which came with the update, is readable too, and its Next
        // is invisible rather than gone.
        assertEquals("S + 30 - 5 = 4(S - 5), so S + 25 = 4S - 20, 3S = 45 and S = 15.", text(s, R.id.Solution));
        assertEquals(View.INVISIBLE, s.findViewById(R.id.Next).getVisibility());
    }

    private static View button(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches by text, ignoring case; get(0) throws if no view has the
        // label.
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    private static void stroke(DrawView view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Each stroke is a horizontal line at y 20 from fromX to toX: a down, two moves and an up,
        // 10 ms apart.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 20, 0));
    }

    /** Draws the view afresh and returns the colour at (x, 20). */
    private static int pixel(DrawView view, int x) {
        // A fresh 120 by 40 bitmap is drawn each call; reading at y 20 lands on the strokes' line.
        Bitmap bitmap = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, 20);
    }

    @Test
    public void scratchPadDrawsErasesAndClears() throws Exception {
        Activity pad = AppRun.next(click(topic(menu(), 0), R.id.scratch));
        assertEquals("What is 17 - 7?", text(pad, R.id.Question));
        DrawView draw = (DrawView) ((ViewGroup) pad.findViewById(R.id.drawview)).getChildAt(0);
        // The blank pad is white, and a stroke from 10 to 110 blackens x 80.
        assertEquals(Color.WHITE, pixel(draw, 80));
        stroke(draw, 10, 110);
        assertEquals(Color.BLACK, pixel(draw, 80));

        // An eraser stroke from 10 to 40 whitens x 25 but leaves x 80 black; back on the pencil, x
        // 25 turns black again.
        button(pad, "Eraser").performClick();
        stroke(draw, 10, 40);
        assertEquals(Color.WHITE, pixel(draw, 25));
        assertEquals(Color.BLACK, pixel(draw, 80));
        button(pad, "Pencil").performClick();
        stroke(draw, 10, 40);
        assertEquals(Color.BLACK, pixel(draw, 25));

        button(pad, "Eraser").performClick();
        // Clear whitens the whole pad, and the next stroke draws black even though the eraser was
        // selected last, so Clear also returns to the pencil.
        button(pad, "Clear").performClick();
        assertEquals(Color.WHITE, pixel(draw, 25));
        assertEquals(Color.WHITE, pixel(draw, 80));
        stroke(draw, 10, 110);
        assertEquals(Color.BLACK, pixel(draw, 80));
    }

    @Test
    public void bookmarksListAnswersMovesAndRemoves() throws Exception {
        MenuActivity menu = menu();
        // With no bookmarks the button only shows a toast and starts nothing.
        click(menu, R.id.bookmark);
        assertEquals("No Bookmarks", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        QuestionsActivity q = topic(menu, 0);
        click(q, R.id.bookmark);
        // Bookmarks questions 1 and 3: the chained clicks press Next twice, then bookmark.
        click(click(click(q, R.id.Next), R.id.Next), R.id.bookmark);
        // The bookmark screen numbers only the bookmarked questions, here 1/2 and 2/2.
        Activity b = AppRun.next(click(menu, R.id.bookmark));
        assertEquals("1/2", text(b, R.id.ques_no));
        assertEquals("What is 17 - 7?", text(b, R.id.Question));
        // Answers work as on the question screen: a wrong pick turns red at once and the right one
        // turns green after later().
        click(b, R.id.option_1);
        assertEquals(b.getColor(R.color.red), color(b, R.id.option1));
        later();
        assertEquals(b.getColor(R.color.green), color(b, R.id.option4));

        click(b, R.id.Next);
        assertEquals("2/2", text(b, R.id.ques_no));
        assertEquals("What is 24 + 4?", text(b, R.id.Question));
        // On the last bookmark Next is disabled; a right pick turns green at once, and swiping
        // right goes back to 1/2.
        assertFalse(b.findViewById(R.id.Next).isEnabled());
        click(b, R.id.option_2);
        assertEquals(b.getColor(R.color.green), color(b, R.id.option2));
        swipe(b, 40, 280);
        assertEquals("1/2", text(b, R.id.ques_no));

        // Opened from bookmarks, the solution screen hides Next and bookmark entirely.
        Activity s = AppRun.next(click(b, R.id.solution));
        assertEquals("17 - 7 = 10.", text(s, R.id.Solution));
        assertEquals(View.GONE, s.findViewById(R.id.Next).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.bookmark).getVisibility());

        // On this screen more removes the shown bookmark, so the reopened list holds only question
        // 3, as 1/1.
        click(b, R.id.more);
        assertEquals("Bookmark removed", ShadowToast.getTextOfLatestToast());
        b = AppRun.next(click(menu, R.id.bookmark));
        assertEquals("1/1", text(b, R.id.ques_no));
        assertEquals("What is 24 + 4?", text(b, R.id.Question));
    }
}
