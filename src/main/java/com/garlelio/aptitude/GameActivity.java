/*
 * Shows the twenty challenge levels as a list that marks each one finished, currently playable or
 * locked, and starts a challenge test when an open level is tapped. onCreate first loads a banner
 * ad. It then reads the unlocked count and each finished level's high score and best time from the
 * user database into arrays indexed by level. Only after that does it build the list. LevelAdapter
 * reads those arrays and unlockedCount every time it binds a row, so they must be filled before
 * the adapter is set. The remaining public methods handle button taps for an info dialog, a store
 * search and sharing.
 */
package com.garlelio.aptitude;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.aptitude.AppUtils;

public class GameActivity extends Activity {
    /**
     * Row labels. Their length fixes levelCount and so the size of every per-level array below, so
     * adding a level starts with adding a name here.
     */
    private String[] levelNames={"Level 1", "Level 2", "Level 3", "Level 4", "Level 5", "Level 6", "Level 7", "Level 8", "Level 9", "Level 10", "Level 11",
            "Level 12", "Level 13", "Level 14", "Level 15", "Level 16", "Level 17", "Level 18", "Level 19", "Level 20"};
    /**
     * unlockedCount counts the finished levels plus the one now playable. For example, 3 means
     * levels 1 and 2 are done and level 3 is open.
     */
    private int levelCount=levelNames.length,unlockedCount;
    private boolean completed[]=new boolean[levelCount];
    /**
     * Only indexes below unlockedCount-1 are filled and the rest stay null. getView reads these
     * entries only for rows whose completed flag is true.
     */
    private String[] highScores=new String[levelCount],bestTimes=new String[levelCount];
    private String dbName="User_Data.db";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_game);

        AdView adView = (AdView) this.findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Draws the banner over any overlapping siblings until the listener below moves the
        // content above it.
        adView.bringToFront();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // keep the content above the banner
                RelativeLayout content=(RelativeLayout)findViewById(R.id.content);
                // Replaces the content view's layout params only once a banner has loaded; until
                // then the content keeps the params from the layout file.
                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParam.addRule(RelativeLayout.ABOVE, R.id.ad);
                content.setLayoutParams(layoutParam);
            }
        });

        // createDatabase runs before open on every launch. The count and the challenges cursor are
        // read while the database is open, and both are closed before the list is built.
        QuizDatabase db=new QuizDatabase(this,dbName);
        db.createDatabase();
        db.open();
        unlockedCount=db.getChallengeLevelCount();
        Cursor results=db.getChallenges();
        // Each pass copies the cursor's current row into level i and then advances, so the
        // cursor's row order must match level order. Only the unlockedCount-1 finished levels are
        // read.
        for(int i=0;i<unlockedCount-1;i++) {
            highScores[i]= AppUtils.getStringColumn(results, "High_Score");
            bestTimes[i]= AppUtils.getStringColumn(results, "Best_Time");
            completed[i]=true;
            results.moveToNext();
        }
        results.close();
        db.close();

        // Marks the current level and every locked level unfinished. With unlockedCount 3, indexes
        // 2 to 19 become false.
        for(int i=unlockedCount-1;i<levelCount;i++)
            completed[i]=false;

        ListView listView=(ListView)findViewById(R.id.list);
        listView.setAdapter(new LevelAdapter(GameActivity.this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only finished levels and the current one open. With unlockedCount 3, positions 0
                // to 2 start a test, and position 3 onwards shows the toast.
                if(position<unlockedCount)
                {
                    Intent intent=new Intent(GameActivity.this,TestActivity.class);
                    intent.putExtra("Activity","Test");
                    intent.putExtra("Mode","Challenge");
                    // The level is sent as a 1-based number in text, so position 4 becomes "5".
                    intent.putExtra("Topic",Integer.toString(position+1));
                    // Level_Comp passes the number of finished levels. For the current level,
                    // Completed is false and Score is null, since only finished rows were read.
                    intent.putExtra("Level_Comp",unlockedCount-1);
                    intent.putExtra("Completed",completed[position]);
                    intent.putExtra("Score",highScores[position]);
                    startActivity(intent);
                    // Closes this screen so it is not left on the back stack; a new instance reads
                    // the database again in onCreate.
                    finish();
                }
                else
                    Toast.makeText(getApplicationContext(), "Complete the previous levels to unlock this level", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Holds no level data of its own; each row is bound from the outer activity's completed,
     * highScores, bestTimes and unlockedCount.
     */
    public class LevelAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private TextView bestTimeView;
        /**
         * These fields are reassigned on every getView call and only refer to the row currently
         * being bound.
         */
        private ImageView lockIcon,clockIcon,star1,star2,star3;
        LevelAdapter(Context context)
        {
            this.context=context;
            inflater=LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return levelNames.length;
        }

        @Override
        public Object getItem(int position) {
            return levelNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when one is given. Each branch below sets visibility, text
            // colour and icons itself, so a reused row does not keep another level's state.
            View view=convertView;
            if(view==null)
            {
                    view = new View(context);
                    // Passing the parent with attachToRoot false resolves the row's root layout
                    // params against the ListView without adding the row to it.
                    view=inflater.inflate(R.layout.list_row, parent, false);
            }

            TextView textView=(TextView)view.findViewById(R.id.list_topic);
            textView.setText(levelNames[position]);

            star1=(ImageView)view.findViewById(R.id.star1);
            star2=(ImageView)view.findViewById(R.id.star2);
            star3=(ImageView)view.findViewById(R.id.star3);
            clockIcon=(ImageView)view.findViewById(R.id.clock);
            lockIcon=(ImageView)view.findViewById(R.id.lock);
            bestTimeView=(TextView)view.findViewById(R.id.best_time);

            if(completed[position])
            {
                star1.setVisibility(View.VISIBLE);
                star2.setVisibility(View.VISIBLE);
                star3.setVisibility(View.VISIBLE);
                clockIcon.setVisibility(View.VISIBLE);
                bestTimeView.setVisibility(View.VISIBLE);
                textView.setTextColor(Color.BLACK);
                // Scores are compared as text. "10" gives three filled stars, "9" or "8" gives
                // two, and any other string gives one. For example, "6" shows one filled and two
                // empty stars.
                if(highScores[position].equals("10")) {
                    star1.setImageResource(R.drawable.star);
                    star2.setImageResource(R.drawable.star);
                    star3.setImageResource(R.drawable.star);
                }
                else
                {
                    if(highScores[position].equals("9") || highScores[position].equals("8"))
                    {
                        star1.setImageResource(R.drawable.star);
                        star2.setImageResource(R.drawable.star);
                    }
                    else
                    {
                        star1.setImageResource(R.drawable.star);
                        star2.setImageResource(R.drawable.star_empty);
                    }
                    star3.setImageResource(R.drawable.star_empty);
                }
                lockIcon.setVisibility(View.GONE);
                clockIcon.setImageResource(R.drawable.clock);
                bestTimeView.setText(bestTimes[position]);
            }
            else
            {
                clockIcon.setVisibility(View.INVISIBLE);
                bestTimeView.setVisibility(View.INVISIBLE);

                // The current level shows three empty stars, normal text and no lock, marking it
                // as playable but unfinished.
                if(position==unlockedCount-1)
                {
                    star1.setVisibility(View.VISIBLE);
                    star2.setVisibility(View.VISIBLE);
                    star3.setVisibility(View.VISIBLE);
                    star1.setImageResource(R.drawable.star_empty);
                    star2.setImageResource(R.drawable.star_empty);
                    star3.setImageResource(R.drawable.star_empty);
                    textView.setTextColor(Color.BLACK);
                    lockIcon.setVisibility(View.INVISIBLE);
                }
                else {
                    // Locked levels beyond the current one have their stars hidden, grey text and
                    // a visible lock icon.
                    star1.setVisibility(View.INVISIBLE);
                    star2.setVisibility(View.INVISIBLE);
                    star3.setVisibility(View.INVISIBLE);
                    textView.setTextColor(context.getResources().getColor(R.color.lt_gray));
                    lockIcon.setVisibility(View.VISIBLE);
                    lockIcon.setImageResource(R.drawable.lock_level);
                }
            }
            return view;
        }
    }

    /**
     * Takes a View so that a layout's android:onClick attribute can call it. Shows the unlock rule
     * as a plain alert.
     */
    public void LoadInfo(View view)
    {
        Dialog info=new Dialog(this);
        AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Answer at least 60% of the questions correctly in each level to unlock the next level.")
                .setTitle("Challenge Mode");
        AlertDialog alertDialog=alertDialogBuilder.create();
        alertDialog.show();
    }

    public void MoreApps(View view)
    {
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Opens the store app's publisher search through an ACTION_VIEW intent on a market URI.
        intent.setData(Uri.parse("market://search?q=pub:Jordan Ellis"));
        startActivity(intent);
    }

    /**
     * Hands plain text to the system chooser, which lists the apps that accept ACTION_SEND with
     * text/plain.
     */
    public void shareIt(View view) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "Sharpen your I.Q and improve your Aptitude skills with the Android App 'Pocket Aptitude' : https://play.google.com/store/apps/details?id=com.garlelio.aptitude";
        String shareSub = "Aptitude Questions in your Pocket";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }
}
