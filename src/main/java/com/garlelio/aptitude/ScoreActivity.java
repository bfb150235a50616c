/*
 * Shows the result of a finished quiz, challenge, training round or test: a three-part pie chart
 * and a "score/count" label built from the intent's float values. For every mode but Quiz, it also
 * shows a list of per-question time bars that open review screens. The mode extra decides the
 * header text, which extras are read and, on back, which screen follows. An interstitial ad starts
 * loading in onCreate and is shown on back only if it has finished loading.
 */
package com.garlelio.aptitude;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.aptitude.AppUtils;

public class ScoreActivity extends Activity
{
    private int questionCount,chartSize,barMaxWidth;
    /**
     * The three values passed in the intent; index 1 is the score, and normalizeAngles later turns
     * them into pie angles in place.
     */
    private float[] values= new float[3];
    private int timeArray[];
    private int flagArray[];
    private int barWidths[];
    private String mode,topic;
    private ListView listView;
    private AdRequest adRequest;
    private InterstitialAd interstitialAd;
    private String[] selectedAnswers,questions;
    private boolean []answeredFlags;
    private boolean practiceMode;
    private static Float density;
    /**
     * Colours used by both the pie slices and the time rows; row flags index into it, so each flag
     * must be 0, 1 or 2.
     */
    private String optionColors[] = {"#fec20f","#18bbbf","#00569c"};

   @Override
   protected void onCreate(Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);
      questions = new String[5];
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      adRequest = new AdRequest.Builder().build();
      // The ad loads asynchronously, and the callback fills interstitialAd only on success, so
      // onBackPressed has to check for null.
      InterstitialAd.load(this,getResources().getString(R.string.score_interstitial),adRequest,new InterstitialAdLoadCallback(){
          @Override
          public void onAdLoaded(InterstitialAd ad) {
              interstitialAd=ad;
              Log.i("ContentValues", "onAdLoaded");
          }

          @Override
          public void onAdFailedToLoad(LoadAdError adError) {
              Log.i("ContentValues", adError.getMessage());
              interstitialAd = null;
          }
      });


    FirebaseAnalytics tracker=FirebaseAnalytics.getInstance(this);
    tracker.logEvent("Scores",null);

    SharedPreferences getName = getApplicationContext().getSharedPreferences("login", 0);

    if(AppUtils.getScreenDiagonalInches(this)<4.2)
    setContentView(R.layout.activity_score_normal);
    else {
        setContentView(R.layout.activity_score);
        TextView name = (TextView) findViewById(R.id.name);
        // Only the larger layout has a name view; it shows the name saved in the "login"
        // preferences, or an empty string if none is saved.
        name.setText(getName.getString("name",""));
    }
    Intent intent = getIntent();

