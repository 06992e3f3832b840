/*
 * Streams audio from a URL with MediaPlayer and mirrors its progress on a SeekBar, two time labels
 * and a play/pause image. The work is split across helper classes that share this object's
 * package-visible fields. PlayerSetupTask and PlayUrlTask create and load the player on worker
 * threads. PlayerHandler carries out their numbered messages on the thread that built this object.
 * ProgressTimerTask requests a redraw each second while audio plays. The int state holds one of
 * the STATE_ constants and decides whether resume, rewind and reload go ahead.
 */
package com.brivetia.shareling.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivetia.shareling.R;

import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer
  implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener
{
  private ImageView coverView;
  MediaPlayer player;
  /**
   * One timer serves the whole object. PlayerHandler schedules progressTask on it the first time a
   * load reaches prepareAsync, and timerStarted stops a second schedule, which would throw
   * IllegalStateException for the same TimerTask.
   */
  Timer progressTimer = new Timer();
  TimerTask progressTask;
  boolean timerStarted;
  Context context;
  int duration;
  SeekBar seekBar;
  TextView currentTimeView;
  TextView totalTimeView;
  String currentUrl;
  int state;
  public static final int STATE_BUFFERING = 0; //缓冲中
  public static final int STATE_PLAYING = 1; //播放中
  public static final int STATE_PAUSED = 2; //停止
  public static final int STATE_PREPARING = 3; //在准备
  public static final int STATE_COMPLETED = 4; //播放结束
  public static final int STATE_ERROR = 5; //异常
  
  @SuppressLint("HandlerLeak")
Handler handler;
  
  public AudioPlayer(Context context, SeekBar seekBar, TextView currentTimeView, TextView totalTimeView,ImageView coverView, String url)
  {
   
    // The handler is built before the setup thread starts because that thread posts its results to
    // it.
    handler = new PlayerHandler(this);
    this.progressTask = new ProgressTimerTask(this);
    new Thread(new PlayerSetupTask(this, url)).start();
    this.context = context;
    this.seekBar = seekBar;
    this.currentTimeView = currentTimeView;
    this.totalTimeView = totalTimeView;
    this.coverView = coverView;
    this.currentUrl = url;
    this.currentTimeView.setText("00:00/");
    this.totalTimeView.setText("00:00");
    this.seekBar.setProgress(0);
    this.seekBar.setSecondaryProgress(0);
  }
  
  public void playUrl(String url)
  {
    System.out.println("playUrl state==" + this.state);
    new Thread(new PlayUrlTask(this, url)).start();
  }
  
  public void play()
  {
    // There is no null check, so this must only be called once a player exists.
    this.player.start();
    this.state = STATE_PLAYING;
    this.coverView.setImageResource(R.drawable.ic_pause);
  }
  
  public void pause()
  {
    if (this.player != null)
    {
      this.player.pause();
      this.state = STATE_PAUSED;
      this.coverView.setImageResource(R.drawable.ic_play);
    }
  }
  
  public void rewind()
  {
    // rewind does nothing on a player in error.
    if ((this.player != null) && (this.state != STATE_ERROR))
    {
      this.player.seekTo(0);
      this.player.pause();
      this.state = STATE_PAUSED;
      // What 0 redraws the bar and time labels from the player, which is now at position 0.
      this.handler.sendEmptyMessage(0);
      this.coverView.setImageResource(R.drawable.ic_play);
    }
  }
  
  public void release()
  {
    // The timer's thread ends here; callers drop the player after release.
    this.progressTimer.cancel();
    if (this.player != null)
    {
      this.player.stop();
      this.player.release();
      this.player = null;
      this.coverView.setImageResource(R.drawable.ic_play);
    }
  }
  
  @Override
  public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent)
  {
    this.seekBar.setSecondaryProgress(percent);
  }
  
  @Override
  public void onCompletion(MediaPlayer mediaPlayer)
  {
    // The what 0 redraw runs on the handler after this method returns, when state is already
    // COMPLETED, so it shows the times rather than the buffering text.
    this.handler.sendEmptyMessage(0);
    this.coverView.setImageResource(R.drawable.ic_play);
    this.state = STATE_COMPLETED;
  }
  
  @Override
  public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
  {
    // Claiming the error keeps onCompletion from redrawing from the failed player, which raises
    // the error again; what 3 shows the network toast and sets STATE_ERROR.
    this.position = 0;
    this.duration = 0;
    this.coverView.setImageResource(R.drawable.ic_play);
    this.handler.sendEmptyMessage(3);
    return true;
  }
  
  @Override
  public void onPrepared(MediaPlayer mediaPlayer)
  {
    System.out.println("end2--->" + System.currentTimeMillis());
    // Playback starts as soon as preparation ends, so a load that reaches prepareAsync begins
    // playing with no further call.
    mediaPlayer.start();
    this.coverView.setImageResource(R.drawable.ic_pause);
    this.state = STATE_PLAYING;
  }
  
  public int getState()
  {
    return this.state;
  }
  
  int position;
}
