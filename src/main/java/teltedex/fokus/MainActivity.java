/*
 * Runs a wake-up drill: a random four-digit code of digits 1 to 4 is shown, taps on four buttons
 * build an entry that is checked after every fourth digit, and a countdown runs meanwhile. If the
 * countdown ends, the phone vibrates in a loop that only a correct entry or leaving the screen
 * stops. A correct entry also draws a new code and restarts the countdown with the minutes typed
 * in the field. The fields hold the state the listeners and the timer share: the code, the entry
 * and its length, and the elapsed seconds the display is computed from.
 */
package teltedex.fokus;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity {
    CountDownTimer timer;
    /**
     * Ticks counted since the current countdown began; set back to zero when a countdown ends or a
     * correct entry restarts it.
     */
    int seconds;
    String dispNum, text = "";
    /**
     * textLength counts digits in the current entry; time is the whole minutes elapsed, recomputed
     * on each tick.
     */
    int textLength, time = 0;
    /**
     * Length of each countdown in minutes, 10 until a correct entry reads a value from the field.
     */
    int minutes = 10;
    Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);

        timer = null;
        // The first countdown starts at once with the default 10 minutes.
        startTimer();

        setNum();
        final Button button1 = (Button) findViewById(R.id.button1);
        final Button button2 = (Button) findViewById(R.id.button2);
        final Button button3 = (Button) findViewById(R.id.button3);
        final Button button4 = (Button) findViewById(R.id.button4);
        final Button resetButton = (Button) findViewById(R.id.resetButton);

        vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
        // Draws a new code and clears the entry, but leaves the countdown and any vibration
        // running.
        resetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setNum();
                text = "";
                textLength = 0;
                TextView resultTextView = (TextView) findViewById(R.id.ResultTextView);
                resultTextView.setText(text);
            }
        });

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setText("1");
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setText("2");
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setText("3");
            }
        });
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setText("4");
            }
        });
    }

    public void setNum() {

        // Math.random() is below 1, so each digit lands in 1 to 4, matching the four buttons.
        int a = (int) ((Math.random() * 4) + 1);
        int b = (int) ((Math.random() * 4) + 1);
        int c = (int) ((Math.random() * 4) + 1);
        int d = (int) ((Math.random() * 4) + 1);
        dispNum = "" + a + b + c + d;
        TextView displayTextView = (TextView) findViewById(R.id.displayTextView);
        displayTextView.setText(dispNum);
    }
    public void setText(String num) {

        // The fourth digit triggers a check; a fifth tap starts a fresh entry with that digit, so
        // after 1234 a tap on 2 leaves the entry as 2.
        textLength++;
        text = text + num;
        if (textLength == 4) {
            compare(text, dispNum);
        } else if (textLength == 5) {
            textLength = 1;
            text = num;
        }
        TextView resultTextView = (TextView) findViewById(R.id.ResultTextView);
        resultTextView.setText(text);
    }

    public void compare(String res, String disp) {
        if (res.equals(disp)) {
            TextView answerTextView = (TextView) findViewById(R.id.answerTextView);
            answerTextView.setText("You Got It");
            setNum();
            seconds = 0;
            stopTimer();
            // Stops the looping alarm if the countdown had already finished.
            vibrator.cancel();
            EditText et = (EditText) findViewById(R.id.setMinEditText);
            // A blank field keeps the previous minutes for the new countdown.
            if (!et.getText().toString().equals("")) {
                minutes = Integer.parseInt(et.getText().toString());
            }
            startTimer();
        } else {
            TextView answerTextView = (TextView) findViewById(R.id.answerTextView);
            answerTextView.setText("Try Again");
        }
    }

    void startTimer() {
        // Ticks every 1000 ms; the display is driven by the tick count, not by
        // millisUntilFinished.
        timer = new CountDownTimer(60000 * minutes, 1000){
            public void onTick(long millisUntilFinished){

                // count elapsed seconds and show the remaining time as m:ss
                TextView timeTextView = (TextView)findViewById(R.id.timeTextView);
                seconds++;
                // Whole minutes elapsed before this tick, so seconds=60 shows 9:00, not 8:60. With
                // minutes=10 and seconds=5 this shows 9:55; seconds=55 shows 9:05 through the ":0" branch.
                time = (seconds - 1) / 60;
                if ((time * 60 + 60 - seconds)>=10) {
                    timeTextView.setText("Time Remaining: " + String.valueOf(minutes - time - 1) + ":" +
                            String.valueOf(time * 60 + 60 - seconds));
                }else{
                    timeTextView.setText("Time Remaining: " + String.valueOf(minutes - time - 1) + ":0" +
                            String.valueOf(time * 60 + 60 - seconds));
                }
            }
            public void onFinish(){
                seconds = 0;
                TextView timeTextView = (TextView)findViewById(R.id.timeTextView);
                timeTextView.setText("Time Remaining: 0");
                TextView answerTextView = (TextView) findViewById(R.id.answerTextView);
                answerTextView.setText("WAKE UP!!");
                // Vibrates 5000 ms, pauses 1000 ms, and repeat index 0 loops the pattern until
                // cancel is called.
                vibrator.vibrate(new long[]{0,5000, 1000}, 0);
            }
        };
        timer.start();
    }
    void stopTimer() {
        // timer stays null only if no countdown was ever created.
        if (timer != null)
            timer.cancel();
    }

    @Override
    protected void onDestroy() {
        // Leaving ends the countdown and any alarm, which nothing could stop later.
        stopTimer();
        vibrator.cancel();
        super.onDestroy();
    }
}
