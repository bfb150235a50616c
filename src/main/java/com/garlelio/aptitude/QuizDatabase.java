/*
 * Wraps one SQLite database file, chosen by the name passed to the constructor, behind query and
 * update methods. The constructor derives a version number and builds a UserDataHelper.
 * createDatabase and then open must run before any query, because open is the only place the db
 * field is set. Practice rows keyed by Topic hold per-topic counters, a LastRead marker and a
 * comma-separated Video list that addVideo, removeVideo and loadVideoFlags read and rewrite.
 * Methods that return a Cursor leave closing it to the caller; the others close their own cursors.
 */
package com.garlelio.aptitude;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.aptitude.UserDataHelper;

import java.io.IOException;

public class QuizDatabase {
    /**
     * Static, so each constructor call overwrites it for every instance; its only use is as the
     * argument passed to the helper.
     */
    private static int dbVersion = 1;
    private final Context context;
    /**
     * Null until open() runs, and every query method dereferences it.
     */
    private SQLiteDatabase db;
    private UserDataHelper helper;

    public QuizDatabase(Context context, String db) {
        this.context = context;
        // Any name other than "Aptitude_Questions.db" gets version 10, so "User_Data.db" yields 10
        // and "Aptitude_Questions.db" yields 1.
        dbVersion = (db.equals("Aptitude_Questions.db")) ? 1 : 10;
        helper = new UserDataHelper(context, db, dbVersion);
    }

