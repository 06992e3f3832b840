/*
 * Runs on the looper of the thread that built the owning AudioPlayer. It turns the numbered
 * messages from the loader tasks, the progress timer and the player callbacks into player calls,
 * state changes, toasts and view updates. Code 0 redraws progress and 2 starts preparation. Code 3
 * reports a network error, and 4 and 5 show bad-argument and bad-state toasts. Code 6 resumes
 * playback and 7 resets the display.
 */
package com.brivetia.shareling.util;

import android.os.Handler;
import android.os.Message;

import com.brivetia.shareling.util.toast.ToastUtil;

class PlayerHandler extends Handler {
	PlayerHandler(AudioPlayer player) {
		this.owner = player;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		case 1:
			owner.totalTimeView.setText("缓冲中...");
			ToastUtil.show(owner.context, "网络异常,请检查网络!");

			break;
		case 2:
			try {
				// prepareAsync() returns at once; the owner's onPrepared starts playback when the
				// source is ready.
				owner.player.prepareAsync();
			} catch (IllegalStateException e) {
				this.owner.handler.sendEmptyMessage(5);
				e.printStackTrace();
				this.owner.state = AudioPlayer.STATE_ERROR;
				break;
			} catch (NullPointerException e) {
				this.owner.handler.sendEmptyMessage(5);
				e.printStackTrace();
				this.owner.state = AudioPlayer.STATE_ERROR;
				break;
			}
			this.owner.state = AudioPlayer.STATE_BUFFERING;
			if (!this.owner.timerStarted) {
				// Delay 0 and period 1000 ms, so ProgressTimerTask checks the player at once and
				// then every second.
				this.owner.progressTimer.schedule(this.owner.progressTask, 0L, 1000L);
				this.owner.timerStarted = true;
			}
			break;
		case 6:
			// Playback resumes only from paused or completed; a player that is buffering,
			// preparing or already playing is left alone.
			switch (owner.state) {
			case AudioPlayer.STATE_PAUSED:
			case AudioPlayer.STATE_COMPLETED:
				break;
			default:
				return;
			}
			owner.play();
			break;
		case 3:
			ToastUtil.show(owner.context, "网络异常,请检查网络!");
			this.owner.state = AudioPlayer.STATE_ERROR;
			break;
		case 0:
			if (this.owner.player != null) {
				this.owner.position = this.owner.player.getCurrentPosition();
				this.owner.duration = this.owner.player.getDuration();

				System.out.println("position=" + this.owner.position);

				System.out.println("duration=" + this.owner.duration);
				if (this.owner.duration > 0L) {
					// Scales the position into the bar's range: with max 100, position 30000 ms
					// and duration 120000 ms, 100*30000/120000 gives 25.
					long progress = this.owner.seekBar.getMax() * this.owner.position / this.owner.duration;
					this.owner.seekBar.setProgress((int) progress);
					switch (owner.state) {
					case AudioPlayer.STATE_BUFFERING:
						owner.totalTimeView.setText("缓冲中...");
						owner.currentTimeView.setText("");
						return;
					default:
						owner.currentTimeView.setText(DateUtil.formatTime(owner.position) + "/");

						owner.totalTimeView.setText(DateUtil.formatTime(owner.duration));
						return;
					}
				}

				this.owner.totalTimeView.setText("缓冲中...");
				this.owner.currentTimeView.setText("");
			}
			break;
		case 5:
			ToastUtil.show(owner.context, "非法状态!");
			break;
		case 4:
			ToastUtil.show(owner.context, "非法参数!");
			break;
		case 7:
			this.owner.totalTimeView.setText("缓冲中...");
			this.owner.currentTimeView.setText("");
			this.owner.seekBar.setProgress(0);
			this.owner.seekBar.setSecondaryProgress(0);
		}
	}

	final AudioPlayer owner;
}
