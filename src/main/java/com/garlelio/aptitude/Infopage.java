/*
 * Shows the app's information page, with the same banner-ad setup as the other screens. The text
 * of a string resource is wrapped in HTML as a justified paragraph, followed by centred credits,
 * and rendered in a WebView with a transparent background. LoadMenu and shareIt serve the page's
 * buttons.
 */
package com.garlelio.aptitude;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Infopage extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_info);
        AdView adView = (AdView) this.findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Draws the banner above the content until a loaded ad makes the listener move the content
        // above it.
        adView.bringToFront();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // keep the content above the banner
                RelativeLayout content=(RelativeLayout)findViewById(R.id.content);
                // These params apply only after a banner loads; before that the content keeps its
                // layout-file params.
                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParam.addRule(RelativeLayout.ABOVE, R.id.ad);
                content.setLayoutParams(layoutParam);
            }
        });

        WebView webView = (WebView) findViewById(R.id.info_text);
        // A transparent background lets the activity's own background show through behind the
        // page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        String text= getString(R.string.info_text);
        // The resource text is joined into the HTML as it is, so any markup it contains is
        // rendered rather than shown as text.
        String html="<html><body></n></n><p align=\"justify\">"+text+"</n></n></p> <p align=\"center\"><b><u>Compiled By</u></b><br>Sam Carter</p><p align=\"center\"><b><u>Designed By</u></b><br>Robin Hale</p></body></html>";
        // The default font size is taken from an integer resource before loading, so the page is
        // first drawn at that size.
        webView.getSettings().setDefaultFontSize(getResources().getInteger(R.integer.info_textSize));
        // loadData renders the string directly as UTF-8 HTML.
        webView.loadData(html, "text/html", "utf-8");
    }

    public void shareIt(View view) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "Sharpen your I.Q and improve your Aptitude skills with the latest Android App 'Pocket Aptitude' : https://play.google.com/store/apps/details?id=com.garlelio.aptitude";
        String shareSub = "Aptitude Questions in your Pocket";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Closes the page and returns to whichever activity started it.
     */
    public void LoadMenu(View view)
    {
            finish();
    }
}
