/*
 * Static helpers that start one-shot view animations: a scale-in and scale-out for a TextView, and
 * a pair of half-turn rotations for an ImageView. Each call builds a new animation, keeps its last
 * frame with fill-after and starts it on the given view at once. Calling uptodown and then
 * downtoup gives one full counterclockwise turn in two steps.
 */
package com.privemex.main.recommend.anim;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class AnimaUtil {

	//下拉动画
	public static void pulldown(TextView tv_updown) {
		// Grows from zero to full size on both axes over one second. The pivot is the view's
		// top-left corner (0,0 relative to itself), so the text unfolds down and to the right.
		ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setFillAfter(true);
		animation.setDuration(1000);
		tv_updown.startAnimation(animation);
	}
	//关闭动画
	public static void closedown(TextView tv_updown) {
		// Mirror of pulldown: shrinks from full size to zero, pivoting at the bottom-right corner
		// (1,1 relative to itself). With fill-after the view stays collapsed at the end.
		ScaleAnimation animation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
		animation.setFillAfter(true);
		animation.setDuration(1000);
		tv_updown.startAnimation(animation);
	}

	//旋转动画：0 到 -180 度
	public static void uptodown(ImageView iv_rotate) {
		// A pivot at the centre (0.5, 0.5) turns the icon in place, and the negative angles turn
		// it counterclockwise.
		RotateAnimation animation = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		//旋转时间
		animation.setDuration(300);
		//停在最后一帧
		animation.setFillAfter(true);
		iv_rotate.startAnimation(animation);
	}
		//旋转动画：-180 到 -360 度
		public static void downtoup(ImageView iv_rotate) {
			// Starts at -180, where uptodown leaves the view, and ends at -360, which looks the
			// same as 0. After both calls the icon is back in its first pose with no jump.
			RotateAnimation animation = new RotateAnimation(-180f, -360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			//旋转时间
			animation.setDuration(300);
			//停在最后一帧
			animation.setFillAfter(true);
			iv_rotate.startAnimation(animation);
		}
}
