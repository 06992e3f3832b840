package com.brivetia.shareling.util;

import java.util.TimerTask;

/**
 * Posted by the progress timer every second; asks the handler to redraw progress while playing or
 * buffering.
 */
class ProgressTimerTask extends TimerTask
{
  ProgressTimerTask(AudioPlayer paramAudioPlayer) {
	    this.owner = paramAudioPlayer; }
	  
	  @Override
	  public void run()
	  {
	    if (this.owner.player != null) {
	      System.out.println("Timer state---->" + this.owner.state);
	      try {
	        // State 0 is STATE_BUFFERING, so the bar keeps updating before playback starts.
	        if ((this.owner.player.isPlaying()) || (owner.state == 0))
	        {
	          this.owner.handler.sendEmptyMessage(0);
	        }
	      } catch (IllegalStateException localIllegalStateException) {
	        localIllegalStateException.printStackTrace();
	      } catch (NullPointerException localNullPointerException) {
	        localNullPointerException.printStackTrace();
	      }
	    }
	  }
	  final AudioPlayer owner;
}
