/*
 * Shows the user's saved test results as a list, newest first, and lets them clear that history or
 * share the app. onCreate reads every result row once through QuizDatabase into four parallel
 * arrays, and HistoryAdapter only reads those arrays when it draws rows. Tapping any row except
 * the newest loads that test's stored answers and choices by date, counts them and opens
 * ScoreActivity in "History" mode. The database is opened and closed around each use rather than
 * held open.
 */
package com.garlelio.aptitude;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class TestHistory extends Activity {

    /**
     * Parallel arrays with one slot per saved result: the same index gives the date, score, time
     * and percent of one test, and index 0 is always the newest row because onCreate fills them
     * from the last cursor row backwards.
     */
    private String[] dates, scores, times, percents;

    private int recordCount;

    private QuizDatabase dbHelper;

    /**
     * Asks for confirmation before anything is deleted; only the "Yes" button touches the
     * database.
     */
    public void clearHistory(View v) {
        final Context context = this;
        AlertDialog.Builder warning = new AlertDialog.Builder(context)
            .setMessage("Do you want to clear all History? The operation can't be reverted.")
            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dbHelper.open();
                    dbHelper.clearQuizData();
                    dbHelper.close();
                    // Closes the screen after clearing, because the arrays and the list still hold
                    // the old rows and would show data that no longer exists.
                    finish();
                }
            })
            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                // "No" has an empty handler, so the dialog just closes and nothing changes.
                public void onClick(DialogInterface dialog, int id) {}
            });
        warning.show();
    }

    /**
     * Turns a stored date into a short label, taking the day from characters 0–1 and the month
     * number from characters 3–4. For example, "07/03/..." gives "Mar 07". A month outside 1–12
     * throws an index error, and non-digits throw a NumberFormatException.
     */
    public String formatDate(String date) {
        String[] month = new String[] {
            "Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
        };
        int monthIndex = Integer.parseInt(date.substring(3, 5));
        return month[monthIndex - 1] + " " + date.substring(0, 2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_history);
        AdView mAdView = (AdView) findViewById(R.id.ad);
        final AdRequest adRequest = new AdRequest.Builder().build();
     	mAdView.loadAd(adRequest);
        mAdView.bringToFront();
        // The handler pins the content layout above the view with id ad so the list is not covered
        // by it.
        mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Keep the list above the ad banner
				RelativeLayout content = (RelativeLayout) findViewById(R.id.content);
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				p.addRule(RelativeLayout.ABOVE, R.id.ad);
				content.setLayoutParams(p);
			}
		});
        TextView tc = (TextView) findViewById(R.id.header);
        tc.setText("STATISTICS");
        dbHelper = new QuizDatabase(this.getApplicationContext(), "User_Data.db");
        dbHelper.open();
        Cursor cursor = dbHelper.getQuiz();
        // Every array is sized to the row count so each row gets one slot.
        recordCount = cursor.getCount();
        dates = new String[recordCount];
        times = new String[recordCount];
        scores = new String[recordCount];
        percents = new String[recordCount];
        // Newest entries first; with no rows there is nothing to read
        int i = 0;
        if (cursor.moveToLast()) do {
            dates[i] = cursor.getString(0);
            scores[i] = cursor.getString(1);
            times[i] = cursor.getString(2);
            String s = cursor.getString(3);
            // Column 3 holding "-" means there is no rank, so the percent column shows "-" as
            // well.
            if (s.equals("-"))
                percents[i] = "-";
            else {
                int total = Integer.parseInt(cursor.getString(4));
                // Percent of the column-4 total that the column-3 value beats, in integer maths.
                // For example, total 50 and value 10 give (50 + 1 − 10) × 100 / 50 = 82.
                percents[i] = Integer.toString((total + 1 - Integer.parseInt(s)) * 100 / total);
            }
            i++;
        } while (cursor.moveToPrevious());
        cursor.close();
        dbHelper.close();
        ListView listView = (ListView) findViewById(R.id.list);
        HistoryAdapter adapter = new HistoryAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Row 0 is the newest test, for which no detailed solutions are offered yet, so it
                // only shows a message.
                if (position == 0)
                    Toast.makeText(getApplicationContext(),
                        "Detailed Solutions will be available after you complete the next test.",
                        Toast.LENGTH_SHORT).show();
                else {
                    String selected_day = dates[position];
                    int[] flags = new int[10];
                    String[] answers, selected;
                    int noOfUnanswered = 0, noOfCorrect = 0, noOfIncorrect = 0;
                    dbHelper.open();
                    answers = dbHelper.getAnswersByDate(selected_day);
                    selected = dbHelper.getSelectedByDate(selected_day);
                    int[] time_array = dbHelper.getTimesByDate(selected_day);
                    dbHelper.close();
                    // Grades all ten questions. A stored choice of the literal string "null"
                    // counts as unanswered (flag 0), a choice equal to the answer counts as
                    // correct (flag 1), and anything else counts as incorrect (flag 2).
                    for (int j = 0; j < 10; j++) {
                        if (selected[j].equals("null")) {
                            flags[j] = 0;
                            noOfUnanswered++;
                        }
                        else if (selected[j].equals(answers[j])) {
                            flags[j] = 1;
                            noOfCorrect++;
                        }
                        else {
                            noOfIncorrect++;
                            flags[j] = 2;
                        }
                    }
                    // Counts are passed as floats in the order unanswered, correct, incorrect.
                    float values[] = {noOfUnanswered, noOfCorrect, noOfIncorrect};
                    Intent intent = new Intent(TestHistory.this, ScoreActivity.class);
                    // The test date doubles as the topic key, so ScoreActivity can look the test
                    // up again in History mode.
                    intent.putExtra("topic", selected_day);
                    intent.putExtra("mode", "History");
                    intent.putExtra("time_array", time_array);
                    intent.putExtra("flags", flags);
                    intent.putExtra("values", values);
                    intent.putExtra("number", 10);
                    startActivity(intent);
                }
            }
        });
    }

    public void shareIt(View v) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = 
        		"Sharpen your I.Q and improve your Aptitude skills with the latest Android App 'Pocket Aptitude' : https://play.google.com/store/apps/details?id=com.garlelio.aptitude";
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Aptitude Questions in your Pocket");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    public class HistoryAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        HistoryAdapter(final Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // One row per loaded result, so the list length always matches the arrays.
            return dates.length;
        }

        @Override
        public Object getItem(int position) {
            return dates[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when there is no recycled view; every field is rewritten
            // below, so reused rows never keep stale text.
            if (convertView == null) {
                new View(context);
                convertView = inflater.inflate(R.layout.list_tests, null);
            }
            TextView date = (TextView) convertView.findViewById(R.id.date);
            date.setText(formatDate(dates[position]));
            TextView score = (TextView) convertView.findViewById(R.id.score);
            // The score is shown out of a fixed 10 questions.
            score.setText(scores[position] + "/10");
            TextView time = (TextView) convertView.findViewById(R.id.time);
            time.setText(times[position]);
            TextView percent = (TextView) convertView.findViewById(R.id.percent);
            percent.setText(percents[position]);
            return convertView;
        }
    }
}
