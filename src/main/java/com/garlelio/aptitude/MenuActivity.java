/*
 * Main menu showing a grid of twenty-seven topics and three practice tests. Each tile is built
 * from the parallel arrays iconIds and titles. Tapping a topic looks up the last question read in
 * that topic in the user database and opens QuestionsActivity there. Tapping a practice test
 * either opens TestActivity directly or first shows a rate prompt, until a stored flag says the
 * user chose to rate. A banner loads on start and an interstitial is preloaded for a topic tap or
 * for leaving with back. The remaining public methods serve the toolbar buttons for info, other
 * apps, bookmarks, rating and sharing.
 */
package com.garlelio.aptitude;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.aptitude.AppUtils;
import app.aptitude.NetworkChecker;

public class MenuActivity extends Activity {

    /**
     * Null until the load callback delivers an ad, and set back to null if loading fails. Each
     * show call below is guarded by a null check.
     */
    private InterstitialAd interstitialAd;
    /**
     * Copied from the rate_app preference in onCreate. It is not updated here when the user rates,
     * because that path finishes the activity.
     */
    private boolean rated;
    /**
     * The practice test level saved when its tile is tapped, so that the rate dialog's Later
     * button can start that test.
     */
    private String topic;
    /**
     * tapCount counts topic taps, not practice test taps, and decides when the interstitial shows.
     * iconSize is the toolbar button size in pixels, set only on narrow screens.
     */
    private int tapCount=0,iconSize;
    GridView gridView;
    private AdRequest adRequest;