    public Cursor getPracticeScores() {
        // The cursor comes back on its first row, or past the end when Practice has no rows; the
        // caller closes it.
        Cursor cursor = db.rawQuery("SELECT Score FROM Practice", null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Returns one flag per video index, and each index listed in the topic's Video column becomes
     * true. For "0,3" with length 5 the result is true, false, false, true, false.
     */
    public boolean[] loadVideoFlags(String topic, int length) {
        boolean[] videoIds = new boolean[length];
        for (int i = 0; i < length; i++) {
            videoIds[i] = false;
        }

        String queryString = "SELECT Video FROM Practice WHERE Topic=?";
        Cursor cursor = db.rawQuery(queryString, new String[]{topic});
        // Assumes the topic has a Practice row; with none, getString on the empty cursor throws.
        cursor.moveToFirst();
        String videoTuple = cursor.getString(0);
        cursor.close();
        // An empty Video value means nothing is bookmarked, so every flag stays false; splitting
        // "" would give one empty token that parseInt rejects.
        if (!videoTuple.equals("")) {
            String[] videoTokens = videoTuple.split(",");
            for (String videoToken : videoTokens) {
                videoIds[Integer.parseInt(videoToken)] = true;
            }
        }
        return videoIds;
    }

    /**
     * Sets db from the helper's readable database after the helper's openDatabase and close calls;
     * this must run before any other method here.
     */
    public QuizDatabase open() throws SQLException {
        try {
            helper.openDatabase();
            helper.close();
            db = helper.getReadableDatabase();
            return this;
        } catch (SQLException e) {
            throw e;
        }
    }

    /**
     * Deletes every Bookmarks row matching both the question id and the topic; if no row matches,
     * nothing happens and no error is raised.
     */
    public void removeBookmark(String question_id, String topic) {
        try {
            String sql = "DELETE FROM Bookmarks "
                    + "WHERE Ques_id=? "
                    + "AND Topic=?";
            db.execSQL(sql, new Object[]{question_id, topic});
        } catch (SQLException e) {
            throw e;
        }
    }

    /**
     * Rewrites the topic's Video list without vidNo. Every matching token is dropped, and a number
     * that isn't present leaves the list unchanged. For "0,3,5" and vidNo 3 the stored value
     * becomes "0,5".
     */
    public void removeVideo(String topic, int vidNo) {
        String queryString = "SELECT Video FROM Practice WHERE Topic=?";
        Cursor cursor = db.rawQuery(queryString, new String[]{topic});
        cursor.moveToFirst();
        String videoTuple = cursor.getString(0);
        cursor.close();
        String[] videoTokens = videoTuple.split(",");
        // Rebuild the list without the removed video number
        StringBuilder remaining = new StringBuilder();
        for (String videoToken : videoTokens) {
            if (!videoToken.equals(Integer.toString(vidNo))) {
                // A comma goes only between kept tokens, so the result never starts with one.
                // Removing the only entry stores "", which loadVideoFlags and addVideo treat as an
                // empty list.
                if (remaining.length() > 0) {
                    remaining.append(",");
                }
                remaining.append(videoToken);
            }
        }
        String modifiedTuple = remaining.toString();
        queryString = "UPDATE Practice SET Video=? WHERE Topic=?";
        db.execSQL(queryString, new Object[]{modifiedTuple, topic});
    }

    /**
     * Builds SET Attempts=0, Score=0, 'Avg Time'='0','1'=0,...,'15'=0 for the given topic's row.
     */
    public void resetPractice(String topic) {
        String queryString = "UPDATE Practice SET Attempts=0, Score=0, 'Avg Time'='0',";
        // The column names '1' to '15' are fixed, and the comma is skipped after the last one so
        // the SET list runs straight into WHERE.
        for (int i = 1; i <= 15; i++) {
            queryString += "'" + i + "'=0";
            if (i < 15) {
                queryString += ",";
            }
        }
        queryString += " WHERE Topic=?";
        db.execSQL(queryString, new Object[]{topic});
    }

    public void addBookmark(String question_id, String topic) {
        try {
            // VALUES(?,?) is positional, so Bookmarks must have exactly two columns, question id
            // first and topic second.
            String sql = "INSERT INTO Bookmarks "
                    + "VALUES(?,?)";
            db.execSQL(sql, new Object[]{question_id, topic});
        } catch (SQLException e) {
            throw e;
        }
    }

    public void setLastRead(String topic, String q_id) {
        // Stores the question id as the topic's LastRead value, which getLastRead returns.
        String sql = "UPDATE Practice SET LastRead=?"
                + " WHERE Topic=?";
        db.execSQL(sql, new Object[]{q_id, topic});
    }

    /**
     * Appends vidNo to the topic's Video list without checking whether it is already there: ""
     * becomes "4" and "0,3" becomes "0,3,4".
     */
    void addVideo(String topic, int vidNo) {
        String queryString = "SELECT Video FROM Practice WHERE Topic=?";
        Cursor cursor = db.rawQuery(queryString, new String[]{topic});
        cursor.moveToFirst();
        String videoTuple = cursor.getString(0);
        cursor.close();
        videoTuple = (videoTuple.equals("")) ? (Integer.toString(vidNo)) :
                (videoTuple + "," + Integer.toString(vidNo));
        queryString = "UPDATE Practice SET Video=? WHERE Topic=?";
        db.execSQL(queryString, new Object[]{videoTuple, topic});
    }

    private static String quoteName(String name) {
        // Table and column names can't be bound as parameters, so they are wrapped in single
        // quotes with any inner quote doubled; "it's" becomes "'it''s'".
        return "'" + name.replace("'", "''") + "'";
    }

    /**
     * Updates the question row when its id already exists in the given table, and otherwise
     * inserts a new row with the same fields plus the id.
     */
    public void saveQuestion(String table, String questionId, String question, String optionA, String optionB, String optionC,
                             String optionD, String answer, String solution) {
        String queryString = "SELECT Question FROM " + quoteName(table) + " WHERE Ques_ID=?";
        Cursor cursor = db.rawQuery(queryString, new String[]{questionId});
        // moveToFirst is true only when a row matched, and the cursor is closed before any write.
        boolean exists = cursor.moveToFirst();
        cursor.close();
        if (exists) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("Question", question);
            contentValues.put("Option_1", optionA);
            contentValues.put("Option_2", optionB);
            contentValues.put("Option_3", optionC);
            contentValues.put("Option_4", optionD);
            contentValues.put("Answer", answer);
            contentValues.put("Solution", solution);
            // SQLite column names are case-insensitive, so Ques_id here matches the Ques_ID used
            // in the lookup.
            db.update(quoteName(table), contentValues, "Ques_id=?", new String[]{questionId});
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("Ques_id", questionId);
            contentValues.put("Question", question);
            contentValues.put("Option_1", optionA);
            contentValues.put("Option_2", optionB);
            contentValues.put("Option_3", optionC);
            contentValues.put("Option_4", optionD);
            contentValues.put("Answer", answer);
            contentValues.put("Solution", solution);
            db.insert(quoteName(table), null, contentValues);
        }
    }

    /**
     * Increments Attempts, adds length to Score and sets the first length section columns to 1.
     * sections[0] is used unconditionally, so length must be at least 1 and no larger than
     * sections.length. For length 2 and sections "3","7" the SQL is SET Attempts=Attempts+1,
     * Score=Score+2, '3'=1, '7'=1 WHERE Topic=?.
     */
    public void recordAttempt(String topic, String[] sections, int length) {
        String queryString = "UPDATE Practice SET Attempts=Attempts+1, Score=Score+" + length + ","
                + " " + quoteName(sections[0]) + "=1";
        for (int i = 1; i < length; i++) {
            queryString += ", " + quoteName(sections[i]) + "=1";
        }
        queryString += " WHERE Topic=?";
        db.execSQL(queryString, new Object[]{topic});
    }

    public void insertRow(String table, String topic, String level, String score) {
        try {
            String sql = "INSERT INTO " + table
                    + " VALUES(?,?,?)";
            // Inserts three positional values into the named table. An SQLException is printed and
            // not rethrown, so the caller can't tell whether the row was written.
            db.execSQL(sql, new Object[]{topic, level, score});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void markModified() {
        // Sets every Last_Modified row to SQLite's CURRENT_TIMESTAMP, a UTC "YYYY-MM-DD HH:MM:SS"
        // text that getLastModified reads back.
        db.execSQL("UPDATE Last_Modified SET Date=CURRENT_TIMESTAMP");
    }

    public boolean isBookmarked(String question_id, String topic) {
        String sql = "SELECT * FROM Bookmarks "
                + "WHERE Ques_id=? "
                + "AND Topic=?";
        Cursor cursor = db.rawQuery(sql, new String[]{question_id, topic});
        // True when at least one matching bookmark row exists.
        boolean check = cursor.moveToFirst();
        cursor.close();
        return check;
    }

    public boolean matchesQuestionCount(String NoOfQues, String table) {
        String sql = "SELECT Ques_id FROM " + quoteName(table);
        Cursor cursor = db.rawQuery(sql, null);
        int count = cursor.getCount();
        cursor.close();
        // Compares decimal text, so "12" matches 12 rows but "012" does not.
        if (Integer.toString(count).equals(NoOfQues))
            return true;
        return false;
    }

    public void clearQuizData() {
        // Removes every row of Questions and Quiz, the tables read by the date-based getters and
        // getQuiz.
        db.execSQL("DELETE FROM Questions");
        db.execSQL("DELETE FROM Quiz");
    }

    public void close() {
        // Closing the helper also ends db's usefulness; open() must run again before further
        // queries.
        helper.close();
    }

    public QuizDatabase createDatabase() {
        try {
            helper.createDatabase();
            return this;
        } catch (IOException mIOException) {
            // The checked IOException becomes an Error, which catch blocks for Exception do not
            // intercept.
            throw new Error("UnableToCreateDatabase");
        }
    }

    public void updateScore(String table, String level, String score, String time) {
        // Sets High_Score and Best_Time on each row of the given table whose Level matches.
        String sql = "UPDATE " + table + " SET "
                + "High_Score=?,"
                + "Best_Time=?"
                + " WHERE Level=?";
        db.execSQL(sql, new Object[]{score, time, level});
    }

    public Cursor getBookmarks() throws SQLException {
        Cursor mCursor;
        try {
            String sql = "SELECT * FROM Bookmarks";
            mCursor = db.rawQuery(sql, null);
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
            // Left on its first row; the caller owns and closes the cursor.
            return mCursor;
        } catch (SQLException e) {
            throw e;
        }
    }

    public Cursor getTests() {
        // Unlike most getters here, this returns the cursor before its first row, so callers must
        // move it themselves.
        return db.rawQuery("SELECT * FROM Test", null);
    }

    /**
     * Collects the Answer column of every Questions row with that date, in cursor order. The array
     * length equals the row count, so it is empty when no row matches.
     */
    public String[] getAnswersByDate(String date) {
        String queryString = "SELECT Answer FROM Questions WHERE Date = ?";
        Cursor cursor = db.rawQuery(queryString, new String[]{date});
        String[] answers = new String[cursor.getCount()];
        int j = 0;
        // A fresh cursor starts before the first row, so moveToNext visits each row exactly once.
        while (cursor.moveToNext()) {
            answers[j] = cursor.getString(0);
            j++;
        }
        cursor.close();
        return answers;
    }

    public int getChallengeLevelCount() {
        Cursor cursor = db.rawQuery("SELECT Level FROM Challenge", null);
        int count = cursor.getCount();
        cursor.close();
        // Returns the row count plus one, so 4 Challenge rows give 5; it counts rows, not distinct
        // levels.
        return count + 1;
    }

    public Cursor getFormula(String topic) throws SQLException {
        Cursor mCursor;
        try {
            String sql = "SELECT Formula FROM FORMULAS where Topic=?";
            mCursor = db.rawQuery(sql, new String[]{topic});
            if (mCursor != null) {
                // On a fresh cursor moveToNext lands on the first row, the same effect as
                // moveToFirst.
                mCursor.moveToNext();
            }
            return mCursor;
        } catch (SQLException e) {
            throw e;
        }
    }

    public Cursor getChallenge(String ques_id, String level) throws SQLException {
        Cursor mCursor;
        try {
            String sql = "SELECT * FROM Challenge where Ques_id=? AND Level=?";
            mCursor = db.rawQuery(sql, new String[]{ques_id, level});
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
            return mCursor;
        } catch (SQLException e) {
            throw e;
        }
    }

    public Cursor getQuiz() throws SQLException {
        Cursor mCursor;
        try {
            String sql = "SELECT * FROM Quiz";
            mCursor = db.rawQuery(sql, null);
            // Returned unpositioned, like getTests.
            return mCursor;
        } catch (SQLException e) {
            throw e;
        }
    }

    public String getLastRead(String topic) {
        String sql = "Select LastRead from Practice where Topic=?";
        Cursor cursor = db.rawQuery(sql, new String[]{topic});
        cursor.moveToFirst();
        // Throws if the topic has no Practice row, because the cursor has no first row to read.
        String lastRead = cursor.getString(0);
        cursor.close();
        return lastRead;
    }

    public String getLastModified() {
        Cursor cursor = db.rawQuery("SELECT Date FROM Last_Modified", null);
        cursor.moveToFirst();
        String lastModified = cursor.getString(0);
        cursor.close();
        return lastModified;
    }

    public int countQuestions(String table) {
        String queryString = "SELECT Ques_id FROM "
                + quoteName(table);
        Cursor cursor = db.rawQuery(queryString, null);
        // Counts every row of the quoted table and returns the number itself, where
        // matchesQuestionCount compares it to text.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public Cursor getTraining(String ques_id, String topic) throws SQLException {
        Cursor mCursor;
        try {
            String sql = "SELECT * FROM Training where Topic=? AND Ques_id=?";
            // Arguments bind in query order: topic first, then question id.
            mCursor = db.rawQuery(sql, new String[]{topic, ques_id});
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
            return mCursor;
        } catch (SQLException e) {
            throw e;
        }
    }

    public Cursor getTest(String ques_id, String max_level) throws SQLException {
        Cursor mCursor;
        try {
            String sql = "SELECT * FROM Test where Ques_id=? AND Level=?";
            mCursor = db.rawQuery(sql, new String[]{ques_id, max_level});
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
            return mCursor;
        } catch (SQLException e) {
            throw e;
        }
    }

    /**
     * The table name goes through quoteName, and the cursor comes back on the matching row if
     * there is one.
     */
    Cursor getQuestionsFromTable(String ques_id, String table) throws SQLException {
        Cursor mCursor;
        try {
            String sql = "SELECT * FROM " + quoteName(table) + " where Ques_id=?";
            mCursor = db.rawQuery(sql, new String[]{ques_id});
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
            return mCursor;
        } catch (SQLException e) {
            throw e;
        }
    }

    public Cursor getPractice(String topic) {
        String queryString = "SELECT * FROM Practice WHERE Topic=?";
        Cursor cursor = db.rawQuery(queryString, new String[]{topic});
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    Cursor getQuestion(String ques_id, String date) throws SQLException {
        Cursor mCursor;
        try {
            // Same query as getQuestions; SQLite reads the single-quoted name in FROM as the table
            // name.
            String sql = "SELECT * FROM 'Questions' where Ques_id=?"
                    + " AND Date=?";
            mCursor = db.rawQuery(sql, new String[]{ques_id, date});
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
            return mCursor;
        } catch (SQLException e) {
            throw e;
        }
    }

    public Cursor getChallenges() throws SQLException {
        Cursor mCursor;
        try {
            String sql = "SELECT * FROM Challenge";
            mCursor = db.rawQuery(sql, null);
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
            return mCursor;
        } catch (SQLException e) {
            throw e;
        }
    }

    public String[] getSelectedByDate(String date) {
        String queryString = "SELECT Selected FROM Questions WHERE Date = ?";
        Cursor cursor = db.rawQuery(queryString, new String[]{date});
        // Same row selection as getAnswersByDate, returning the Selected column instead.
        String[] selected = new String[cursor.getCount()];
        int j = 0;
        while (cursor.moveToNext()) {
            selected[j] = cursor.getString(0);
            j++;
        }
        cursor.close();
        return selected;
    }

    public Cursor getQuestions(String ques_id, String date) throws SQLException {
        Cursor mCursor;
        try {
            String sql = "SELECT * FROM Questions where Ques_id=?"
                    + " AND Date=?";
            mCursor = db.rawQuery(sql, new String[]{ques_id, date});
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
            return mCursor;
        } catch (SQLException e) {
            throw e;
        }
    }

    public int[] getTimesByDate(String date) {
        String queryString = "SELECT Time FROM Questions WHERE Date = ?";
        Cursor cursor = db.rawQuery(queryString, new String[]{date});
        int[] times = new int[cursor.getCount()];
        int j = 0;
        while (cursor.moveToNext()) {
            // One int per matching row, read with getInt.
            times[j] = cursor.getInt(0);
            j++;
        }
        cursor.close();
        return times;
    }
}
