/*
 * Builds a boomerang clip from the video named in the intent by chaining four FFmpeg passes. Pass
 * 1 strips the audio, pass 2 reverses the mute copy, pass 3 joins the mute and reversed copies,
 * and pass 4 changes the speed of the joined clip into the final file. Each makeXxx method picks a
 * free file name in MediaUtils.boomerangDir and hands its arguments to runFFmpeg with a step
 * number. The success callback for that step starts the next pass, so the passes run strictly in
 * order. After step 4 the three intermediate files are deleted, the output is registered in
 * MediaStore and the player opens. A failure removes that step's output and shows the fail panel,
 * and Back while a command runs offers to cancel and delete every file.
 */
package jn.app.videoallinone.Activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.google.android.gms.ads.AdView;

import java.io.File;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.ExtraKeys;
import jn.app.videoallinone.Utils.FfmpegCommandBuilder;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.View.MyTextView;

public class Show_Boomerang_Progress_Activity extends AppCompatActivity {
  ImageView backArrow;
  AdView adView;
  RelativeLayout adContainer;
  FFmpeg ffmpeg;
  /**
   * Intermediate and final paths, each filled in when its pass starts; the cleanup code skips any
   * that are still null.
   */
  String inputPath,muteVideoPath,reversePath,joinPath,finalPath;
  int status=0;
  ProgressBar progressBar;

  String fileName,fileExt;
  /**
   * Read from the int extra video_duration. openPlayer divides it by 1000, while addToGallery
   * stores it as given.
   */
  float duration;

  String title;
  MyTextView warningText;

