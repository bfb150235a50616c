/*
 * Lists video topics, each with an icon and a play-all button, and fetches a topic's video ids
 * from a web endpoint when its row is tapped. The topics and playlist arrays arrive as intent
 * extras and are read by the same position, so they must stay parallel. A tap stores the topic in
 * selectedTopic and starts PlaylistFetchTask, which posts that topic in the background. On a
 * success code of 1 the task opens VideoList with the returned ids, and any other outcome shows a
 * toast. The play button opens VideoActivity in "PL" mode with the topic's playlist id.
 */
package com.garlelio.aptitude;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.aptitude.JsonPoster;
import app.aptitude.LoadingDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class VideoTopics extends Activity {
    private String[] topics;
    private String[] playlist;
    /**
     * Paired by index with icons: the name at index i uses the icon at index i, so both arrays
     * must keep the same order and length.
     */
    private String[] topicNames = {
            "Ages"
            , "Average"
            , "Percentage"
            , "Area & Volume"
            , "Interest"
            , "Boats & Streams"
            , "Time & Distance"
            , "Number Series"
            , "Mixtures"
            , "Trains"
            , "Numbers"
            , "Time & Work"
            , "Partnership"
            , "Probability"
            , "Pipes & Cisterns"
            , "Profit & Loss"
            , "Permutations"
            , "Races & Games"
            , "Ratio & Proportion"
            , "Fractions"
    };
    /**
     * Twenty drawables, one for each entry of topicNames.
     */
    private Integer[] icons = {
            R.drawable.ic_grid_age
            , R.drawable.ic_grid_avg
            , R.drawable.ic_grid_percentage
            , R.drawable.ic_grid_area
            , R.drawable.ic_grid_interest
            , R.drawable.ic_grid_boat
            , R.drawable.ic_grid_time_distance
            , R.drawable.ic_grid_number_series
            , R.drawable.ic_grid_mixtures
            , R.drawable.ic_grid_trains
            , R.drawable.ic_grid_numbers
            , R.drawable.ic_grid_time_work
            , R.drawable.ic_grid_partnership
            , R.drawable.ic_grid_probability
            , R.drawable.ic_grid_pipes
            , R.drawable.ic_grid_profit
            , R.drawable.ic_grid_permutations
            , R.drawable.ic_grid_races
            , R.drawable.ic_grid_ratio
            , R.drawable.ic_grid_fraction
    };
    private ListView listView;
    /**
     * Written on the UI thread by a row click, then read by PlaylistFetchTask both in the
     * background request and when launching VideoList.
     */
    private String selectedTopic;
    /**
     * Endpoint that receives the topic as a POST parameter.
     */
    private static String detailsUrl = "http://www.studyvideos.example/video_details.php";

    /**
     * Static accessor used by the fetch task.
     */
    static String getDetailsUrl() {
        return detailsUrl;
    }

    /**
     * Takes a View so it can act as a click handler, and shows a help dialog about video mode.
     */
    public void LoadInfo(View view) {
        Dialog dialog = new Dialog(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Step by Step Video Tutorials on the various chapters in Aptitude.\n\nClick on the topics to view the individual videos."
                + " Or click on the Play Button in the right for the entire playlist of the topic.\n\nHappy Learning!")
                .setTitle("Video Mode");
        builder.create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select);

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("Vid Topics", null);

        TextView textView = (TextView) findViewById(R.id.header);
        textView.setText("VIDEO MODE");

        AdView mAdView = (AdView) findViewById(R.id.ad);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.bringToFront();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Once an ad loads, the content is placed above the ad view so the ad does not
                // cover the list.
                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.content);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.ad);
                relativeLayout.setLayoutParams(layoutParams);
            }
        });

        Intent intent = getIntent();
        topics = intent.getStringArrayExtra("topics");
        playlist = intent.getStringArrayExtra("playlist");
        listView = (ListView) findViewById(R.id.list);
        TopicAdapter adapter = new TopicAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The task reads selectedTopic instead of taking an argument, so the field must be
                // set before execute.
                selectedTopic = topics[position];
                new PlaylistFetchTask().execute();
            }
        });
    }

    /**
     * onPreExecute, doInBackground and onPostExecute run in that order. Only doInBackground runs
     * off the UI thread, and onPostExecute reads the fields it sets.
     */
    class PlaylistFetchTask extends AsyncTask<String, String, String> {
        private LoadingDialog progressDialog;
        /**
         * Stays 0 unless the response carries success 1, and 0 is treated as failure.
         */
        private int successCode = 0;
        /**
         * Starts as an empty array so a successful response without videos still hands VideoList
         * an array.
         */
        private String videos[] = new String[0];

        @Override
        protected String doInBackground(String... args) {
            HashMap<String, String> params = new HashMap<>();
            params.put("topic", selectedTopic);
            // A null result leaves successCode at 0, so onPostExecute reports failure.
            JSONObject json = new JsonPoster().makeHttpRequest(getDetailsUrl(), "POST", params);

            if (json != null) {
                try {
                    successCode = json.getInt("success");
                    if (successCode == 1) {
                        // The result array is sized from "n" and filled by index from "videos".
                        // When "videos" is empty, videos stays empty.
                        int total = json.getInt("n");
                        JSONArray videoArray = json.getJSONArray("videos");
                        if (videoArray.length() > 0) {
                            videos = new String[total];
                            // Copies exactly n entries. If n exceeds the array's length, getString
                            // throws JSONException and the fetch fails; if n is smaller, the extra
                            // ids are ignored. For n = 3 and four ids, only the first three are
                            // kept.
                            for (int i = 0; i < total; i++) {
                                videos[i] = videoArray.getString(i);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is logged and counts as a failed fetch.
                    e.printStackTrace();
                    successCode = 0;
                }
            }
            // The return value is unused, since the results travel through successCode and videos.
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            if (successCode == 1) {
                Intent videoIntent = new Intent(VideoTopics.this, VideoList.class);
                videoIntent.putExtra("topic", selectedTopic);
                videoIntent.putExtra("videos", videos);
                startActivity(videoIntent);
            } else {
                Toast.makeText(getBaseContext(), "Unable to Fetch Data. Please try again!", Toast.LENGTH_LONG).show();
            }
            // Dismissed after either branch; the dialog is always present here because
            // onPreExecute runs first.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new LoadingDialog(VideoTopics.this);
            progressDialog.setMessage("Fetching Data...");
            // Cancelling the dialog only hides it; the request still finishes and may open
            // VideoList.
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
    }

    public class TopicAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        TopicAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return topics.length;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new View(context);
                convertView = inflater.inflate(R.layout.list_vid_topic, parent, false);
            }

            int imageID = 0;
            // Finds the icon by matching the topic's name, so "Trains" matches index 9. An unknown
            // name leaves imageID at 0 and shows the first icon.
            for (int i = 0; i < topicNames.length; i++) {
                if (topicNames[i].equals(topics[position])) {
                    imageID = i;
                    break;
                }
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.list_image);
            imageView.setImageResource(icons[imageID]);

            TextView textView = (TextView) convertView.findViewById(R.id.topic);
            textView.setText(topics[position]);

            Button button = (Button) convertView.findViewById(R.id.play_all);
            // A new listener is attached on every bind so that a recycled row opens the playlist
            // of its current position.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent videoIntent = new Intent(VideoTopics.this, VideoActivity.class);
                    videoIntent.putExtra("Mode", "PL");
                    // playlist is indexed by the same position as topics.
                    videoIntent.putExtra("Id", playlist[position]);
                    startActivity(videoIntent);
                }
            });
            return convertView;
        }
    }
}
