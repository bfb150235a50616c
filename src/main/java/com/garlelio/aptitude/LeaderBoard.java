/*
 * Shows a ranked list of names supplied by the starting Intent, under a header built from its Date
 * extra, with the same banner-ad setup as the other screens. onCreate reads the names array before
 * setting NameAdapter. The adapter indexes that array directly for every row and numbers the rows
 * from 1. LoadMenu closes the screen, and shareIt offers the app through the share chooser.
 */
package com.garlelio.aptitude;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class LeaderBoard extends Activity {

    /**
     * Set once from the Names extra. Its length is the row count, and its order is the ranking.
     */
    private String[] names;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_board);
        AdView adView = (AdView) this.findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Draws the banner above the list until the listener below moves the content above it.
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
        Intent intent = getIntent();
        TextView header=(TextView)findViewById(R.id.header);
        // The header is "Week " followed by the Date extra exactly as it was sent.
        header.setText("Week "+intent.getStringExtra("Date"));
        // Must be assigned before setAdapter below, because the adapter reads this array for its
        // count and rows.
        names=intent.getStringArrayExtra("Names");
        ListView nameList=(ListView)findViewById(R.id.list);
        nameList.setAdapter(new NameAdapter(LeaderBoard.this));
    }

    /**
     * Adapter over the outer names array; each row's rank follows the array order.
     */
    public class NameAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        NameAdapter(Context context)
        {
            this.context=context;
            inflater=LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            return names[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view=convertView;
            if(view==null)
            {
                view = new View(context);
                // Inflates with a null parent, so the ListView does not apply the root layout
                // params from the row's XML.
                view=inflater.inflate(R.layout.list_names, null);
            }
            TextView textView=(TextView)view.findViewById(R.id.name);
            // Rank is position+1, so position 0 shows "1. " followed by the first name.
            textView.setText(Integer.toString(position+1)+". "+names[position]);
            return view;
        }
    }

    /**
     * Closes the board and returns to the previous activity.
     */
    public void LoadMenu(View view)
    {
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
