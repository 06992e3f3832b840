/*
 * Plays one audio url at a time in a MediaPlayer and mirrors its progress on a seek bar, two time
 * labels and a play/pause icon. Blocking setup (creating the player, setDataSource) runs on
 * short-lived threads that report only by posting numbered messages to handler. Handler then
 * prepares the player, shows toasts and updates the views on the thread that built the instance.
 * After prepareAsync, onPrepared starts playback, a Timer posts a refresh each second while
 * playing, and the player callbacks set state, which playUrl and message 6 read to decide between
 * resuming and reloading.
 */
package com.brivetia.shareling.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.util.toast.ToastUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerUtil implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
	/**
	 * Values held in state; since the field is not assigned before a load starts, its int default
	 * makes a fresh instance report PREPARING.
	 */
	public static final int PREPARING = 0;
	public static final  int PLAYING = 1;
	public static final  int PAUSE = 2;
	public static final  int STOP = 3;
	public static final  int COMPLETE = 4;
	public static final  int ERROR = 5;
	private MediaPlayer mediaPlayer;
	private Context mContext;
	private SeekBar seekBar;
	private TextView palytime, totaltime;
	private ImageView pause;
	private String murl;
	private int state;
	private Timer mTimer = new Timer();
	private int duration;
	private int position;

	public PlayerUtil(Context context, SeekBar seekBar, TextView palytime,
			TextView totaltime, ImageView pause, final String url) {
		// The thread starts before the fields below are assigned; it touches only mediaPlayer,
		// state and handler, and handler is a field initializer, so it already exists when the
		// constructor body runs.
		new Thread(new Runnable() {
			public void run() {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnBufferingUpdateListener(PlayerUtil.this);
				mediaPlayer.setOnPreparedListener(PlayerUtil.this);
				mediaPlayer.setOnCompletionListener(PlayerUtil.this);
				mediaPlayer.setOnErrorListener(PlayerUtil.this);
				try {
					mediaPlayer.setDataSource(url);
				} catch (IllegalArgumentException e) {
					// Each failure posts its toast message (4 bad argument, 5 bad state, 3 I/O)
					// and returns before message 2, so nothing is prepared; a SecurityException
					// sets ERROR with no toast.
					handler.sendEmptyMessage(4);
					e.printStackTrace();
					state = ERROR;
					return;
				} catch (SecurityException e) {
					e.printStackTrace();
					state = ERROR;
					return;
				} catch (IllegalStateException e) {
					handler.sendEmptyMessage(5);
					e.printStackTrace();
					state = ERROR;
					return;
				} catch (IOException e) {
					handler.sendEmptyMessage(3);
					e.printStackTrace();
					state = ERROR;
					return;
				}
				handler.sendEmptyMessage(2);
			}
		}).start();
		this.mContext = context;
		this.seekBar = seekBar;
		this.palytime = palytime;
		this.totaltime = totaltime;
		this.pause = pause;
		this.murl = url;
		this.palytime.setText("00:00/");
		this.totaltime.setText("00:00");
		this.seekBar.setProgress(0);
		this.seekBar.setSecondaryProgress(0);
	}

	/**
	 * Reuses the existing player when there is one; the same url resumes through message 6 without
	 * resetting unless its load failed (ERROR), while a different url resets the player before
	 * setting the new source.
	 */
	public void playUrl(final String url) {
		System.out.println("playUrl state==" + state);
		new Thread(new Runnable() {
			public void run() {
				if (mediaPlayer == null) {
					System.out.println("playUrl new ="+state);
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.setOnBufferingUpdateListener(PlayerUtil.this);
					mediaPlayer.setOnPreparedListener(PlayerUtil.this);
					mediaPlayer.setOnCompletionListener(PlayerUtil.this);
					mediaPlayer.setOnErrorListener(PlayerUtil.this);
				} else {
					if (murl.equals(url) && state != ERROR) {
						handler.sendEmptyMessage(6);
						return;
					} else {
						// reset returns the player to its idle state, the only state in which
						// setDataSource is accepted.
						mediaPlayer.reset();
						state = STOP;
					}
				}
				try {
					mediaPlayer.setDataSource(url);
					// murl changes only after setDataSource succeeds; message 7 clears the views
					// before message 2, queued right after it, starts the prepare.
					murl = url;
					handler.sendEmptyMessage(7);
				} catch (IllegalArgumentException e) {
					handler.sendEmptyMessage(4);
					e.printStackTrace();
					state = ERROR;
					return;
				} catch (SecurityException e) {
					e.printStackTrace();
					state = ERROR;
					return;
				} catch (IllegalStateException e) {
					handler.sendEmptyMessage(5);
					e.printStackTrace();
					state = ERROR;
					return;
				} catch (IOException e) {
					handler.sendEmptyMessage(3);
					e.printStackTrace();
					state = ERROR;
					return;
				}
				handler.sendEmptyMessage(2);
			}
		}).start();
	}

	/**
	 * No null check, so a live player is required; message 6 calls this only after playUrl found
	 * one, and start() on a completed player plays from the beginning.
	 */
	public void play() {
		this.mediaPlayer.start();
		this.state = PLAYING;
		this.pause.setImageResource(R.drawable.ic_pause);
	}

	public void pause() {
		if (this.mediaPlayer != null) {
			this.mediaPlayer.pause();
			this.state = PAUSE;
			this.pause.setImageResource(R.drawable.ic_play);
		}
	}

	/**
	 * Rewinds and pauses instead of calling MediaPlayer.stop, which would need a new prepare;
	 * state becomes PAUSE, so playUrl with the same url resumes through message 6, and message 0
	 * redraws the progress.
	 */
	public void stop() {
		if (this.mediaPlayer != null && state != ERROR) {
			this.mediaPlayer.seekTo(0);
			this.mediaPlayer.pause();
			this.state = PAUSE;
			this.handler.sendEmptyMessage(0);
			this.pause.setImageResource(R.drawable.ic_play);
		}
	}

	/**
	 * Releases the player and ends the progress timer's thread; the utility is not used again.
	 */
	public void destory() {
		mTimer.cancel();
		if (this.mediaPlayer != null) {
			this.mediaPlayer.stop();
			this.mediaPlayer.release();
			this.mediaPlayer = null;
			this.pause.setImageResource(R.drawable.ic_play);
		}
	}

	public void onPrepared(MediaPlayer mp) {
		System.out.println("end2--->" + System.currentTimeMillis());
		mp.start();
		this.pause.setImageResource(R.drawable.ic_pause);
		this.state = PLAYING;
	}

	/**
	 * Message 0 draws the final position, and COMPLETE lets message 6 restart the same url.
	 */
	public void onCompletion(MediaPlayer mp) {
		this.handler.sendEmptyMessage(0);
		this.pause.setImageResource(R.drawable.ic_play);
		this.state = COMPLETE;
	}

	public int getState() {
		return state;
	}

	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			// Runs on the Timer's own thread, so it only posts message 0 and leaves all view work
			// to handler.
			if (PlayerUtil.this.mediaPlayer != null) {
				System.out.println("Timer state---->" + state);
				try {
					// Refreshes only while playing: a player still PREPARING (0) has no duration
					// yet.
					if (PlayerUtil.this.mediaPlayer.isPlaying()) {
						handler.sendEmptyMessage(0);
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Handler() binds to the looper of the thread creating the instance, so that thread must have
	 * one, and every case below runs on it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// 0: refresh progress, 2: prepare, 3-5: errors, 6: same url again, 7: reset display
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (PlayerUtil.this.mediaPlayer != null) {
					position = PlayerUtil.this.mediaPlayer.getCurrentPosition();
					duration = PlayerUtil.this.mediaPlayer.getDuration();
					System.out.println("position="+position);
					System.out.println("duration="+duration);
					if (duration > 0) {
						// Scales the position to the seek bar's range, e.g. max 100, position
						// 30000 ms and duration 120000 ms give 100 * 30000 / 120000 = 25.
						long pos = PlayerUtil.this.seekBar.getMax()
								* position / duration;
						PlayerUtil.this.seekBar.setProgress((int) pos);
						switch (state) {
						case PREPARING:
							totaltime.setText("缓冲中...");
							palytime.setText("");
							break;
						default:
							palytime.setText(DateUtil
									.formatTime(position) + "/");
							totaltime.setText(DateUtil
									.formatTime(duration));
							break;
						}
					}else{
						totaltime.setText("缓冲中...");
						palytime.setText("");
					}

				}
				break;
			case 1:
				totaltime.setText("缓冲中...");
				ToastUtil.show(mContext, "网络异常,请检查网络!");
				break;
			case 2:
				try {
					// prepareAsync returns at once; onPrepared starts playback when the source is
					// ready.
					mediaPlayer.prepareAsync();
				} catch (IllegalStateException e) {
					// prepareAsync throws IllegalStateException outside the initialized or stopped
					// states; breaking here leaves state at ERROR and skips the timer.
					handler.sendEmptyMessage(5);
					e.printStackTrace();
					state = ERROR;
					break;
				} catch (NullPointerException e) {
					handler.sendEmptyMessage(5);
					e.printStackTrace();
					state = ERROR;
					break;
				}
				state = PREPARING;
				if (!isLaunchTime) {
					// isLaunchTime keeps this to one schedule per instance, because Timer.schedule
					// throws IllegalStateException for a TimerTask that was already scheduled.
					mTimer.schedule(timerTask, 0, 1000);
					isLaunchTime = true;
				}
				break;
			case 3:
				ToastUtil.show(mContext, "网络异常,请检查网络!");
				state = ERROR;
				break;
			case 4:
				ToastUtil.show(mContext, "非法参数!");
				break;
			case 5:
				ToastUtil.show(mContext, "非法状态!");
				break;
			// Only a paused or completed player restarts; in any other state, asking for the same
			// url again is ignored.
			case 6:
				switch (state) {
				case PAUSE:
				case COMPLETE:
					play();
				break;
				}
				break;
			case 7:
				totaltime.setText("缓冲中...");
				palytime.setText("");
				seekBar.setProgress(0);
				seekBar.setSecondaryProgress(0);
				break;
			}
		}
	};
	private boolean isLaunchTime;

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// percent runs 0 to 100 and is used as is, so it lines up with the primary progress only
		// when the seek bar's max is 100.
		this.seekBar.setSecondaryProgress(percent);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Claiming the error keeps onCompletion from refreshing from the failed player, which
		// raises the error again; message 3 shows the network toast and sets ERROR.
		position = 0;
		duration = 0;
		this.pause.setImageResource(R.drawable.ic_play);
		handler.sendEmptyMessage(3);
		return true;
	}
}
