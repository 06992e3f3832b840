/*
 * Runs once, on the worker thread the AudioPlayer constructor starts. It builds a fresh
 * MediaPlayer for the music stream, registers the owner for the buffering, prepared, completion
 * and error callbacks, and sets the first URL. Success posts what 2 so the handler calls
 * prepareAsync. A failure sets STATE_ERROR and posts the same toast codes as PlayUrlTask.
 */
package com.brivetia.shareling.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

class PlayerSetupTask
  implements Runnable
{
  private final String url;
  
  PlayerSetupTask(AudioPlayer player, String url)
  {
    this.owner = player;
    this.url = url;
  }
  
  @Override
  public void run()
  {
    // Unlike PlayUrlTask, this never checks for an existing player and posts no what 7, because
    // the constructor has already cleared the views.
    this.owner.player = new MediaPlayer();
    this.owner.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    this.owner.player.setOnBufferingUpdateListener(this.owner);
    this.owner.player.setOnPreparedListener(this.owner);
    this.owner.player.setOnCompletionListener(this.owner);
    this.owner.player.setOnErrorListener(this.owner);
    try
    {
      this.owner.player.setDataSource(this.url);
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
