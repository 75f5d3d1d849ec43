package com.xtremelabs.utilities.animation;

import android.graphics.Bitmap;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Swaps a bitmap into an ImageView with a short fade-out followed by a fade-in.
 */
public class ImageAnimation {
	
	private ImageView imageView;
	private Bitmap bitmap;

	/**
	 * ImageAnimation constructor
	 * @param bitmap Bitmap to load in the ImageView
	 * @param imageView ImageView to load the Bitmap to
	 */
	public ImageAnimation(Bitmap bitmap, ImageView imageView) {

		this.bitmap = bitmap;
		this.imageView = imageView;
	}

	/*
	 * Fades out the current content of the ImageView, then fades in the bitmap.
	 */
	public void loadImageWithFade() {

		// Animate result into place
		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new AccelerateInterpolator());
		fadeIn.setDuration(500);

		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setDuration(100);

		imageView.startAnimation(fadeOut);
		
		fadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
				// Runs once the 100 ms fade-out ends; the new bitmap is set in the same pass, so
				// the 500 ms fade-in reveals it rather than the old content.
				imageView.startAnimation(fadeIn);
				
				// Put the image in the image widget
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setImageBitmap(bitmap);
				imageView.setBackgroundResource(0);
				imageView.setPadding(0, 0, 0, 0);
				
				// Dereference these class member variables for memory management
				imageView = null;
				// Once this listener has run, both fields are null, so this instance cannot be
				// used for another fade.
				bitmap = null;
			}
		});
	}
}
