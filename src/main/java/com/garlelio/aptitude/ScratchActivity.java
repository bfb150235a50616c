/*
 * Hosts a scratch pad for working through one question. onCreate shows the question text from the
 * launching intent, adds a DrawView to the drawview container and starts an ad load. onCreate also
 * stores the topic extra in a field, and LoadFormulas later forwards it to Display_Formula, so
 * that handler relies on onCreate having run first. The other public handlers take a View, which
 * is the signature Android needs for layout onClick handlers, and pass the action on to the
 * DrawView or open the menu.
 */
package com.garlelio.aptitude;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.aptitude.DrawView;

public class ScratchActivity extends Activity {

    DrawView drawView;
    public String topic;

    public void Pencil (View view){
        drawView.useThinPen();
    }

    public void Eraser (View view){
        drawView.useThickPen();
    }

    public void ClearAll (View view){
        drawView.clearCanvas();
    }

    public void LoadFormulas(View view){
        Intent intent = new Intent(ScratchActivity.this, Display_Formula.class);
        intent.putExtra("topic", topic);
        startActivity(intent);
    }

    public void LoadMenu(View view){
        Intent intent = new Intent(ScratchActivity.this, MenuActivity.class);
        // With CLEAR_TOP, an existing MenuActivity in the task is brought back and the activities
        // above it, this one included, are closed instead of a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_scratch);
        final AdView Ad = (AdView) findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        Ad.loadAd(adRequest);
        // Raises the ad over the content until onAdLoaded anchors the content above it.
        Ad.bringToFront();
        Ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // keep the content above the ad
                RelativeLayout relativeLayout = findViewById(R.id.content);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                params.addRule(RelativeLayout.ABOVE, R.id.ad);
                relativeLayout.setLayoutParams(params);
            }
        });
        LinearLayout drawView_layout = (LinearLayout) findViewById(R.id.drawview);
        drawView = new DrawView(this);
        drawView.setTag("Scratch");
        drawView_layout.addView(drawView);

        Intent intent = getIntent();
        String Question = intent.getStringExtra("Question");
        topic = intent.getStringExtra("topic");

        TextView ques = (TextView) findViewById(R.id.Question);
        ques.setText(Question);
    }
}
