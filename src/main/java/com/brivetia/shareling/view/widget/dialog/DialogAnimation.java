package com.brivetia.shareling.view.widget.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 对话框弹出动画
 */
public enum DialogAnimation {
	RotateBottom, Shake;

	/**
	 * 在view上播放本动画，duration为毫秒
	 */
	void start(View view, long duration) {
		AnimatorSet set = new AnimatorSet();
		switch (this) {
		case RotateBottom:
			set.playTogether(ObjectAnimator.ofFloat(view, "rotationX", 90, 0).setDuration(duration),
					ObjectAnimator.ofFloat(view, "translationY", 300, 0).setDuration(duration),
					ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(duration * 3 / 2));
			break;
		case Shake:
			set.play(ObjectAnimator.ofFloat(view, "translationX", 0, -25, 25, -25, 25, -25, 0).setDuration(duration));
			break;
		}
		set.start();
	}
}
