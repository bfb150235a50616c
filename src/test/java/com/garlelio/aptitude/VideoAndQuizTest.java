/*
 * Robolectric tests for video mode, the weekly quiz, the test history and the leaderboard. Some
 * tests seed User_Data.db directly through userData and question, then open a screen with a
 * hand-built intent. Others go from the first screen through AppRun and a test server. Screens are
 * read through row, which draws a fresh list row, and text, which reads a TextView inside any
 * view. The video tests also switch the network off and on and point fetch addresses at servers
 * that fail.
 */
package com.garlelio.aptitude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;

import java.util.HashMap;

import app.aptitude.JsonPoster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Video mode, the weekly quiz, the test history and the leaderboard. */
@RunWith(RobolectricTestRunner.class)
public class VideoAndQuizTest {

    /**
     * Returns the player held by the screen's YouTubePlayerView, so tests can read what it was
     * told to play.
     */
    private static YouTubePlayerView.Player player(Activity video) {
        return ((YouTubePlayerView) video.findViewById(R.id.youtube_view)).getPlayer();
    }

    /**
     * Draws the row from the adapter instead of taking an on-screen child, so the list need not be
     * laid out.
     */
    private static View row(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void clickRow(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        list.performItemClick(row(activity, position), position, position);
        AppRun.idle();
    }

    private static int star(View row) {
        // Returns the resource id the star's background was made from, so a grey star can be told
        // from a yellow one.
        return shadowOf(row.findViewById(R.id.star).getBackground()).getCreatedFromResId();
    }

    /** The user database as the app creates it, opened for the rows a test puts in. */
    private static SQLiteDatabase userData() {
        Context app = RuntimeEnvironment.getApplication();
        // Creating, opening and closing through QuizDatabase makes the app's tables exist before
        // the raw inserts below.
        QuizDatabase quiz = new QuizDatabase(app, "User_Data.db").createDatabase();
        quiz.open();
        quiz.close();
        return SQLiteDatabase.openDatabase(app.getDatabasePath("User_Data.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    private static void question(SQLiteDatabase db, String date, int id, String answer, String selected) {
        // Supplies 11 values in the table's column order: date, id as text, question, four
        // options, answer, solution, selected answer and 30.
        db.execSQL("INSERT INTO Questions VALUES(?,?,?,?,?,?,?,?,?,?,?)", new Object[]{date, "" + id,
                "Question " + id + " of " + date, "One", "Two", "Three", "Four", answer, "Solution " + id,
                selected, 30});
    }

    @Test
    public void videoTopicOpensItsVideosAndPlaylistKeepsStars() throws Exception {
        FirstActivity first = AppRun.launchAccepted();
        // Video fetches the topics before starting anything, and idle lets that work finish.
        first.Video(null);
        AppRun.idle();
        VideoTopics topics = (VideoTopics) AppRun.next(first);
        assertEquals(20, ((ListView) topics.findViewById(R.id.list)).getAdapter().getCount());
        View trains = row(topics, 9);
        assertEquals("Trains", text(trains, R.id.topic));

        // play_all opens the topic's playlist directly, without going through the video list.
        trains.findViewById(R.id.play_all).performClick();
        VideoActivity playlist = (VideoActivity) AppRun.next(topics);
        assertEquals("PL-trains", player(playlist).getPlaylistId());

        clickRow(topics, 9);
        // peek leaves the intent queued for AppRun.next, while keeping a copy to reopen the same
        // list later.
        Intent listIntent = shadowOf(topics).peekNextStartedActivity();
        VideoList videos = (VideoList) AppRun.next(topics);
        assertEquals("TRAINS", text(videos.getWindow().getDecorView(), R.id.header));
        assertEquals("Trains Concepts", text(row(videos, 0), R.id.topic));
        // Star both videos, then take the star off the first one.
        View first0 = row(videos, 0);
        first0.findViewById(R.id.star).performClick();
        row(videos, 1).findViewById(R.id.star).performClick();
        // A second click on the same star takes it off again.
        first0.findViewById(R.id.star).performClick();

        // A new list built from the same intent must read the stars saved by the first one.
        VideoList again = (VideoList) AppRun.start(listIntent);
        assertEquals(R.drawable.grey_star, star(row(again, 0)));
        assertEquals(R.drawable.yellow_star, star(row(again, 1)));

        clickRow(again, 1);
        VideoActivity video = (VideoActivity) AppRun.next(again);
        assertEquals("vid-trains-2", player(video).getVideoId());
    }

    @Test
    public void videoFetchSaysOfflineOrFailed() throws Exception {
        FirstActivity first = AppRun.launchAccepted();
        ConnectivityManager manager = first.getSystemService(ConnectivityManager.class);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // No active network info makes the app treat the device as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        first.Video(null);
        AppRun.idle();
        assertEquals("Internet Connection Required!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(first).getNextStartedActivity());

        // Online, but nothing listens at the server address.
        shadowOf(manager).setActiveNetworkInfo(online);
        // Nothing listens on port 1 of localhost, so the connection fails.
        AppRun.set(FirstActivity.class, "videoTopicsUrl", "http://127.0.0.1:1/video_topics.php");
        first.Video(null);
        AppRun.idle();
        assertEquals("Unable to Fetch Data. Please try again!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(first).getNextStartedActivity());

        // A topic the server does not know.
        Intent intent = new Intent(first, VideoTopics.class);
        intent.putExtra("topics", new String[]{"Logarithms"});
        intent.putExtra("playlist", new String[]{"PL-logarithms"});
        VideoTopics topics = (VideoTopics) AppRun.start(intent);
        // Clears earlier toasts, so the next check cannot pass on the toast from before.
        ShadowToast.reset();
        clickRow(topics, 0);
        assertEquals("Unable to Fetch Data. Please try again!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(topics).getNextStartedActivity());

        // A topic the server knows but has no videos for opens an empty list.
        AppRun.set(VideoTopics.class, "detailsUrl", AppRun.serve("{\"success\":1,\"n\":0,\"videos\":[]}"));
        clickRow(topics, 0);
        VideoList videos = (VideoList) AppRun.next(topics);
        assertEquals(0, ((ListView) videos.findViewById(R.id.list)).getAdapter().getCount());

        // A failed call returns null, not the reply of the call before it.
        JsonPoster poster = new JsonPoster();
        HashMap<String, String> none = new HashMap<>();
        assertEquals(1, poster.makeHttpRequest(AppRun.SERVER.url("video_topics.php"), "POST", none).getInt("success"));
        assertNull(poster.makeHttpRequest(AppRun.SERVER.url("missing.php"), "POST", none));
        poster.makeHttpRequest(AppRun.SERVER.url("video_topics.php"), "POST", none);
        assertNull(poster.makeHttpRequest("http://127.0.0.1:1/video_topics.php", "POST", none));
    }

    @Test
    public void weeklyQuizShowsTheDatesQuestionsAndScoresOutOfTen() throws Exception {
        SQLiteDatabase db = userData();
        // A question on another date, which must not appear in the quiz for 15/03/2024.
        question(db, "08/03/2024", 1, "A", null);
        for (int i = 1; i <= 10; i++) {
            question(db, "15/03/2024", i, "A", null);
        }
        db.close();
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, TestActivity.class);
        intent.putExtra("Activity", "Test");
        intent.putExtra("Mode", "Quiz");
        intent.putExtra("Date", "15/03/2024");
        TestActivity test = (TestActivity) AppRun.start(intent);
        assertEquals("1/10", text(test.getWindow().getDecorView(), R.id.ques_no));
        assertEquals("Question 1 of 15/03/2024", text(test.getWindow().getDecorView(), R.id.Question));
        assertEquals("One", text(test.getWindow().getDecorView(), R.id.option_1));

        // option_1 is answer A and right for Q1. option_2 on Q2 is wrong.
        test.findViewById(R.id.option_1).performClick();
        test.findViewById(R.id.Next).performClick();
        assertEquals("Question 2 of 15/03/2024", text(test.getWindow().getDecorView(), R.id.Question));
        test.findViewById(R.id.option_2).performClick();
        // Stopping at Q2 leaves Q3 to Q10 unanswered, and none of them count, giving 1/10.
        test.findViewById(R.id.stop).performClick();
        AppRun.click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        ScoreActivity score = (ScoreActivity) AppRun.next(test);
        assertEquals("1/10", text(score.getWindow().getDecorView(), R.id.score));
    }

    @Test
    public void historyListsNewestFirstOpensOlderScoresAndSolutionsAndClears() throws Exception {
        SQLiteDatabase db = userData();
        db.execSQL("INSERT INTO Quiz VALUES('01/03/2024','7','05:00','10','50')");
        db.execSQL("INSERT INTO Quiz VALUES('08/03/2024','5','06:00','-','-')");
        for (int i = 1; i <= 10; i++) {
            // Questions 1 to 7 are answered A, which is right. Questions 8 and 9 are answered B,
            // and question 10 stores the text "null".
            question(db, "01/03/2024", i, "A", i <= 7 ? "A" : i == 10 ? "null" : "B");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestHistory.class);
        TestHistory history = (TestHistory) AppRun.start(intent);
        View newest = row(history, 0);
        // Dates stored as day/month/year are shown as month and day, with the newest first.
        assertEquals("Mar 08", text(newest, R.id.date));
        assertEquals("5/10", text(newest, R.id.score));
        assertEquals("-", text(newest, R.id.percent));
        View older = row(history, 1);
        assertEquals("Mar 01", text(older, R.id.date));
        assertEquals("7/10", text(older, R.id.score));
        assertEquals("05:00", text(older, R.id.time));
        assertEquals("82", text(older, R.id.percent));

        // The newest result's solutions are held back: a toast is shown and nothing opens.
        clickRow(history, 0);
        assertEquals("Detailed Solutions will be available after you complete the next test.",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(history).getNextStartedActivity());

        clickRow(history, 1);
        ScoreActivity score = (ScoreActivity) AppRun.next(history);
        assertEquals("7/10", text(score.getWindow().getDecorView(), R.id.score));
        // Score row 2 opens question 3's solution.
        clickRow(score, 2);
        Test_Solution solution = (Test_Solution) AppRun.next(score);
        View screen = solution.getWindow().getDecorView();
        assertEquals("3/10", text(screen, R.id.ques_no));
        assertEquals("Question 3 of 01/03/2024", text(screen, R.id.Question));
        assertEquals("Solution 3", text(screen, R.id.Solution));

        history.findViewById(R.id.clear).performClick();
        AppRun.click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        // db is still open and must see both tables emptied by the clear.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "Quiz") + DatabaseUtils.queryNumEntries(db, "Questions"));
        assertTrue(history.isFinishing());
        db.close();
        // With no saved results the screen opens with an empty list.
        history = (TestHistory) AppRun.start(intent);
        assertEquals(0, ((ListView) history.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void leaderboardNumbersTheWeeksNames() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaderBoard.class);
        intent.putExtra("Date", "15/03/2024");
        intent.putExtra("Names", new String[]{"Asha", "Ben"});
        LeaderBoard board = (LeaderBoard) AppRun.start(intent);
        assertEquals("Week 15/03/2024", text(board.getWindow().getDecorView(), R.id.header));
        // Each name is prefixed with its position plus one, in array order.
        assertEquals("1. Asha", text(row(board, 0), R.id.name));
        assertEquals("2. Ben", text(row(board, 1), R.id.name));
    }
}
