/*
 * Animates a circular bar and a percentage text from 1 to 100 over about 25 seconds, then swaps to
 * a completion panel and lets the user go back with RESULT_OK. startProgress launches PercentTask,
 * whose background loop sleeps 250 ms per step and publishes each value. The UI thread draws each
 * value in showProgress and flips the layouts in showComplete. The completed field, set only by
 * showComplete, decides whether Back finishes the activity or asks for confirmation. Confirming
 * cancels the task, and onCancelled then finishes the activity without setting a result.
 */
package jn.app.videoallinone.Activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.View.CircularSeekBar;
import jn.app.videoallinone.View.MyTextView;

public class ShowRefreshPercentActivity extends AppCompatActivity {
  ImageView backArrow;
  MyTextView progressText;
  CircularSeekBar seekBar;
  int progress;
  PercentTask task;
  MyTextView okText;
  MyTextView titleText;
  LinearLayout progressLayout;
  LinearLayout completeLayout;
  AdView adView;
  RelativeLayout adContainer;
  /**
   * Boxed flag read by onBackPressed; it stays false until the task's onPostExecute hands over its
   * result.
   */
  Boolean completed=false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_show_refresh_percent);
    initViews();
    // Listeners are set after the task starts, but progress updates are posted to the UI thread
    // and so cannot run before onCreate returns.
    startProgress();
    setClickListeners();
  }

  public void startProgress()
  {
    seekBar.setMax(100);
    // The counter starts at 1, so the first published value is 1% while the bar shows 0 until that
    // update arrives.
    progress = 1;
    seekBar.setProgress(0);
    task = new PercentTask();
    task.execute(100);
  }

  private void setClickListeners() {
    okText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });
    backArrow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });
  }


  @Override
  public void onBackPressed() {
    // Finishing with RESULT_OK is only possible after the task's onPostExecute; before that, Back
    // asks whether to stop.
    if (completed) {
      Intent resultIntent = new Intent();
      setResult(Activity.RESULT_OK, resultIntent);
      finish();
    }
    else {
      showAlert(getResources().getString(R.string.scan_alert));
    }
  }

  public void showAlert(String alertMessage) {
    final Dialog dialog = new Dialog(ShowRefreshPercentActivity.this, R.style.Dialog);
    dialog.setContentView(R.layout.permission_alert);
    dialog.setCanceledOnTouchOutside(false);
    dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
    MyTextView messageText = (MyTextView) dialog.findViewById(R.id.message_text);
    MyTextView okText = (MyTextView) dialog.findViewById(R.id.ok_text);
    MyTextView cancelText = (MyTextView) dialog.findViewById(R.id.cancel_text);
    ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
    okText.setText(getResources().getString(R.string.yes));
    cancelText.setText(getResources().getString(R.string.no));
    cancelText.setVisibility(View.VISIBLE);
    messageText.setText(alertMessage);
    cancelImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    cancelText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    okText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // cancel(true) interrupts the sleeping task, which then ends through onCancelled and
        // finishes the activity; no result is set, so the caller receives RESULT_CANCELED.
        if (task != null)
          task.cancel(true);
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  private void initViews() {
    titleText = (MyTextView) findViewById(R.id.toolbar_title);
    backArrow = (ImageView) findViewById(R.id.back_arrow);
    seekBar = (CircularSeekBar) findViewById(R.id.seekbar);
    progressText = (MyTextView) findViewById(R.id.progress_text);
    progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
    completeLayout = (LinearLayout) findViewById(R.id.complete_layout);
    okText = (MyTextView) findViewById(R.id.ok_text);
    initAd();
  }
  private void initAd() {
    adContainer = (RelativeLayout) findViewById(R.id.addlayout);
    if (MyApplication.isNetworkAvailable(ShowRefreshPercentActivity.this)) {
      adView = MyApplication.createBannerAd(this);
      adContainer.addView(adView);
    }
  }

  @Override
  protected void onResume() {
    if (adView != null) {
      adView.resume();
    }
    super.onResume();
  }
  @Override
  protected void onPause() {
    if (adView != null) {
      adView.pause();
    }
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    if (adView != null) {
      adView.destroy();
    }
    super.onDestroy();
  }


  /**
   * The Integer parameter is the last percentage, the Integer progress value is what gets drawn,
   * and the Boolean result becomes the completed flag.
   */
  class PercentTask extends AsyncTask<Integer, Integer, Boolean> {
    @Override
    protected void onPreExecute() {}
    @Override
    protected Boolean doInBackground(Integer... params) {
      return runProgress(params);
    }
    @Override
    protected void onPostExecute(Boolean completed) {
      showComplete(completed);
    }
    @Override
    protected void onProgressUpdate(Integer... progress) {
      showProgress(progress);
    }
    protected Boolean runProgress(Integer... params) {
      // With params[0] = 100 the loop runs 100 times, publishing 1 through 100 at 250 ms
      // intervals, about 25 s in all. Once cancelled, each pass skips the sleep and the publish
      // and only increments, so the loop finishes quickly.
      while (progress <= params[0]) {
        if(!isCancelled()) {
        try {
          Thread.sleep(250);
          publishProgress(progress);
        } catch (InterruptedException e) {
          // An interrupt from cancel(true) lands here. The counter still advances, and isCancelled
          // then holds for the rest of the loop.
          e.printStackTrace();
        }
        }
        progress++;
      }
      return true;
    }
    /**
     * Runs on the UI thread after a normal finish; AsyncTask does not call it when the task was
     * cancelled.
     */
    protected void showComplete(Boolean completed) {
      progressLayout.setVisibility(View.GONE);
      completeLayout.setVisibility(View.VISIBLE);
      ShowRefreshPercentActivity.this.completed = completed;
    }
    protected void showProgress(Integer... progress) {
      progressText.setText(progress[0]+"%");
      seekBar.setProgress(progress[0]);
    }
    @Override
    protected void onCancelled() {
      super.onCancelled();
      // After cancel(), isCancelled() holds, so the activity closes here without a result.
      if(isCancelled()) {
        finish();
      }
    }
  }
}
