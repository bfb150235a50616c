/*
 * Lists fifteen numbered tests and starts the one the user picks in TestActivity. onCreate reads
 * the finished tests from QuizDatabase into parallel arrays and marks each one in `completed`,
 * indexed by test id minus one. ModeAdapter uses these to show the time and score on finished
 * rows. Until the "rate_app" preference is true, picking any test past the first two shows a
 * rating dialog instead. That dialog is prepared once in onCreate and shown on each such tap, and
 * its "Later" button starts the chosen test.
 */
package com.garlelio.aptitude;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import app.aptitude.NetworkChecker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class TestMode extends Activity {

    /**
     * The list has exactly fifteen fixed test labels, and list position p maps to topics[p] and to
     * test id p + 1.
     */
    private String[] topics =  {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15"};

    /**
     * Parallel to testIds: slot j holds the score and time of the finished test whose id is
     * testIds[j].
     */
    private String[] testScores, testTimes;

    private int[] testIds;

    private int testCount, selectedIndex;

    /**
     * Fifteen flags, one per test, with completed[id − 1] set when a saved row exists for that id.
     */
    private boolean[] completed;

    /**
     * True once the stored "rate_app" preference is set. While false, tests at position 2 and
     * beyond are gated behind the rating dialog.
     */
    private boolean rated;
    ListView listView;

    private AlertDialog.Builder builder;

    private AdRequest adRequest;

    /**
     * Only builds the dialog and keeps it in `builder`; it is shown later from the list click
     * handler. The same inflated dialogView is reused each time the builder is shown.
     */
    private void showRateDialog(final SharedPreferences.Editor editor) {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_rate, null);
        builder = new AlertDialog.Builder(TestMode.this);
        builder.setView(dialogView);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle("Pocket Aptitude");
        builder.setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                NetworkChecker ne = new NetworkChecker(getApplicationContext());
                Boolean isInternet = Boolean.valueOf(ne.isConnected());
                // The rating is recorded only when there is a connection, so an offline tap leaves
                // the gate in place and the dialog can appear again.
                if (isInternet.booleanValue()) {
                    editor.putBoolean("rate_app",true);
                    editor.commit();
                    startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.garlelio.aptitude")));
                    finish();
                } else {
                    // A view can have only one parent, and the builder reuses dialogView for every
                    // dialog it shows. Detaching it here, and in the other handlers, lets the next
                    // builder.show() attach it again without an exception.
                    if (dialogView.getParent() != null)
                        ((ViewGroup) dialogView.getParent()).removeView(dialogView);
                    Toast.makeText(getApplicationContext(), "No Network Connection",
                        Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (dialogView.getParent() != null)
                    ((ViewGroup)dialogView.getParent()).removeView(dialogView);
                Intent intent = new Intent(TestMode.this, TestActivity.class);
                intent.putExtra("Activity", "Test");
                intent.putExtra("Mode", "Test");
                // Starts the test that was tapped, using the index stored by the click handler
                // before the dialog was shown.
                intent.putExtra("Topic", topics[selectedIndex]);
                intent.putExtra("Completed", completed[selectedIndex]);
                startActivity(intent);
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (dialogView.getParent() != null)
                    ((ViewGroup)dialogView.getParent()).removeView(dialogView);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_testmode);
        // Ads
        AdView mAdView = (AdView) findViewById(R.id.ad);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.bringToFront();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                RelativeLayout content = (RelativeLayout) findViewById(R.id.content);
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                p.addRule(RelativeLayout.ABOVE, R.id.ad);
                content.setLayoutParams(p);
            }
        });
        SharedPreferences downloadPreference = getSharedPreferences("download_app", 0);
        final SharedPreferences.Editor editor = downloadPreference.edit();
        // Reads the stored flag so an earlier rating survives restarts; the dialog is prepared
        // only while it is still unset.
        boolean alreadyRated = downloadPreference.getBoolean("rate_app", false);
        if (alreadyRated)
            rated = true;
        if (!rated)
            showRateDialog(editor);
        QuizDatabase dbHelper = new QuizDatabase(this.getBaseContext(), "User_Data.db");
        dbHelper.createDatabase();
        dbHelper.open();
        Cursor cursor = dbHelper.getTests();
        testCount = cursor.getCount();
        dbHelper.close();
        testIds = new int[testCount];
        testScores = new String[testCount];
        testTimes = new String[testCount];
        int i = 0;
        // The cursor starts before its first row, so moveToNext visits every row once and i counts
        // up to testCount.
        while (cursor.moveToNext()) {
            testIds[i] = cursor.getInt(0);
            testScores[i] = cursor.getString(1);
            testTimes[i++] = cursor.getString(2);
        }
        cursor.close();
        // Every test starts as not done; then each saved id marks its own slot. Ids must lie in
        // 1–15, or the index goes out of range.
        completed = new boolean[15];
        for (int j = 0; j < 15; j++)
            completed[j] = false;
        for (int j = 0; j < testCount; j++)
            completed[testIds[j] - 1] = true;
        listView = (ListView) findViewById(R.id.list);
        ModeAdapter adapter = new ModeAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view,
                                    final int position, final long l) {
                // Stored so the dialog's "Later" button knows which test to start.
                selectedIndex = position;
                // Tests beyond the first two ask for a rating until the app is rated
                if (position >= 2 && !rated)
                    builder.show();
                else {
                    Intent intent = new Intent(TestMode.this, TestActivity.class);
                    intent.putExtra("Activity", "Test");
                    intent.putExtra("Mode", "Test");
                    intent.putExtra("Topic", topics[position]);
                    // Tells TestActivity whether this test already has a saved result.
                    intent.putExtra("Completed", completed[position]);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    public class ModeAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        ModeAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Always fifteen rows, whatever the number of finished tests.
            return 15;
        }

        @Override
        public Object getItem(int position) {
            return topics[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                new View(context);
                convertView = inflater.inflate(R.layout.list_practice, parent, false);
            }
            ImageView clock = (ImageView) convertView.findViewById(R.id.clock);
            TextView time = (TextView) convertView.findViewById(R.id.time);
            TextView score = (TextView) convertView.findViewById(R.id.score);
            ImageView scoreImage = (ImageView) convertView.findViewById(R.id.score_icon);
            // Finished rows look up the matching saved entry by id (position + 1) to show its time
            // and score.
            if (completed[position]) {
                for (int j = 0; j < testCount; j++)
                    if (testIds[j] == position + 1) {
                        clock.setVisibility(View.VISIBLE);
                        time.setVisibility(View.VISIBLE);
                        score.setVisibility(View.VISIBLE);
                        scoreImage.setVisibility(View.VISIBLE);
                        time.setText(testTimes[j]);
                        score.setText(testScores[j]);
                        break;
                    }
            } else {
                // Visibility is set on both branches because rows are recycled, so a row reused
                // from a finished test must hide the old time and score.
                clock.setVisibility(View.INVISIBLE);
                time.setVisibility(View.INVISIBLE);
                score.setVisibility(View.INVISIBLE);
                scoreImage.setVisibility(View.INVISIBLE);
            }
            TextView topic = (TextView) convertView.findViewById(R.id.text);
            topic.setText(topics[position]);
            return convertView;
        }
    }
}
