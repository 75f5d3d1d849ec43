package com.xtremelabs.utilities.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Lazily created singleton. The context passed by the first caller is kept, and later arguments
 * are ignored.
 */
public class NetworkUtil {
	private static NetworkUtil instance;
	private Context applicationContext;

	public static NetworkUtil getInstance(Context applicationContext) {
		if (instance == null) {
			instance = new NetworkUtil(applicationContext);
		}
		return instance;
	}
	
	private NetworkUtil(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	/**
	 * Returns the active network's connected state. If the context, the manager or the network
	 * info is missing, it returns null when unknownOrNot is set and false otherwise. Callers must
	 * check for null before unboxing.
	 */
	public Boolean isNetworkAvailable(boolean unknownOrNot) {
		Boolean networkAvailable = null;
		
		//If we don't have context then the state is unknown.
		if (applicationContext == null) {
			if(unknownOrNot){
				networkAvailable = null;
			}else{
				networkAvailable = false;
			}
		} else {
			
			//We have context, so lets get the connectivity manager.
			ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			//If we don't get a connectivity manager the state is unknown.
			if(connectivityManager == null){
				if(unknownOrNot){
					networkAvailable = null;
				}else{
					networkAvailable = false;
				}
			}else{
				
				//lets get network info
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				
				//if it is null the state is unknown
				if(networkInfo == null){
					if(unknownOrNot){
						networkAvailable = null;
					}else{
						networkAvailable = false;
					}
				}else{
					//this could be true or false, either way it is what we want so set the output to this.
					networkAvailable = networkInfo.isConnected();
				}
			}
			
		}
		return networkAvailable;
	}
	
	/**
	 * Uses the same null-or-false rule as isNetworkAvailable when any lookup step yields nothing.
	 */
	public Boolean isWifiAvailable(boolean unknownOrNot) {
		Boolean wifiAvailable = null;
		
		//If we don't have context then the state is unknown.
		if (applicationContext == null) {
			if(unknownOrNot){
				wifiAvailable = null;
			}else{
				wifiAvailable = false;
			}
		} else {
			
			//We have context, so lets get the wifi manager.
			WifiManager wifiManager = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);
			
			//If we don't get a wifi manager the state is unknown.
			if(wifiManager == null){
				if(unknownOrNot){
					wifiAvailable = null;
				}else{
					wifiAvailable = false;
				}
			}else{
				
				//lets get wifi info
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				
				//if it is null the state is unknown
				if(wifiInfo == null){
					if(unknownOrNot){
						wifiAvailable = null;
					}else{
						wifiAvailable = false;
					}
				}else{
					//if the ip address is non-zero then the wifi is on and we are connected
					if(wifiInfo.getIpAddress() != 0){
						wifiAvailable = true;
					}else{
						wifiAvailable = false;
					}
				}
			}
			
		}
		return wifiAvailable;
	}
	
	
}