    /**
     * Parallel to titles: entry i is the icon for title i. getCount uses this array's length, so
     * both arrays must keep the same 30 entries in the same order.
     */
    private Integer[] iconIds = {
            R.drawable.ic_grid_age, R.drawable.ic_grid_avg, R.drawable.ic_grid_percentage, R.drawable.ic_grid_area,
            R.drawable.ic_grid_log, R.drawable.ic_grid_interest, R.drawable.ic_grid_boat, R.drawable.ic_grid_calendar,
            R.drawable.ic_grid_clock, R.drawable.ic_grid_cube, R.drawable.ic_grid_time_distance, R.drawable.ic_grid_number_series,
            R.drawable.ic_grid_mixtures, R.drawable.ic_grid_trains,R.drawable.ic_grid_numbers, R.drawable.ic_grid_time_work,
            R.drawable.ic_grid_surds, R.drawable.ic_grid_partnership, R.drawable.ic_grid_probability, R.drawable.ic_grid_pipes,
            R.drawable.ic_grid_profit, R.drawable.ic_grid_permutations, R.drawable.ic_grid_hcf, R.drawable.ic_grid_races,
            R.drawable.ic_grid_fraction, R.drawable.ic_grid_ratio, R.drawable.ic_grid_root, R.drawable.ic_grid_easy,
            R.drawable.ic_grid_medium, R.drawable.ic_grid_hard
    };
    /**
     * The last three entries, at positions 27 to 29, are the practice tests and must stay last,
     * because the click handler treats every position above 26 as a test.
     */
    private String[] titles={"Ages","Average","Percentage","Area & Volume","Logarithms","Interest","Boats & Streams","Calendar",
            "Clock","Cubes","Time & Distance","Number Series","Mixtures","Trains","Numbers","Time & Work","Surds & Indices",
            "Partnership","Probability","Pipes & Cisterns","Profit & Loss","Permutations","HCF & LCM","Races & Games","Fractions","Ratio & Proportion",
            "Square Root & Cube Root","Practice Test - Easy","Practice Test - Medium","Practice Test - Hard"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu);
        AdView adView = (AdView) this.findViewById(R.id.ad);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.bringToFront();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // keep the content above the banner
                RelativeLayout content=(RelativeLayout)findViewById(R.id.content);
                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParam.addRule(RelativeLayout.ABOVE, R.id.ad);
                content.setLayoutParams(layoutParam);
            }
        });


        // Loaded once per onCreate with the same request as the banner; the ad unit id comes from
        // a string resource.
        InterstitialAd.load(this, getResources().getString(R.string.new_interstitial), adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(InterstitialAd interstitial) {
                interstitialAd = interstitial;
                Log.i(TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.i(TAG, adError.getMessage());
                interstitialAd = null;
            }
        });

        // On screens narrower than 335dp the five toolbar buttons shrink to 45dp square. iconSize
        // has to be set before the updateSize calls.
        if(AppUtils.getScreenWidthDp(this)<335) {
            // Converts 45dp to pixels: density 2.0 gives 90, and density 1.5 gives 67 because the
            // int cast truncates 67.5.
            iconSize=(int)(45* this.getResources().getDisplayMetrics().density);
            updateSize((ImageButton)findViewById(R.id.info));
            updateSize((ImageButton)findViewById(R.id.more));
            updateSize((ImageButton)findViewById(R.id.bookmark));
            updateSize((ImageButton)findViewById(R.id.rate));
            updateSize((ImageButton)findViewById(R.id.share));
        }

        // Mode 0 is MODE_PRIVATE. The editor is final so that the rate dialog's button listener
        // can write the rated flag through it.
        SharedPreferences settings=getSharedPreferences("download_app", 0);
        final SharedPreferences.Editor editor=settings.edit();
        if(settings.getBoolean("rate_app",false))
            rated=true;

        gridView=(GridView)findViewById(R.id.grid);
        GridAdapter gridAdapter=new GridAdapter(MenuActivity.this);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent gridIntent;
                String id_Selected;
                if(position>26) {
                    // the practice tests: strip the "Practice Test - " prefix
                    if(!rated)
                    {
                        // substring(16) turns "Practice Test - Medium" into "Medium", which is the
                        // Topic that TestActivity receives.
                        topic=titles[position].substring(16);
                        showRateDialog(editor);
                    }
                    else
                    {
                        gridIntent = new Intent(MenuActivity.this, TestActivity.class);
                        gridIntent.putExtra("Activity","Test");
                        gridIntent.putExtra("Mode","Test");
                        gridIntent.putExtra("Topic", titles[position].substring(16));
                        MenuActivity.this.startActivity(gridIntent);
                    }
                }
                else {
                    // Every topic tap opens the database, reads the id of the question last read
                    // in that topic and closes it again; the id is passed on as Ques_id.
                    QuizDatabase db = new QuizDatabase(getBaseContext(), "User_Data.db");
                    db.createDatabase();
                    db.open();
                    id_Selected = db.getLastRead(titles[position]);
                    db.close();
                    // The interstitial shows only on the second topic tap of this activity's life,
                    // and only if it has loaded by then. The topic screen is started straight
                    // after in either case.
                    tapCount++;
                    if(tapCount==2) {
                        if (interstitialAd != null || (tapCount%3==0 && interstitialAd != null)) {
                            interstitialAd.show(MenuActivity.this);
                        }
                    }
                    gridIntent = new Intent(MenuActivity.this, QuestionsActivity.class);
                    gridIntent.putExtra("Topic", titles[position]);
                    gridIntent.putExtra("Ques_id", id_Selected);
                    MenuActivity.this.startActivity(gridIntent);
                }
            }
        });
    }

    /**
     * Sets the view's width and height to iconSize by editing its existing layout params in place,
     * so the view must already have params.
     */
    public void updateSize(View view)
    {
        ViewGroup.LayoutParams params=view.getLayoutParams();
        params.width=params.height=iconSize;
        view.setLayoutParams(params);
    }

    /**
     * Each grid tile pairs the icon and the title at the same index.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        GridAdapter(Context context)
        {
            this.context=context;
            inflater=LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return iconIds.length;
        }

        @Override
        public Object getItem(int position) {
            return iconIds[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view=convertView;
            if(view==null) {
                view = new View(context);
                // Inflates with a null parent, so the GridView ignores the tile's root layout
                // params from XML and supplies its own.
                view=inflater.inflate(R.layout.gridlayout, null);
            }
            ImageView imageView=(ImageView)view.findViewById(R.id.image);
            imageView.setImageResource(iconIds[position]);
            TextView textView=(TextView)view.findViewById(R.id.text);
            textView.setText(titles[position]);
            return view;
        }
    }

    public void LoadInfo(View view)
    {
        // Opens the information page on top of the menu, so back returns here.
        Intent infoIntent = new Intent(MenuActivity.this, Infopage.class);
        startActivity(infoIntent);
    }


    /**
     * A non-cancelable prompt shown before a practice test while the app is not rated. Rate Now
     * needs a connection: it opens the store listing, saves rate_app as true and closes the menu.
     * Later starts the test held in topic and saves nothing, so the prompt appears again next
     * time.
     */
    public void showRateDialog(final SharedPreferences.Editor editor)
    {
        Dialog rating=new Dialog(this);
        AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Support us by rating our Application in the Play Store. Thank You.")
                .setTitle("Rate Us")
                .setIcon(getApplicationInfo().icon)
                .setCancelable(false)
                .setPositiveButton("    Rate Now    ",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // With no connection, only a toast is shown: nothing is saved and
                                // no store page opens.
                                if(new NetworkChecker(getApplicationContext()).isConnected())
                                {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("market://details?id=com.garlelio.aptitude"));
                                    MenuActivity.this.startActivity(intent);
                                    dialog.dismiss();
                                    editor.putBoolean("rate_app",true);
                                    // commit writes synchronously, so the flag is stored before
                                    // finish closes the menu; the next onCreate reads it and skips
                                    // this prompt.
                                    editor.commit();
                                    finish();
                                }
                                else
                                    Toast.makeText(getApplicationContext(),"No Network Connection",Toast.LENGTH_SHORT).show();
                            }
                        })
                .setNegativeButton("Later",new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id){
                        // Starts the same test that the rated branch would start, using the level
                        // saved in topic when the tile was tapped.
                        Intent gridIntent = new Intent(MenuActivity.this, TestActivity.class);
                        gridIntent.putExtra("Activity","Test");
                        gridIntent.putExtra("Mode","Test");
                        gridIntent.putExtra("Topic", topic);
                        MenuActivity.this.startActivity(gridIntent);
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog=alertDialogBuilder.create();
        alertDialog.show();
    }

    public void MoreApps(View view)
    {
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:Jordan Ellis"));
        startActivity(intent);
    }

    /**
     * Shows a toast instead of opening BookmarkActivity when the bookmarks cursor has no first
     * row.
     */
    public void Bookmark(View view)
    {
        QuizDatabase db=new QuizDatabase(MenuActivity.this,"User_Data.db");
        db.createDatabase();
        db.open();
        Cursor bookmarks=db.getBookmarks();
        db.close();
        boolean hasBookmarks=bookmarks.moveToFirst();
        bookmarks.close();
        if(!hasBookmarks)
            Toast.makeText(MenuActivity.this, "No Bookmarks", Toast.LENGTH_SHORT).show();
        else
        {
            Intent intent = new Intent(MenuActivity.this, BookmarkActivity.class);
            MenuActivity.this.startActivity(intent);
        }
    }

    /**
     * Opens the store listing directly. Unlike the dialog's Rate Now, it does not change the saved
     * rating flag.
     */
    public void rateus(View view)
    {
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.garlelio.aptitude"));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // An interstitial shows when one has loaded and tapCount is not a multiple of 3: after 1
        // or 2 topic taps, but not after 0 or 3. finish is outside the if and runs in every case.
        if(tapCount%3!=0 && interstitialAd != null)
            interstitialAd.show(MenuActivity.this);
            finish();
    }


    /**
     * Hands plain text to the system chooser, which lists the apps that accept ACTION_SEND with
     * text/plain.
     */
    public void shareIt(View view) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "Sharpen your I.Q and improve your Aptitude skills with the latest Android App 'Pocket Aptitude' : https://play.google.com/store/apps/details?id=com.garlelio.aptitude";
        String shareSub = "Aptitude Questions in your Pocket";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }
}
