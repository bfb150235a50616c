/*
 * Manages the app's SQLite files. createDatabase makes sure a file of the given name exists under
 * the package's databases directory, copying it byte for byte from the asset of the same name when
 * it is missing; openDatabase then opens that file directly. onUpgrade moves User_Data.db forward
 * step by step, with no break between cases, so starting at version N runs every later step.
 * onCreate does nothing, so a brand-new empty database gets no tables from this class.
 */
package app.aptitude;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UserDataHelper extends SQLiteOpenHelper {
    /**
     * Static and rewritten by every constructor, so all instances share the path built from the
     * most recent context's package name.
     */
    private static String databasePath = null;
    private String databaseName;
    private final Context context;
    private SQLiteDatabase database;

    public void onCreate(SQLiteDatabase db) {
    }

    public UserDataHelper(Context context, String databaseName, int version) {
        super(context, databaseName, null, version);
        // Taken from the context so that it matches where SQLiteOpenHelper keeps its files.
        databasePath = context.getDatabasePath(databaseName).getParent() + "/";
        this.databaseName = databaseName;
        this.context = context;
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String[] abpTopics;
        String[] bcTopics;
        // Only User_Data.db has upgrade steps; for any other name a version bump changes nothing.
        if (this.databaseName.equals("User_Data.db")) {
            // With no breaks, an old version of 2 runs cases 2 through 9 in order, and version 1
            // also creates Practice first; 0 or any value from 10 up matches no case.
            switch (oldVersion) {
            case 1:
                abpTopics = new String[]{"Ages", "Average", "Percentage", "Area & Volume", "Interest", "Boats & Streams", "Time & Distance", "Number Series", "Mixtures", "Trains", "Numbers", "Time & Work", "Partnership", "Probability", "Pipes & Cisterns", "Profit & Loss", "Permutations", "Races & Games", "Ratio & Proportion", "Fractions"};
                // Practice holds one row per topic with score, attempts, average time and fifteen
                // counters named '1' to '15', all starting at zero.
                db.execSQL("CREATE TABLE 'Practice' ('Topic' CHAR,'Score' INTEGER DEFAULT (null) ,'Attempts' INTEGER DEFAULT (null) ,'Avg Time' CHAR DEFAULT (null) ,'1' INTEGER DEFAULT (0) ,'2' INTEGER DEFAULT (0) ,'3' INTEGER DEFAULT (0) ,'4' INTEGER DEFAULT (0) ,'5' INTEGER DEFAULT (0) ,'6' INTEGER DEFAULT (0) ,'7' INTEGER DEFAULT (0) ,'8' INTEGER DEFAULT (0) ,'9' INTEGER DEFAULT (0) ,'10' INTEGER DEFAULT (0) ,'11' INTEGER DEFAULT (0) ,'12' INTEGER DEFAULT (0) ,'13' INTEGER DEFAULT (0) ,'14' INTEGER DEFAULT (0) ,'15' INTEGER DEFAULT (0) )");
                for (String topic : abpTopics) {
                    // Each row gives nineteen values, matching the nineteen columns that exist at
                    // this step.
                    db.execSQL("INSERT INTO Practice VALUES('" + topic + "',0,0,'0',0,0,0,0,0,0,0,0,0,0,0,0,0,0,0)");
                }
            case 2:
                bcTopics = new String[]{"Calendar", "Clock", "Cubes", "HCF & LCM", "Surds & Indices"};
                // The bound 5 is the length of bcTopics; adding a topic means changing both.
                for (int i = 0; i < 5; i++) {
                    db.execSQL("INSERT INTO Practice VALUES('" + bcTopics[i] + "',0,0,'0',0,0,0,0,0,0,0,0,0,0,0,0,0,0,0)");
                }
                // Added after the inserts above, so those rows and all earlier ones get '1' for
                // LastRead.
                db.execSQL("ALTER TABLE Practice ADD COLUMN LastRead CHAR DEFAULT('1')");
                // Scores must exist at this point, since SQLite raises an error on DROP TABLE for
                // a missing table, and that error ends the upgrade.
                db.execSQL("DROP TABLE Scores");
                db.execSQL("CREATE TABLE 'Questions' ('Date' CHAR, 'Ques_id' CHAR, 'Question' CHAR, 'Option_1' CHAR, 'Option_2' CHAR, 'Option_3' CHAR, 'Option_4' CHAR, 'Answer' CHAR, 'Solution' CHAR, 'Selected' CHAR, 'Time' INTEGER)");
                db.execSQL("CREATE TABLE 'Quiz' ('Date' CHAR, 'Score' CHAR, 'Time' CHAR, 'Rank' CHAR, 'Count' CHAR)");
            case 3:
                // Recreating Quiz with the same columns empties it.
                db.execSQL("DROP TABLE Quiz");
                db.execSQL("CREATE TABLE 'Quiz' ('Date' CHAR, 'Score' CHAR, 'Time' CHAR, 'Rank' CHAR, 'Count' CHAR)");
            case 4:
                // Removes all rows from Questions and Quiz but keeps both tables.
                db.execSQL("DELETE FROM Questions");
                db.execSQL("DELETE FROM Quiz");
            case 5:
                // Case 2 already inserts a Surds & Indices row, so an upgrade from version 2 or
                // lower leaves two such rows. From here on each row gives twenty values, because
                // LastRead exists and Video is added only in case 8.
                db.execSQL("INSERT INTO Practice VALUES('Surds & Indices',0,0,'0',0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,'1')");
            case 6:
                db.execSQL("INSERT INTO Practice VALUES('Logarithms',0,0,'0',0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,'1')");
            case 7:
                db.execSQL("INSERT INTO Practice VALUES('Square Root & Cube Root',0,0,'0',0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,'1')");
            case 8:
                // Existing rows get an empty string for Video.
                db.execSQL("ALTER TABLE Practice ADD COLUMN Video CHAR DEFAULT('')");
            case 9:
                db.execSQL("CREATE TABLE 'Test' ('Level' CHAR, 'High_Score' CHAR, 'Best_Time' CHAR)");
            }
        }
    }

    private boolean checkDatabaseExists() {
        // Checks the file on disk, whether or not the helper has opened it.
        return new File(databasePath + this.databaseName).exists();
    }

    private void copyDatabaseFromAssets() throws IOException {
        InputStream assetsStream = this.context.getAssets().open(this.databaseName);
        // Overwrites any file at the target path; the loop stops at the first read that returns no
        // bytes (-1 at end of stream).
        OutputStream dbStream = new FileOutputStream(databasePath + this.databaseName);
        byte[] buffer = new byte[1024];
        while (true) {
            int length = assetsStream.read(buffer);
            if (length > 0) {
                dbStream.write(buffer, 0, length);
            } else {
                dbStream.flush();
                dbStream.close();
                assetsStream.close();
                return;
            }
        }
    }

    public void createDatabase() throws IOException {
        // Opening an existing file this way runs onUpgrade when its stored version is lower than
        // the one passed to the constructor.
        if (checkDatabaseExists()) {
            getWritableDatabase();
        }
        if (!checkDatabaseExists()) {
            // getReadableDatabase creates the file and its directory, and close releases it so the
            // asset copy can overwrite it.
            getReadableDatabase();
            close();
            try {
                copyDatabaseFromAssets();
            } catch (IOException e) {
                // An IOException becomes an Error, which ordinary catch (Exception) blocks do not
                // handle.
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }

    public boolean openDatabase() {
        // Opened read-write, and a missing file is created empty instead of failing.
        this.database = SQLiteDatabase.openDatabase(databasePath + this.databaseName, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        // SQLiteDatabase.openDatabase throws on failure rather than returning null, so this is
        // true whenever the call returns.
        return this.database != null;
    }

    public synchronized void close() {
        // Closes the handle from openDatabase as well as any handle the helper holds.
        if (this.database != null) {
            this.database.close();
        }
        super.close();
    }
}
