/*
 * Shows one question of a topic at a time and lets the user answer it, move between questions,
 * bookmark it and open helper screens. onCreate reads the topic and starting number from the
 * intent and builds a shared AES decrypt cipher. It also counts the topic's questions before
 * calling loadQuestion, because loadQuestion needs both the cipher and the count. Every way of
 * moving (the buttons, a horizontal fling, the go-to grid) ends in loadQuestion with a 1-based
 * number as a string. loadQuestion reads the row, decrypts the question text, fills the four
 * options and resets their colours. checkAnswer colours the chosen option and, on a wrong answer,
 * reveals the right one after a short delay.
 */
package com.garlelio.aptitude;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.aptitude.AppUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class QuestionsActivity extends Activity
{
    /**
     * questionId holds the current 1-based question number as a string; the navigation methods
     * parse it and the bookmark, last-read and solution calls pass it on.
     */
    private String questionId,topic,correctOption,selectedOption,questionText;
    private String questionsDbName="Aptitude_Questions.db";
    private String userDataDbName="User_Data.db";
    private QuizDatabase quizDb;
    /**
     * questionCount is the number of questions stored for the topic; buttonSize is a pixel size
     * set only on narrow screens.
     */
    private int questionCount,buttonSize;
    private AdRequest adRequest;
    private RelativeLayout moreIcons;
    /**
     * Tracks only the toggling done by showMore; the other methods that hide the icon panel leave
     * it unchanged.
     */
    private boolean moreVisible=false;
    /**
     * Posts the delayed reveal of the correct option; loadQuestion clears its queue when the
     * question changes.
     */
    private Handler handler=new Handler();
    GestureDetector gestureDetector;
    /**
     * The key material, cipher and key spec are static, so they are shared by every instance of
     * the activity, and each onCreate rebuilds them.
     */
    private static String keyText = "AES_KEY_16_CHARS";
    private static Cipher cipher;
    private static SecretKey secretKey;
    static SecretKeySpec keySpec;


  @Override
  public void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      Intent intent = getIntent();
      topic=intent.getStringExtra("Topic");
      questionId=intent.getStringExtra("Ques_id");

      FirebaseAnalytics tracker=FirebaseAnalytics.getInstance(this);
      tracker.logEvent("Ques_"+firstWord(topic),null);
        // Screens under 4.2 inches diagonal get the compact layout; both layouts must define the
        // same view ids looked up below.
        if(AppUtils.getScreenDiagonalInches(this)<4.2) {
            setContentView(R.layout.activity_ques_normal);
        }
        else {
            setContentView(R.layout.activity_ques);
        }

        // Below 335 dp of width, each toolbar button is shrunk to a 45 dp square, converted to
        // pixels; for example, at density 2.0 each becomes 90×90 px.
        if(AppUtils.getScreenWidthDp(this)<335)
      {
         buttonSize = (int) (45 * getResources().getDisplayMetrics().density);
         updateSize(findViewById(R.id.solution));
         updateSize(findViewById(R.id.scratch));
         updateSize(findViewById(R.id.go_to));
         updateSize(findViewById(R.id.Previous));
         updateSize(findViewById(R.id.Next));
         updateSize(findViewById(R.id.formula));
         updateSize(findViewById(R.id.bookmark));
         updateSize(findViewById(R.id.more));
     }
        moreIcons=(RelativeLayout) findViewById(R.id.more_icons);

      adRequest = new AdRequest.Builder().build();
      AdView adView = (AdView) findViewById(R.id.ad);
      adView.loadAd(adRequest);
      adView.bringToFront();
      // Once an ad has loaded, the content area is given new layout params placing it above the
      // ad, so the two no longer overlap.
      adView.setAdListener(new AdListener()
      {
          @Override
          public void onAdLoaded()
          {
              RelativeLayout content=(RelativeLayout) findViewById(R.id.content);
              RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
              lp.addRule(RelativeLayout.ABOVE,R.id.ad);
              content.setLayoutParams(lp);
          }
      });

      RelativeLayout quesContent=(RelativeLayout) findViewById(R.id.content);

      gestureDetector=new GestureDetector(this,new SwipeListener());

      // The content area passes every touch to the gesture detector and consumes it by returning
      // true.
      quesContent.setOnTouchListener(new View.OnTouchListener()
     {
         @Override
         public boolean onTouch(View v, MotionEvent event)
         {
          gestureDetector.onTouchEvent(event);
          return true;
         }
     });            try
    {
      secretKey = createSecretKey();
    }
   catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
             e.printStackTrace();
   }
             // Reset before the lookup so that, if getInstance fails, the field is null instead of
             // keeping a cipher from an earlier instance.
             cipher = null;
   try
   {
     cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
   } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
              e.printStackTrace();
   }
         try {
            // Decrypt mode is set once here, and every later decrypt call reuses this single
            // initialised cipher.
            cipher.init(Cipher.DECRYPT_MODE,secretKey);

          }
         catch (InvalidKeyException e) {
             e.printStackTrace();
      }
        // createDatabase runs before open; the database is opened only long enough to count the
        // topic's questions, which loadQuestion needs for the "n/count" label and the next-button
        // check.
        quizDb=new QuizDatabase(this,questionsDbName);
        quizDb.createDatabase();
        quizDb.open();
        questionCount=quizDb.countQuestions(topic);
        quizDb.close();

        loadQuestion(questionId);
    }
    /***************************************AES**************************************/
    private static SecretKey createSecretKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The key bytes come from the string's platform-default encoding, and the spec is returned
        // directly as the SecretKey.
        keySpec = new SecretKeySpec(keyText.getBytes(), "AES");
        return keySpec;
    }
    private static String decrypt(String encrypted) throws UnsupportedEncodingException,BadPaddingException,IllegalBlockSizeException
    {
        // The stored value is Base64 text: its UTF-8 bytes are Base64-decoded, decrypted with the
        // shared cipher, and turned back into a String with the platform default charset.
        byte[] encryptedBytes = encrypted.getBytes("UTF-8");
        String decrypted= new String(cipher.doFinal(Base64.decode(encryptedBytes, Base64.DEFAULT)));
        return decrypted;
    }
    /********************************************************************************/

    private String firstWord(String input)
    {
      String firstWord;
      // Returns the text before the first space, or the whole input if there is none; for example,
      // "Time and Work" gives "Time". onCreate uses it to build the analytics event name.
      int index = input.indexOf(' ');

      if (index > -1) { firstWord = input.substring(0, index); }

      else { firstWord = input; }

      return  firstWord;
    }
    public void loadQuestion(String position)
    {
        // Drops a wrong answer's pending reveal, which belongs to the question being left
        handler.removeCallbacksAndMessages(null);
        ImageButton previous=(ImageButton) findViewById(R.id.Previous);

        // Only the string "1" counts as the first question, and there the previous button is
        // disabled and given its inactive icon.
        if(position.equals("1"))
        {
            previous.setImageResource(R.drawable.previous);
            previous.setEnabled(false);
        }
        else
        {
            previous.setEnabled(true);
            previous.setImageResource(R.drawable.ic_prev);
        }
        this.questionId=position;

        TextView qNumber=(TextView) findViewById(R.id.ques_no);
        // Shows the number that was passed in, for example "3/20", before the row is read.
        qNumber.setText(questionId+"/"+questionCount);

        String opt1String,opt2String,opt3String,opt4String;

        quizDb.open();
        Cursor cursor=quizDb.getQuestionsFromTable(position,topic);
        // questionId is replaced with the row's own Ques_id value, and that is the value the
        // next-button test and the later bookmark, solution and last-read calls use.
        questionId=AppUtils.getStringColumn(cursor,"Ques_id");
        try {
            // If decryption throws, questionText keeps the previous question's text and is shown
            // again below.
            questionText = decrypt(AppUtils.getStringColumn(cursor, "Question"));
        }
        catch (IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        opt1String= AppUtils.getStringColumn(cursor,"Option_1");
        opt2String=AppUtils.getStringColumn(cursor,"Option_2");
        opt3String=AppUtils.getStringColumn(cursor,"Option_3");
        opt4String=AppUtils.getStringColumn(cursor,"Option_4");
        correctOption=AppUtils.getStringColumn(cursor,"Answer");
        cursor.close();

       ImageButton next=(ImageButton) findViewById(R.id.Next);
      // The next button is turned off only when the id equals the count as text, for example "20"
      // with 20 questions.
      if(questionId.equals(Integer.toString(questionCount))) {
        next.setEnabled(false);
        next.setImageResource(R.drawable.next);
    } else {
        next.setEnabled(true);
        next.setImageResource(R.drawable.ic_next);
      }

        quizDb.close();
        TextView question_place=(TextView) findViewById(R.id.Question);
        question_place.setText(questionText);

        TextView opt1=(TextView) findViewById(R.id.option_1);
        opt1.setText(opt1String);
        // Each option is made clickable again, because checkAnswer turned off the three options
        // that were not chosen.
        opt1.setClickable(true);

        TextView opt2=(TextView) findViewById(R.id.option_2);
        opt2.setText(opt2String);
        opt2.setClickable(true);

        TextView opt3=(TextView) findViewById(R.id.option_3);
        opt3.setText(opt3String);
        opt3.setClickable(true);

        TextView opt4=(TextView) findViewById(R.id.option_4);
        opt4.setText(opt4String);
        opt4.setClickable(true);

        // All four answer buttons go back to turquoise, clearing the green or red left by
        // checkAnswer on the last question.
        Button a=(Button) findViewById(R.id.option1);
        a.setBackgroundResource(R.color.turqoise);
        Button b=(Button) findViewById(R.id.option2);
        b.setBackgroundResource(R.color.turqoise);
        Button c=(Button) findViewById(R.id.option3);
        c.setBackgroundResource(R.color.turqoise);
        Button d=(Button) findViewById(R.id.option4);
        d.setBackgroundResource(R.color.turqoise);
    }
    class SwipeListener extends  GestureDetector.SimpleOnGestureListener
    {
      @Override
      public boolean onFling(MotionEvent event1,MotionEvent event2,float velocityX,float velocityY)
      {
       float x1=event1.getX();
       float y1=event1.getY();
       float x2=event2.getX();
       float y2=event2.getY();
       // A fling counts only if its vertical drift is under 100 px, its horizontal speed is at
       // least 100 px/s and it travels at least 150 px. For example, x from 400 to 200 and y from
       // 300 to 340 passes and, with x decreasing, moves to the next question.
       if(Math.abs(y1-y2)<100 && Math.abs(velocityX)>=100 && Math.abs(x2-x1)>=150)
      {
      if(x2-x1>0) //LEFT TO RIGHT
       {
           // Moving left to right goes back, but only above question 1; the else branch goes
           // forward only while below questionCount, so a fling never goes past either end.
           if(Integer.parseInt(questionId)>1)
           LoadPrevQues(null);
       }
      else
           if(Integer.parseInt(questionId)<questionCount) LoadNextQues(null);

      // A fling is reported as handled only when it meets the thresholds, even if it was at the
      // first or last question and no navigation happened.
      return true;
     }
      return false;
     }
    }

    public void updateSize(View view)
    {
        // Sets the view's width and height both to buttonSize, so the caller must set buttonSize
        // before calling this.
        ViewGroup.LayoutParams displacements = view.getLayoutParams();
        displacements.width=buttonSize;
        displacements.height=buttonSize;
        view.setLayoutParams(displacements);
    }

    public void LoadMenu(View v)
    {
        finish();
    }
    
    public void LoadNextQues(View view)
    {
        // Steps from the current id, so it relies on questionId being a numeric string; the
        // buttons and the swipe handler disable or skip this at the last question.
        int qid=Integer.parseInt(questionId) + 1;
        questionId=Integer.toString(qid);
        loadQuestion(questionId);
    }
    public void LoadPrevQues(View view)
    {
        // The mirror of LoadNextQues: the previous button is disabled on question "1", and the
        // swipe handler checks the id is above 1.
        int qid=Integer.parseInt(questionId) - 1;
        questionId=Integer.toString(qid);
        loadQuestion(questionId);
    }

    public void LoadFormulas(View view)
    {
        moreIcons.setVisibility(View.INVISIBLE);
        Intent intent=new Intent(QuestionsActivity.this,Display_Formula.class);
        intent.putExtra("topic",topic);
        startActivity(intent);
    }

    /**
     * Sends the current id and the decrypted text along, so the solution screen can show the
     * question without decrypting it again.
     */
    public void Loadsolution(View view)
    {
        Intent i=new Intent(QuestionsActivity.this,Display_Solution.class);
        i.putExtra("topic",topic);
        i.putExtra("Question_id",questionId);
        i.putExtra("Question",questionText);
        i.putExtra("Calling Activity","Questions");
        startActivity(i);
    }

    public void Scratchpad(View view)
    {
        Intent i=new Intent(QuestionsActivity.this,ScratchActivity.class);
        i.putExtra("Question",questionText);
        i.putExtra("topic",topic);
        startActivity(i);
    }
    public void showMore(View view)
    {
        // Shows the panel if the flag says it is hidden and hides it otherwise, then flips the
        // flag to match.
        moreIcons.setVisibility(moreVisible?View.INVISIBLE :View.VISIBLE);
        moreVisible=!moreVisible;
    }
    public void hideMore(View view)
    {
        moreIcons.setVisibility(View.INVISIBLE);
    }

    public void Bookmark(View view)
    {
        moreIcons.setVisibility(View.INVISIBLE);

        String text;
        // Uses a separate user-data database, held in a local variable that shadows the questions
        // database field; a question already bookmarked for the topic is left as it is and
        // reported with a toast.
        QuizDatabase quizDb=new QuizDatabase(this,userDataDbName);
        quizDb.open();
        boolean isExists=quizDb.isBookmarked(questionId,topic);

        if(isExists) {
            text = "Bookmark exists";
        }
        else {
            quizDb.addBookmark(questionId,topic);
            text="Bookmark added";
        }
        Toast.makeText(this,text,Toast.LENGTH_SHORT).show();

        quizDb.close();
    }

    public void GoTo(View view)
    {
      moreIcons.setVisibility(View.INVISIBLE);
      final Dialog dialog=new Dialog(this);

      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.dialog_goto);
      GridView grid=(GridView) dialog.findViewById(R.id.goto_grid);
      // Fills the grid with the labels "1" to questionCount; with a count of 0 the array and the
      // grid are empty.
      String [] number=new String[questionCount];

      for(int i=0;i<questionCount;i++)
      number[i]=Integer.toString(i+1);
      ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,number);

      grid.setAdapter(adapter);
      dialog.show();
      grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
          @Override
          public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
          {
            // The tapped cell's label is the question number, so it is passed straight to
            // loadQuestion as the position.
            String str=(String)((TextView) view).getText();
            dialog.dismiss();
            loadQuestion(str);
          }
      });
    }

    @Override
    public void onBackPressed()
    {
        // Saves the current question as the topic's last-read position in the user-data database
        // before closing the screen.
        QuizDatabase quizDb=new QuizDatabase(this,userDataDbName);
        quizDb.open();
        quizDb.setLastRead(topic,questionId);
        quizDb.close();
        finish();
    }

   @Override
   public boolean dispatchTouchEvent(MotionEvent event)
  {
    // Normal dispatch runs first, so buttons still get their taps, and then every event in the
    // window also goes to the gesture detector, whose result is returned instead of the normal
    // result.
    super.dispatchTouchEvent(event);
    return gestureDetector.onTouchEvent(event);
  }
   public void checkAnswer(View view)
   {
       View userChoice;
       TextView q1=(TextView) findViewById(R.id.option_1);
       TextView q2=(TextView) findViewById(R.id.option_2);
       TextView q3=(TextView) findViewById(R.id.option_3);
       TextView q4=(TextView) findViewById(R.id.option_4);

       // Each option text view maps to a letter A–D and its coloured button, and the other three
       // options become unclickable. For any other view, the view itself is coloured and
       // selectedOption keeps its earlier value.
       switch(view.getId())
        {
            case R.id.option_1:
                userChoice=(Button) findViewById(R.id.option1);
                selectedOption="A";
                q2.setClickable(false);q3.setClickable(false);q4.setClickable(false);
                break;
            case R.id.option_2:
                userChoice=(Button) findViewById(R.id.option2);
                selectedOption="B";
                q1.setClickable(false);q3.setClickable(false);q4.setClickable(false);
                break;
            case R.id.option_3:
                userChoice=(Button) findViewById(R.id.option3);
                selectedOption="C";
                q1.setClickable(false);q2.setClickable(false);q4.setClickable(false);
                break;
            case R.id.option_4:
                userChoice=(Button) findViewById(R.id.option4);
                selectedOption="D";
                q1.setClickable(false);q2.setClickable(false);q3.setClickable(false);
                break;
            default:
                userChoice=view;
        }

        // The letter is compared with the row's Answer column; a match turns the chosen button
        // green.
        if(selectedOption.equals(correctOption))
        userChoice.setBackgroundResource(R.color.green);
        else
        {
            // A wrong choice turns red at once, and 500 ms later the button whose letter matches
            // correctOption turns green. loadQuestion cancels this reveal if the user moves on
            // first.
            userChoice.setBackgroundResource(R.color.red);
            Runnable runnable=new Runnable()
            {
                @Override
                public void run()
                {
                    if(correctOption.equals("A"))
                    {
                        Button correctChoice = (Button) findViewById(R.id.option1);
                        correctChoice.setBackgroundResource(R.color.green);
                    }
                    if(correctOption.equals("B"))
                    {
                        Button correctChoice = (Button) findViewById(R.id.option2);
                        correctChoice.setBackgroundResource(R.color.green);
                    }
                    if(correctOption.equals("C"))
                    {
                        Button correctChoice = (Button) findViewById(R.id.option3);
                        correctChoice.setBackgroundResource(R.color.green);
                    }
                    if(correctOption.equals("D"))
                    {
                        Button correctChoice = (Button) findViewById(R.id.option4);
                        correctChoice.setBackgroundResource(R.color.green);
                    }
                }
            };
            handler.postDelayed(runnable,500);
        }
      }
    }
