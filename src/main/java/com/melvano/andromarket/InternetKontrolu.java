/*
 * Checks whether the device currently has a network through the given Context's
 * ConnectivityManager, returning true only when the active network is present, available and
 * connected.
 */
package com.melvano.andromarket;

import android.content.Context;
import android.net.ConnectivityManager;

class InternetKontrolu {
    private Context mContext;


	InternetKontrolu(Context context) {
	   this.mContext = context;
	}
	
	
	
	
	
        boolean internetErisimi() {
            ConnectivityManager mgr = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, getActiveNetworkInfo returns null, so this returns false
            // before any method is called on it.
            if ( mgr.getActiveNetworkInfo() == null ) {
                return false;
            }
            return mgr.getActiveNetworkInfo().isAvailable() && mgr.getActiveNetworkInfo().isConnected();
        }
        
        
        
        
        
	}
