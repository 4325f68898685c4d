/*
 * IntentService that only logs: the constructor names its worker thread after the class, and each
 * queued intent is handled there by writing one log line.
 */
package com.melvano.andromarket;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public class Socket extends IntentService {
	
	public Socket()
	{
		super(Socket.class.getName());
		Log.e("-----------"," --------------------------------------------------------- socket basladi ----------------------------");
	}
	@Override
    protected void onHandleIntent(Intent intent) {
       
       Log.e("-----------"," socket basladi");
    }
}