    mode=intent.getStringExtra("mode");
    values=intent.getFloatArrayExtra("values");
    if(!mode.equals("Quiz"))
    {
        topic=intent.getStringExtra("topic");
        TextView header=(TextView)findViewById(R.id.header);
        header.setText(topic.toUpperCase());

        questionCount = intent.getIntExtra("number", 10);
        if(mode.equals("Challenge"))
        {
            header=(TextView)findViewById(R.id.header);
            // A challenge level counts as cleared only when the score is above 5, for example 6
            // out of 10.
            boolean cleared=values[1]>5;
            header.setText("LEVEL "+topic+(cleared?" CLEARED":" NOT CLEARED"));
        }
        else if(mode.equals("Training"))
        questions=intent.getStringArrayExtra("Questions");
        else if(mode.equals("Test"))
        {
            header=(TextView)findViewById(R.id.header);
            header.setText("PRACTICE TEST "+topic.toUpperCase());
            selectedAnswers=new String[questionCount];
            answeredFlags=new boolean[questionCount];

            selectedAnswers = intent.getStringArrayExtra("selected");
            answeredFlags = intent.getBooleanArrayExtra("answered");
            practiceMode=intent.getBooleanExtra("prac",false);
        }

        // Each array is sized to questionCount here, but the intent's arrays replace timeArray and
        // flagArray; only barWidths keeps this size.
        timeArray = new int[questionCount];
        flagArray = new int[questionCount];
        barWidths = new int[questionCount];

        timeArray=intent.getIntArrayExtra("time_array");
        flagArray = intent.getIntArrayExtra("flags");

        DisplayMetrics display=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        // Bars can be as wide as the screen minus a margin given in dp.
        barMaxWidth= display.widthPixels - dpToPx(getResources().getInteger(R.integer.wd_margin),this);

        int maxTime=timeArray[0];
        for(int i=1;i<timeArray.length;i++)
            if(timeArray[i]>maxTime)
                maxTime=timeArray[i];

        // Each bar is sized in proportion to the slowest question. For example, with a maximum
        // width of 900 px and times {30, 60}, maxTime is 60 and the widths are 450 and 900. If
        // every time is 0, each bar is 100 px.
        for(int i=0;i<questionCount;i++)
        if(maxTime!=0)
            barWidths[i]= barMaxWidth*timeArray[i]/maxTime;
        else
        barWidths[i]=100;


        listView=(ListView) findViewById(R.id.list);
        TimeAdapter adapter=new TimeAdapter(this);
        listView.setAdapter(adapter);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            int dps = getResources().getInteger(R.integer.time_bar_ht);
            // The list's height is fixed at questionCount rows of the bar height plus 2 dp each,
            // so all the rows are laid out at once.
            lp.height = questionCount * dpToPx(dps+2, this);
            listView.setLayoutParams(lp);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i;

                if(mode.equals("Test")) {
                    i = new Intent(ScoreActivity.this, TestActivity.class);
                    i.putExtra("Activity","Review");
                    i.putExtra("Selected",selectedAnswers);
                    i.putExtra("Answered",answeredFlags);
                }
                else {
                    i = new Intent(ScoreActivity.this, Test_Solution.class);
                    if(mode.equals("Training"))
                    i.putExtra("Questions",questions);

                }
                i.putExtra("Number",questionCount);
                i.putExtra("Topic",topic);
                i.putExtra("Mode", mode);
                // The tapped row is passed as a 1-based question number, for example row 0 as qn
                // 1.
                i.putExtra("qn", position + 1);
                startActivity(i);
            }
        });
    }
    else questionCount=10;

    TextView score = (TextView) findViewById(R.id.score);
    // The score label is built from the raw values before normalizeAngles overwrites them with
    // angles.
    score.setText(Integer.toString((int)values[1]) + "/" + Integer.toString(questionCount));

    RelativeLayout chart=(RelativeLayout) findViewById(R.id.chart);
    // chartSize must be set before the chart view is built, because that view's bounds are made
    // from it when it is created.
    chartSize= dpToPx(getResources().getInteger(R.integer.pc_size),this);
    values=normalizeAngles(values);
    chart.addView(new PieChartView(this,values));
    score.bringToFront();
 }
    /**
     * Each value is scaled to its share of 360 degrees; for example, {3, 6, 1} sums to 10 and
     * becomes {108, 216, 36}. If the sum is 0, every angle is NaN.
     */
    private float[] normalizeAngles(float values[]) {
        float sum = 0;
        for (int i = 0; i < values.length; i++) { //find the sum of the items in array
            sum = sum + values[i];
        }
        for(int i=0; i<values.length; i++) {
            values[i] = (values[i] / sum) * 360;
        }
        return values;
    }

    public class PieChartView extends View
    {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The slices are drawn in a chartSize×chartSize square starting at the view's top-left corner.
     */
    RectF bounds = new RectF(0f,0f,chartSize,chartSize);
    private float[] sweepAngles;
    /**
     * The start angle is a field, so it keeps building up across redraws; with normalized angles
     * each full pass adds 360, so every redraw starts at the same visible position.
     */
    float currentStartAngle=0f;

     public PieChartView(Context context, float[] values)
     {
       super(context);
        sweepAngles=new float[values.length];
        for(int i=0;i<values.length;i++)
            this.sweepAngles[i]=values[i];
     }

     @Override
    protected void onDraw(final Canvas canvas)
     {
        super.onDraw(canvas);

        // Each slice takes the colour at the same index, so there can be at most three values.
        for (int i = 0; i < sweepAngles.length; i++) {
            paint.setColor(Color.parseColor(optionColors[i]));
            canvas.drawArc(bounds, currentStartAngle, sweepAngles[i], true, paint);
            currentStartAngle += sweepAngles[i];
        }
    }
 }

 public static int dpToPx(int dp, Context context)
 {
     // Density is read once and cached in a static field, so later calls do not need the context's
     // metrics.
     if (density == null)
         density = context.getResources().getDisplayMetrics().density;

     return (int) ((float) dp * density);
 }
 public class TimeAdapter extends  BaseAdapter
 {
       private Context context;
       private LayoutInflater inflater;
       private TextView timeView;

       TimeAdapter(Context context)
       {
           this.context=context;
           inflater=LayoutInflater.from(context);
       }
     @Override
    public int getCount() {
        return questionCount;
    }

    @Override
    public Object getItem(int i) {
        return timeArray[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view==null){
           view = inflater.inflate(R.layout.list_row_time, viewGroup,false);
        }
        TextView number = (TextView) view.findViewById(R.id.q_no);
        number.setText(Integer.toString(i+1));
        number.setBackgroundColor(Color.parseColor(optionColors[flagArray[i]]));
        timeView = (TextView) view.findViewById(R.id.time_taken);

        // Times under a minute show as seconds, for example 45 as "45 s"; longer times are split,
        // for example 75 as "1 m 15 s".
        timeView.setText(timeArray[i] / 60 == 0 ?
                Integer.toString(timeArray[i]) + " s" :
                Integer.toString(timeArray[i] / 60) + " m " + Integer.toString(timeArray[i] % 60) + " s");
        ((GradientDrawable)timeView.getBackground().mutate()).setColor(Color.parseColor(optionColors[flagArray[i]]));
        timeView.setWidth(barWidths[i]);
        return view;
    }
 }
 @Override
 public void onBackPressed(){

       // The ad is shown only if it finished loading; the next screen is still started and this
       // one finished whether or not an ad is shown.
       if(interstitialAd!=null)
        interstitialAd.show(this);

       Intent in;
       // Challenge goes to the game screen, Training to the selection screen and a practice test
       // to the test-mode screen; in any other case this activity just finishes.
       if(mode.equals("Challenge"))
       {
            in = new Intent(ScoreActivity.this, GameActivity.class);
            startActivity(in);
       }
       else if(mode.equals("Training"))
       {
           in=new Intent(ScoreActivity.this,SelectActivity.class);
           startActivity(in);
       }
       else if(practiceMode)
       {
           in=new Intent(ScoreActivity.this,TestMode.class);
           startActivity(in);
       }
      finish();
 }
}
