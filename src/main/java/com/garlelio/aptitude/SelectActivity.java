/*
 * Lists twenty practice topics, each with a score bar, and starts a training test for the topic
 * the user picks. onCreate reads one stored score per topic from User_Data.db into scores and
 * works out the bar width from the screen width. It then binds TopicAdapter, which builds each row
 * from the parallel icons, scores and titles arrays by index. A click reads that topic's practice
 * row, gathers up to five unsolved question numbers and launches TestActivity. When none remain,
 * it offers to reset the topic and updates that row in place.
 */
package com.garlelio.aptitude;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SelectActivity extends Activity {

    /**
     * This is an inner class so it can read the activity's icons, scores and columnWidth directly,
     * and onCreate fills those before setAdapter lets the list ask for rows.
     */
    public class TopicAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        TopicAdapter(Context Context) {
            context = Context;
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return icons.length;
        }

        public Object getItem(int position) {
            return icons[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            View grid;

            // Rows are recycled: a reused convertView already has the list_topic layout, and every
            // child below is rebound so it shows this position's data rather than the previous
            // row's.
            if (convertView == null) {
                grid = new View(context);
                grid = inflater.inflate(R.layout.list_topic, parent, false);
            } else {
                grid = convertView;
            }

            ImageView imageView = grid.findViewById(R.id.list_image);
            imageView.setImageResource(icons[position]);

            TextView score_bar = grid.findViewById(R.id.score_bar);
            // Bar width scales with the score out of 15 using integer maths: with columnWidth 900
            // and a score of 6, 900 * 6 / 15 gives 360 px, and a score of 15 fills the whole
            // column width.
            score_bar.setWidth(columnWidth * scores[position] / 15);

            TextView score_value = grid.findViewById(R.id.score_value);
            score_value.setText(Integer.toString(scores[position]) + "/15");

            return grid;
        }
    }

    private int columnWidth;
    private static Float density;   // cached display density

    /**
     * icons, titles and scores are parallel arrays of 20 entries, so one index names the same
     * topic in each, and the list position is that index.
     */
    private Integer[] icons = {R.drawable.ic_grid_age, R.drawable.ic_grid_avg, R.drawable.ic_grid_percentage, R.drawable.ic_grid_area, R.drawable.ic_grid_interest, R.drawable.ic_grid_boat, R.drawable.ic_grid_time_distance, R.drawable.ic_grid_number_series, R.drawable.ic_grid_mixtures, R.drawable.ic_grid_trains, R.drawable.ic_grid_numbers, R.drawable.ic_grid_time_work, R.drawable.ic_grid_partnership, R.drawable.ic_grid_probability, R.drawable.ic_grid_pipes, R.drawable.ic_grid_profit, R.drawable.ic_grid_permutations, R.drawable.ic_grid_races, R.drawable.ic_grid_ratio, R.drawable.ic_grid_fraction};
    private String[] titles = {"Ages", "Average", "Percentage", "Area & Volume", "Interest", "Boats & Streams", "Time & Distance", "Number Series", "Mixtures", "Trains", "Numbers", "Time & Work", "Partnership", "Probability", "Pipes & Cisterns", "Profit & Loss", "Permutations", "Races & Games", "Ratio & Proportion", "Fractions"};
    /**
     * Shared buffer for the question numbers handed to TestActivity; a click fills only its first
     * t entries, and t is sent alongside as Number.
     */
    private String[] Questions = new String[5];
    private int[] scores = new int[titles.length];
    private ListView topicList;
    private Context context;

    /**
     * Density is read from the given context on the first call and kept in the static field for
     * every later call; the product is truncated, so 10 dp at density 2.625 gives 26 px.
     */
    public static int dpToPx(final int dp, final Context context) {
        if (density == null) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return (int) (dp * density);
    }

    public void LoadInfo(View view){
        // Builds and shows a fixed message explaining training mode; nothing is read or saved.
        Dialog dialog = new Dialog(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Train yourself with questions from previous placement papers and bank exams.\n\n5 Questions in each attempt.\n\nIncorrect and Unanswered Questions will be repeated in the next attempt.\n\nTry to complete each topic in a minimum number of attempts.")
                .setTitle("Training Mode");
        AlertDialog dialog1 = builder.create();
        dialog1.show();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select);
        final AdView Ad = (AdView) findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        Ad.loadAd(adRequest);
        Ad.bringToFront();
        Ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // keep the content above the ad
                RelativeLayout relativeLayout = findViewById(R.id.content);
                // Replaces the content's layout params with new ones whose only rule is to sit
                // above the ad.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.ABOVE, R.id.ad);
                relativeLayout.setLayoutParams(params);
            }
        });
        context = this;
        QuizDatabase mDatabase = new QuizDatabase(getBaseContext(), "User_Data.db");
        mDatabase.createDatabase();
        mDatabase.open();
        Cursor c = mDatabase.getPracticeScores();
        // Takes one row per topic in titles order, reading column 0 as that topic's score before
        // stepping to the next row.
        for (int i = 0; i < titles.length; i++) {
            scores[i] = c.getInt(0);
            c.moveToNext();
        }
        c.close();
        mDatabase.close();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int practice_wd_margin = getResources().getInteger(R.integer.practice_wd_margin);
        // Bar room is the screen width less a margin stored in dp; on a 1080 px screen with a
        // margin of 40 and density 3, columnWidth is 1080 - 120 = 960.
        columnWidth = metrics.widthPixels - dpToPx(practice_wd_margin, this);

        topicList = findViewById(R.id.list);

        final TopicAdapter adapter = new TopicAdapter(SelectActivity.this);
        topicList.setAdapter(adapter);

        topicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                QuizDatabase mDatabase = new QuizDatabase(getBaseContext(), "User_Data.db");
                mDatabase.open();
                Cursor c = mDatabase.getPractice(titles[position]);
                // pick up to five of the 15 questions not yet answered correctly
                int n = 1, t = 0;
                // Columns 4 to 18 hold questions 1 to 15, so n + 3 maps question n to its column.
                // The scan stops after five finds or after question 15; if only questions 2 and 9
                // hold 0, t ends at 2 and Questions starts with "2", "9".
                while (n < 16 && t < 5) {
                    if (c.getInt(n + 3) == 0) {
                        Questions[t] = Integer.toString(n);
                        t++;
                    }
                    n++;
                }
                c.close();
                mDatabase.close();

                if (t > 0) {
                    Intent intent = new Intent(SelectActivity.this, TestActivity.class);
                    intent.putExtra("Activity", "Test");
                    intent.putExtra("Mode", "Training");
                    intent.putExtra("Topic", titles[position]);
                    intent.putExtra("Questions", Questions);
                    intent.putExtra("Number", t);
                    startActivity(intent);
                    // Finishing removes this list from the back stack, so leaving the test does
                    // not return to a list showing the old scores.
                    SelectActivity.this.finish();
                } else {

                    // Reached when t is 0, meaning all 15 question columns are nonzero for this
                    // topic.
                    new AlertDialog.Builder(context)
                            .setMessage("You've completed training in " + titles[position] + ". Do you wish to reset it?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    QuizDatabase mDatabase = new QuizDatabase(context, "User_Data.db");
                                    mDatabase.open();
                                    mDatabase.resetPractice(titles[position]);
                                    mDatabase.close();
                                    // Updates the clicked row directly so the reset shows at once
                                    // without re-querying, and the scores array so a recycled row
                                    // shows it too.
                                    scores[position] = 0;
                                    TextView score_bar = view.findViewById(R.id.score_bar);
                                    score_bar.setWidth(0);
                                    TextView score_value = view.findViewById(R.id.score_value);
                                    score_value.setText("0/15");
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }

            }
        });
	}
}