  /**
   * Same value as finalPath; the cleanup code and the player use this copy.
   */
  String outputPath;
  LinearLayout failLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The screen is kept on for the whole chain and cleared only when Back leaves with no command
    // running.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    MyApplication.getInterstitialAd1();
    setContentView(R.layout.activity_show_boomerang_progress);
    MyApplication.createDirectory(MediaUtils.boomerangDir);
    // The binary load is requested before the first pass is executed below.
    loadFFmpeg();
    if (getIntent().getExtras() != null) {
        inputPath = getIntent().getStringExtra("file_path");
        fileName = getIntent().getStringExtra("file_name");
      // Every output reuses the input's extension, so each pass writes the same container type as
      // the source.
      fileExt =MediaUtils.getFileExtension(inputPath);
        duration = getIntent().getExtras().getInt("video_duration");
      // The chain only starts when the intent has extras; without them the spinner is shown but no
      // pass runs.
      makeMuteVideo();
      }
      initViews();
      setBackListener();
      progressBar.setVisibility(View.VISIBLE);
      warningText.setVisibility(View.VISIBLE);
    }
  private void initViews() {
    backArrow = (ImageView) findViewById(R.id.back_arrow);
    progressBar = (ProgressBar) findViewById(R.id.progressbar);
    warningText = (MyTextView) findViewById(R.id.warningtext);
    failLayout = (LinearLayout) findViewById(R.id.fail_layout);
    initAd();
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
  private void initAd() {
    adContainer = (RelativeLayout) findViewById(R.id.addlayout);
    if (MyApplication.isNetworkAvailable(Show_Boomerang_Progress_Activity.this)) {
      adView = MyApplication.createBannerAd(this);
      adContainer.addView(adView);
    }
  }
  private void setBackListener()
  {
    backArrow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });
  }

  private  void makeMuteVideo()
  {
    File dir = new File(MediaUtils.boomerangDir);
    if (!dir.exists()) {
      dir.mkdirs();
    }
    String fileNameFinal = "boomerang_mute_video";
    String fileFormat = "."+fileExt;

    File file = new File(dir,fileNameFinal+ fileFormat);
    // A counter suffix keeps earlier runs from being overwritten. If boomerang_mute_video.mp4
    // exists it tries boomerang_mute_video1.mp4, then boomerang_mute_video2.mp4, until a name is
    // free. The other three passes use the same scheme.
    int i = 0;
    while(file.exists())
    {
      i++;
      file = new File(dir,fileNameFinal+i+ fileFormat);
    }
    muteVideoPath=file.getAbsolutePath();
    String [] command= FfmpegCommandBuilder.buildStripAudioArgs(inputPath,muteVideoPath);
    runFFmpeg(command,1);
  }
  private void makeReverseVideo()
  {
    File dir = new File(MediaUtils.boomerangDir);
    if (!dir.exists()) {
      dir.mkdirs();
    }
    String fileNameFinal = "boomerang_reverse_video";
    String fileFormat = "."+fileExt;

    File file = new File(dir,fileNameFinal+ fileFormat);
    int i = 0;
    while(file.exists())
    {
      i++;
      file = new File(dir,fileNameFinal+i+ fileFormat);
    }
    reversePath=file.getAbsolutePath();
    // Reads the mute copy from step 1, so it is only started from that pass's success callback.
    String [] command= FfmpegCommandBuilder.buildReverseArgs(muteVideoPath,reversePath);
    runFFmpeg(command,2);
  }
  private void makeJoinVideo()
  {
    File dir = new File(MediaUtils.boomerangDir);
    if (!dir.exists()) {
      dir.mkdirs();
    }
    String fileNameFinal = "boomerang_join_video";
    String fileFormat = "."+fileExt;

    File file = new File(dir,fileNameFinal+ fileFormat);
    int i = 0;
    while(file.exists())
    {
      i++;
      file = new File(dir,fileNameFinal+i+ fileFormat);
    }
    joinPath=file.getAbsolutePath();
    // Joins the forward and reversed mute clips, which steps 1 and 2 must already have written.
    String [] command= FfmpegCommandBuilder.buildBoomerangArgs(muteVideoPath,reversePath,joinPath);
    runFFmpeg(command,3);
  }
  private void makeFinalVideo()
  {
    File dir = new File(MediaUtils.boomerangDir);
    if (!dir.exists()) {
      dir.mkdirs();
    }
    String fileNameFinal = fileName;
    String fileFormat = "."+fileExt;
    // title follows the chosen suffix. With name clip, if clip.mp4 and clip1.mp4 are taken, the
    // file is clip2.mp4 and title is clip2, which addToGallery stores.
    title=fileNameFinal;

    File file = new File(dir,fileNameFinal+ fileFormat);
    int i = 0;
    while(file.exists())
    {
      i++;
      file = new File(dir,fileNameFinal+i+ fileFormat);
      title=fileNameFinal+i;
    }
    finalPath=file.getAbsolutePath();
    outputPath=finalPath;
    String [] command= FfmpegCommandBuilder.buildBoomerangSpeedArgs(joinPath,finalPath);
    runFFmpeg(command,4);
  }

  private  void openPlayer()
  {
    // A duration of 12345 becomes 12.345 after the division and 12 after the cast to long.
    String dur = MediaUtils.formatDurationLong(this,(long)(duration/1000));
    Intent intent = new Intent(Show_Boomerang_Progress_Activity.this, Play_Now_Activity.class);
    intent.putExtra("video_duration", dur);
    intent.putExtra("play_path", outputPath);
    intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.BOOMERANG);
    startActivity(intent);
    // Finishing removes this screen, so Back from the player does not return to a job that has
    // ended.
    finish();
  }

  private void onProcessFailed(int step)
  {
    // Stops any command still running before removing files and switching to the fail panel.
    ffmpeg.killRunningProcesses();
    // Only the file the failed pass was writing is deleted; for step 4 that is outputPath, set in
    // makeFinalVideo.
    if(step==1)
    {
      if (null != muteVideoPath) {
        File sfile = new File(muteVideoPath);
        if (sfile.exists()) {
          sfile.delete();
        }
      }
    }
    else if(step==2)
    {
      if (null != reversePath) {
        File sfile = new File(reversePath);
        if (sfile.exists()) {
          sfile.delete();
        }
      }
    }
    else if(step==3)
    {
      if (null != joinPath) {
        File sfile = new File(joinPath);
        if (sfile.exists()) {
          sfile.delete();
        }
      }
    }
    else if(step==4)
    {
      if (null != outputPath) {
        File sfile = new File(outputPath);
        if (sfile.exists()) {
          sfile.delete();
        }
      }
    }
    progressBar.setVisibility(View.GONE);
    warningText.setVisibility(View.GONE);
    failLayout.setVisibility(View.VISIBLE);
  }

  public void showCancelAlert(String alertMessage) {
    final Dialog dialog = new Dialog(Show_Boomerang_Progress_Activity.this, R.style.Dialog);
    dialog.setContentView(R.layout.permission_alert);
    dialog.setCanceledOnTouchOutside(false);
    Window window = dialog.getWindow();
    window.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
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
    // Confirming deletes the three intermediate files and, once pass 4 has begun writing it, the
    // final output, then closes.
    okText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        // Killing the process first stops FFmpeg from writing to the files deleted just below.
        ffmpeg.killRunningProcesses();
        if (null != muteVideoPath) {
          File sfile = new File(muteVideoPath);
          if (sfile.exists()) {
            sfile.delete();
          }
        }
        if (null != reversePath) {
          File sfile = new File(reversePath);
          if (sfile.exists()) {
            sfile.delete();
          }
        }
        if (null != joinPath) {
          File sfile = new File(joinPath);
          if (sfile.exists()) {
            sfile.delete();
          }
        }
        if (null != outputPath) {
          File sfile = new File(outputPath);
          if (sfile.exists()) {
            sfile.delete();
          }
        }
        finish();
      }
    });
    dialog.show();
  }

  /**
   * step is a value from 1 to 4. It selects the next pass on success and the file to delete on
   * failure, so these callbacks are what chain the passes.
   */
  private void runFFmpeg(String [] command,final int step) {
    try {
      ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

        @Override
        public void onFailure(String failMessage) {
          onProcessFailed(step);
        }

        @Override
        public void onSuccess(String message) {
          if (step == 1) {
            makeReverseVideo();
          }
          else if (step == 2) {
            makeJoinVideo();
          }
          else if (step == 3) {
            makeFinalVideo();
          }
          else if (step == 4) {
            // The final pass is done and the intermediates are no longer needed, so only
            // outputPath stays on disk.
            if (null != muteVideoPath) {
              File sfile = new File(muteVideoPath);
              if (sfile.exists()) {
                sfile.delete();
              }
            }
            if (null != reversePath) {
              File sfile = new File(reversePath);
              if (sfile.exists()) {
                sfile.delete();
              }
            }
            if (null != joinPath) {
              File sfile = new File(joinPath);
              if (sfile.exists()) {
                sfile.delete();
              }
            }
            // The gallery entry is made before openPlayer, which finishes this activity.
            addToGallery(outputPath,duration);
            openPlayer();
          }
        }

        @Override
        public void onProgress(String message) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }
      });
      } catch (FFmpegCommandAlreadyRunningException e) {
        // A command already running means this pass never started, so it is handled like a failed
        // pass.
        onProcessFailed(step);
    }
  }

  /**
   * DATE_ADDED is in seconds, so 12,345,000 ms is stored as 12345. The MIME type is always
   * video/mp4 whatever fileExt is. The file is then broadcast for a media scan.
   */
  private void addToGallery(String videoPath,float duration)
  {
    final ContentValues values = new ContentValues();
    long currentTime = System.currentTimeMillis();
    values.put(MediaStore.Video.Media.TITLE, title);
    values.put(MediaStore.Video.Media.DATE_ADDED, (int) (currentTime / 1000));
    values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
    values.put(MediaStore.Video.Media.DATA, videoPath);
    // Stores the float duration as received, without the division by 1000 that openPlayer applies.
    values.put(MediaStore.Video.Media.DURATION, duration);
    getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(videoPath))));
  }

  /**
   * The instance is created once and reused. Both the load handler's onFailure() and
   * FFmpegNotSupportedException show the not-supported toast, while other exceptions are ignored.
   */
  private void loadFFmpeg() {
    try {
      if (ffmpeg == null) {
        ffmpeg = FFmpeg.getInstance(this);
      }
      ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
        @Override
        public void onSuccess() {
        }
        @Override
        public void onFailure() {
          showNotSupported();
        }
      });
    } catch (FFmpegNotSupportedException e) {
      showNotSupported();
    } catch (Exception e) {
    }
  }
  private void showNotSupported() {
    MediaUtils.showCustomToast(this, getResources().getString(R.string.device_not_supported));
  }

  @Override
  public void onBackPressed() {
    // When isFFmpegCommandRunning() is true, Back opens the cancel confirmation instead of leaving.
    if(ffmpeg.isFFmpegCommandRunning()){
    showCancelAlert(getResources().getString(R.string.cancel_process_alert));
    }
    else{
      // Only reached when no command is running, so the keep-on flag is dropped just before
      // leaving.
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      super.onBackPressed();
    }
  }
  }
