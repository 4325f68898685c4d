/*
 * Keeps a Socket.IO connection to the stored base URL on port 2096 for as long as this started
 * service lives, relaying message notices both ways. onCreate loads the user's identity fields
 * from shared preferences, registers event listeners, then connects. When the server sends
 * baglandi, the client replies with its nickname string. An incoming mesajbildirim for this user
 * starts Mesajkontrol, and onStartCommand turns mesajgonder and okundu intents into outgoing
 * events. onDestroy removes the listeners and disconnects.
 */
package com.melvano.andromarket;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.util.Log;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;

import java.net.URISyntaxException;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketConnect extends Service{
	private SharedPreferences prefSettings;
	final DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
	String pageurl 	= "https://www.mobilportal.example";
	JSONObject user_data;
	private com.github.nkzawa.socketio.client.Socket socket;
	private PendingIntent pendingonline,pendingmesaj;
	
	/**
	 * Read once in onCreate, each defaulting to the string "0"; later preference changes are seen
	 * only after the service is recreated.
	 */
	private String mysecure,myid,myrumuz,myuyetipi,mycinselno,myresimilk,myyas;
	
	/**
	 * Millisecond values from preferences, defaulting to 120000 (2 minutes) and 60000 (1 minute).
	 */
	private int updatetime,mesajtime;
	final String TAG = "SocketService";
	
	 @Override
	    public void onCreate() {
			super.onCreate();
			
			prefSettings =getApplicationContext().getSharedPreferences("gabileapk", Context.MODE_PRIVATE); 
			pageurl = prefSettings.getString("pageurl", "https://www.mobilportal.example");
			
			mysecure 	= prefSettings.getString("mysecure", "0");		
			myid 		= prefSettings.getString("myid","0");			
			myrumuz 	= prefSettings.getString("myrumuz","0");			
			myuyetipi	= prefSettings.getString("myuyetipi","0");		
			myyas		= prefSettings.getString("myyas","0");			
			mycinselno 	= prefSettings.getString("mycinselno","0");	
			myresimilk 	= prefSettings.getString("myresimilk","0");
			
			updatetime	= prefSettings.getInt("updatetime", 120000);
			mesajtime	= prefSettings.getInt("mesajtime", 60000);
			
	        
	       
			try {
				socket = IO.socket(pageurl+":2096/");
			} catch (URISyntaxException e1) {
				e1.printStackTrace();
			}
	         
	        Log.d(TAG, "Socket onCreate");	
	        
	        socket.on("connect", new Emitter.Listener() {
		        	@Override
					public void call(Object... arg0) {
		        	}

				}).on("disconnect", new Emitter.Listener() {

					 	@Override
					public void call(Object... arg0) {

					 	}

				});
	        
	        // a message notification addressed to this user triggers a message check
	        socket.on("mesajbildirim", new Emitter.Listener() {
 	            @Override
 	            public void call(Object... args) {
 	            	// The first argument is taken as a JSON object. If alanrumuz or gonderen is
 	            	// missing, getString throws JSONException, which is logged and skips the
 	            	// check.
 	            	JSONObject data = (JSONObject) args[0];
 	            	String alanrumuz;
 	            	try {
 	            		 alanrumuz = data.getString("alanrumuz");
 	            		 data.getString("gonderen");
 	            		// Only notices whose alanrumuz equals this user's stored rumuz start
 	            		// Mesajkontrol; notices for anyone else are ignored.
 	            		if(alanrumuz.equals(myrumuz))
 	            		{
 	            			Intent intent = new Intent(getBaseContext(), Mesajkontrol.class);
 							startService(intent);
 	            		}
 						
 						
 					} catch (JSONException e) {
 						Log.e(TAG, "mesajbildirim: " + e);
 					}
 	            }
 	        });
	        
	        socket.on("baglandi", new Emitter.Listener() {
	            @Override
	            public void call(Object... args) {
	            	// Sends the identity as one pipe-separated string in the order myrumuz, myid,
	            	// myuyetipi, mycinselno, myresimilk, for example "abc|42|1|2|0".
	            	socket.emit("set nickname", myrumuz+"|"+myid+"|"+myuyetipi+"|"+mycinselno+"|"+myresimilk );
	          }
	        });
	        
	        socket.on("error", new Emitter.Listener() {
	            @Override
	            public void call(Object... args) {
	          }
	        });

	      
	        
	        Log.d(TAG, "onStartCommand. Socket should be up" );
	        // Connecting only after every listener is registered ensures that events arriving
	        // right after the connection already have a handler.
	        socket.connect();
	        

	    }
	 
	private void socketsend(String data){
		 Log.d("gelen data : **** ", ""+data);
	 }
	
	
	public boolean internetErisimi(){
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
		// Returns true only when there is an active network and it reports both available and
		// connected; with no active network the result is false.
		if(connectivityManager.getActiveNetworkInfo()!=null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected())
			return true;
		else
			return false;
	}
	 
	 @Override
	 public void onStart(Intent intent, int startId) { 
	 	
		super.onStart(intent, startId);
		 
		Log.e("socket Onstart: **** ", "---socket onstart başladı");
	 }	
	   

	    protected void onHandleIntent(Intent intent) {
	       
	       Log.e("String passed","xxxxxxxxxxxxxx");
	    }

		@Override
		public IBinder onBind(Intent intent) {
			Log.e("String passed","xxxxxxxxxxxxxx");
			return null;
		}
		
		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			// Dispatches on the action. mesajgonder and okundu each copy two extras into a JSON
			// event, startservice only logs, and any other action does nothing.
			Log.e("Online servive  "," tetiklendi ----- "+intent.getAction());
			
			if(intent.getAction().equals("mesajgonder"))
			{		
				intent.getStringExtra("data");
				
				JSONObject message = new JSONObject();
				try {
					message.put("alan", intent.getStringExtra("alan"));
					message.put("gonderen", intent.getStringExtra("gonderen"));
					Log.e("Mesaj gonder --------", "Alan: "+intent.getStringExtra("alan")+" --- Gonderen: "+intent.getStringExtra("gonderen"));
					// Emitted under the same event name this service listens for in onCreate.
					socket.emit("mesajbildirim",message);
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("socket kapalı  ", " socket kapalı----- ");
				}	
			}
			else if(intent.getAction().equals("okundu"))
			{		
				intent.getStringExtra("data");
				
				JSONObject message = new JSONObject();
				try {
					message.put("okuyanid", intent.getStringExtra("okuyanid"));
					message.put("okunanid", intent.getStringExtra("okunanid"));
					Log.e("Mesaj okundu --------", "Okuyan: "+intent.getStringExtra("okuyanid")+" --- okunan: "+intent.getStringExtra("okunanid"));
					socket.emit("okundu",message);
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("socket kapalı  ", " socket kapalı----- ");
				}	
			}
			else if(intent.getAction().equals("startservice"))
			{		
				
				Log.e("burayı çağırdı ------ ", "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
			}

			// START_NOT_STICKY: if the process is killed, the system does not recreate the service
			// until a new start intent arrives.
			return Service.START_NOT_STICKY;
		}
		
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			Log.e("-----", "My socket ondestroy");
			// off() drops all listeners before disconnecting, so no handler of this destroyed
			// service runs for the disconnect or for late events.
			socket.off();
			socket.disconnect();
			
			
		}
		
		public void onPause() {
			Log.e("-----", "My socket onpause");
			
			
		}
		
		
		public void onStop() {
			Log.e("-----", "My socket onstop");
			

		}

	
}
