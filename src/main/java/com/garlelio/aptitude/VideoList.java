/*
 * Shows one topic's videos as a list, with a star marking each bookmarked video. The topic name
 * and video ids arrive as intent extras. onCreate reads the bookmark flags once through
 * QuizDatabase.loadVideoFlags, and the adapter keeps that starred array matched to the database as
 * stars are toggled. Tapping a row opens VideoActivity in "VID" mode with that row's id. The
 * activity and its inner adapter share videos, starred and topic, and index all of them by list
 * position.
 */
package com.garlelio.aptitude;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class VideoList extends Activity {
    private String topic;
    private String[] videos;
    private ListView listView;
    /**
     * One flag per entry of videos, at the same index; filled in onCreate before the adapter is
     * attached.
     */
    private boolean[] starred;

    /**
     * Takes a View so it can act as a click handler, and shows a dialog describing the topic's
     * videos.
     */
    public void LoadInfo(View view) {
        Dialog dialog = new Dialog(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Comprehensive Videos covering the main concepts of " + topic + ".\n\nPress the Star to bookmark the videos!")
                .setTitle("Video Tutorials");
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

        AdView mAdView = (AdView) findViewById(R.id.ad);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.bringToFront();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Once an ad arrives, the content area is laid out above the ad view so the ad
                // does not cover the list.
                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.content);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.ad);
                relativeLayout.setLayoutParams(layoutParams);
            }
        });

        Intent intent = getIntent();
        topic = intent.getStringExtra("topic");
        videos = intent.getStringArrayExtra("videos");

        QuizDatabase database = new QuizDatabase(this, "User_Data.db");
        // createDatabase runs before open, the order QuizDatabase requires, and the connection is
        // closed as soon as the flags are read.
        database.createDatabase();
        database.open();
        // Which of the topic's videos are bookmarked.
        starred = database.loadVideoFlags(topic, videos.length);
        database.close();

        TextView textView = (TextView) findViewById(R.id.header);
        textView.setText(topic.toUpperCase());

        listView = (ListView) findViewById(R.id.list);
        VideoListAdapter adapter = new VideoListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent videoIntent = new Intent(VideoList.this, VideoActivity.class);
                videoIntent.putExtra("Mode", "VID");
                // position indexes both videos and starred, so the list order must match the
                // extras array.
                videoIntent.putExtra("Id", videos[position]);
                startActivity(videoIntent);
            }
        });
    }

    public class VideoListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        VideoListAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return videos.length;
        }

        @Override
        public Object getItem(int position) {
            return videos[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new View(context);
                convertView = inflater.inflate(R.layout.list_videos, parent, false);
            }

            TextView textView = (TextView) convertView.findViewById(R.id.topic);
            // "Ages" rows are numbered from 1, so position 0 shows "Ages 1". Other topics label
            // position 0 "<topic> Concepts" and number the rest by position, so position 2 of
            // Percentage shows "Percentage 2".
            if (topic.equals("Ages")) {
                textView.setText("Ages " + Integer.toString((position + 1)));
            } else {
                if (position == 0) {
                    textView.setText(topic + " Concepts");
                } else {
                    textView.setText(topic + " " + Integer.toString(position));
                }
            }

            final Button starButton = (Button) convertView.findViewById(R.id.star);
            // Set on every bind because a recycled row may still show another position's star.
            starButton.setBackgroundResource(starred[position] ? R.drawable.yellow_star : R.drawable.grey_star);
            starButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a new connection for each click without calling createDatabase, so it
                    // depends on onCreate having done that already.
                    QuizDatabase database = new QuizDatabase(getApplicationContext(), "User_Data.db");
                    database.open();
                    // The stored video number is the list position, matching the indices
                    // loadVideoFlags turns back into flags.
                    if (starred[position]) {
                        database.removeVideo(topic, position);
                        starButton.setBackgroundResource(R.drawable.grey_star);
                    } else {
                        database.addVideo(topic, position);
                        starButton.setBackgroundResource(R.drawable.yellow_star);
                    }
                    // Flipped only after the database write, so the in-memory flag matches the
                    // stored Video list.
                    starred[position] = !starred[position];
                    database.close();
                }
            });
            return convertView;
        }
    }
}
