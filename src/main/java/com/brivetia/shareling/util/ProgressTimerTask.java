package com.brivetia.shareling.util;

import java.util.TimerTask;

/**
 * Posted by the progress timer every second; asks the handler to redraw progress while playing or
 * buffering.
 */
class ProgressTimerTask extends TimerTask
{
  ProgressTimerTask(AudioPlayer player) {
	    this.owner = player; }
	  
	  @Override
	  public void run()
	  {
	    if (this.owner.player != null) {
	      System.out.println("Timer state---->" + this.owner.state);
	      try {
	        // A player still preparing (state 0) has no duration yet, so the bar updates only while
	        // playing.
	        if (this.owner.player.isPlaying())
	        {
	          this.owner.handler.sendEmptyMessage(0);
	        }
	      } catch (IllegalStateException e) {
	        e.printStackTrace();
	      } catch (NullPointerException e) {
	        e.printStackTrace();
	      }
	    }
	  }
	  final AudioPlayer owner;
}
