/*
 * Starts an ad with a completion callback, forwards content video state and stops the ad.
 */
package com.quasatec.gametime.ads;

public interface IAdPlayer {
    public void playAd(AdCompleteCallback callback);

    public void onContentVideoPlay();
    public void onContentVideoPause();
    public void onContentVideoComplete();

    public void stopAd();
}
