/*
 * Ad image helper. On class load it picks one image file suffix from the screen density. Pencil ad
 * image URLs ending in ".png" are rewritten to that suffix and loaded into a view through the
 * activity. A tap then opens the ad's link URL with a view intent.
 */
package com.quasatec.gametimebig.models;

import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimelibrary.parsers.AdConfig;
import com.quasatec.gametimelibrary.util.ImageCacheListener;
import com.quasatec.gametimelibrary.util.UrlUtilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdUnitControl {

	private static String IMAGE_SUFFIX;
	private static final String _LDPI = "_ldpi.png";
	private static final String _MDPI = "_mdpi.png";
	private static final String _HDPI = "_hdpi.png";
	private static final String _XHDPI = "_xhdpi.png";
    private static final String PNG = ".png";
	private static final List<WeakReference<ImageCacheListener>> listeners = new ArrayList<WeakReference<ImageCacheListener>>();
	private static final int PNG_LENGTH = PNG.length();
	
	static {

		// get screen density
		DisplayMetrics metrics = UrlUtilities.getMetrics();
		// Only high, low and medium density get their own suffix; every other density, including
		// higher ones, falls to the xhdpi suffix.
		switch (metrics.densityDpi){
		case DisplayMetrics.DENSITY_HIGH:
			IMAGE_SUFFIX = _HDPI;
			break;
		case DisplayMetrics.DENSITY_LOW:
			IMAGE_SUFFIX = _LDPI;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			IMAGE_SUFFIX = _MDPI;
			break;
		default:

			IMAGE_SUFFIX = _XHDPI;
			break;
		}
	}

	/***
	 * Takes the image url and replaces its ".png" ending with the size string
	 * matching the resolution of this phone
	 * 
	 * @param url
	 * @return String with the correct url
	 */
	private String setDensity(String url) {

		// Drops the last four characters without checking that they are ".png", so the URL must be
		// non-null and at least four characters long. For example, "ad.png" on a high-density
		// screen becomes "ad" + "_hdpi.png" = "ad_hdpi.png".
		return new StringBuilder(url.substring(0, url.length() - PNG_LENGTH)).append(IMAGE_SUFFIX).toString();
	}

	/**
	 * Returns false only when the view or activity is null. Otherwise it starts the image load,
	 * attaches the click handler and returns true. The config argument is not null-checked.
	 */
	public boolean setupPencilAd(ImageView adImageView, final BaseImageLoadingActivity activity, final AdConfig.Attribute pencilAdConfig) {

		if (adImageView == null || activity == null) {
			return false;
		}

		String url = setDensity(pencilAdConfig.getImageUrl());

		activity.loadImage(adImageView, url);
		
		if ( url != null ) {
			adImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The link URL is read from the config at click time, not when the listener is
					// attached.
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pencilAdConfig.getUrl())));
				}
			});
		}
		return true;

	}

}
