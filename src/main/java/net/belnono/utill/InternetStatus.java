/*
 * Queries the system ConnectivityManager, fetched once in the constructor, about the currently
 * active network.
 */
package net.belnono.utill;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Класс для проверки интернет соединения
 * или его отсутствия
 */
public class InternetStatus {
	
	private final Context context;
	private final ConnectivityManager connectivity;    
	private NetworkInfo mobileInfo;
	private NetworkInfo networkInfo;
	private NetworkInfo wifiInfo;

	public InternetStatus(final Context context) {
		this.context = context;
		this.connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	public int getNetwork(){
		networkInfo = connectivity.getActiveNetworkInfo();
		// Returns a ConnectivityManager type constant such as TYPE_WIFI or TYPE_MOBILE for the
		// active network.
		return networkInfo.getType();
	}
	/**
	 * Проверка на подключение 
	 * @return true - подключены, false - не подключены
	 */
	public boolean isOnline() {
        final NetworkInfo ni = connectivity.getActiveNetworkInfo();
        // Online means an active network exists and reports being both available and connected; no
        // active network yields false.
        return ((ni != null) && ni.isAvailable() && ni.isConnected());
	}
}
