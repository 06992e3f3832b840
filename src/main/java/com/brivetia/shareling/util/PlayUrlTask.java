/*
 * Runs on a worker thread to load a URL into the owner's player. It creates and wires a
 * MediaPlayer if none exists, and otherwise resets the existing one. On success it posts what 7 to
 * clear the display, then what 2 to start asynchronous preparation. A setDataSource failure sets
 * STATE_ERROR and, for every exception but SecurityException, posts a toast code (4, 5 or 3).
 */
package com.brivetia.shareling.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

 class PlayUrlTask
  implements Runnable
{
  private final String url;
  
  PlayUrlTask(AudioPlayer player, String url)
  {
    this.owner = player;
    this.url = url;
  }
  
  @Override
  public void run()
  {
    if (this.owner.player == null) {
      System.out.println("playUrl new =" + this.owner.state);
      this.owner.player = new MediaPlayer();
      this.owner.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
      this.owner.player.setOnBufferingUpdateListener(this.owner);
      this.owner.player.setOnPreparedListener(this.owner);
      this.owner.player.setOnCompletionListener(this.owner);
      this.owner.player.setOnErrorListener(this.owner);
    } else {
      // The same URL on an existing player only resumes it through what 6, with no reload,
      // unless its load failed (state 5).
      if (this.owner.currentUrl.equals(this.url) && this.owner.state != AudioPlayer.STATE_ERROR) {
        this.owner.handler.sendEmptyMessage(6);
        return;
      }
      // reset() returns the player to its idle state, which setDataSource requires before it will
      // accept a new source.
      this.owner.player.reset();
      this.owner.state = AudioPlayer.STATE_PREPARING;
    }
    try
    {
      this.owner.player.setDataSource(this.url);
      // currentUrl changes only once the source is accepted, so a failed load keeps the old URL,
      // and the STATE_ERROR check above forces a reload next time.
      this.owner.currentUrl = this.url;
      this.owner.handler.sendEmptyMessage(7);
    } catch (IllegalArgumentException e) {
      this.owner.handler.sendEmptyMessage(4);
      e.printStackTrace();
      this.owner.state = AudioPlayer.STATE_ERROR;
      return;
    } catch (SecurityException e) {
      e.printStackTrace();
      this.owner.state = AudioPlayer.STATE_ERROR;
      return;
    } catch (IllegalStateException e) {
      this.owner.handler.sendEmptyMessage(5);
      e.printStackTrace();
      this.owner.state = AudioPlayer.STATE_ERROR;
      return;
    } catch (IOException e) {
      this.owner.handler.sendEmptyMessage(3);
      e.printStackTrace();
      this.owner.state = AudioPlayer.STATE_ERROR;
      return;
    }
    
    this.owner.handler.sendEmptyMessage(2);
  }
  
  final AudioPlayer owner;
}
