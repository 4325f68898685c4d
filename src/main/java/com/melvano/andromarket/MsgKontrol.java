package com.melvano.andromarket;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgKontrol extends Service {

	Context context;
	JSONObject jsonResult;
	 
	PostClass post =new PostClass();
    private SharedPreferences prefSettings;
	private SharedPreferences.Editor editor;	
	String pageurl="https://www.market.example";
	private String mysecure;
	private String konu;


	 int sesliuyari, titresimuyari,bildirimler;
	 String tur,gonderen,gonderenid;
	 int NOTIFID,GONDERENID;
	 int sonuc = 0, toplammesaj = 0;
	 double lat1 = 0.00 ,lon1 = 0.00;
	 GPSTracker gps;
	 private android.os.Handler handlerMesaj,handlerOnline;
	 Timer msgtimer,onltimer;
 
	
	 public boolean internetErisimi()
	    {
	    ConnectivityManager baglantimnrj=(ConnectivityManager)   getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	     boolean baglanti=baglantimnrj.getActiveNetworkInfo()!=null && baglantimnrj.getActiveNetworkInfo().isAvailable() && baglantimnrj.getActiveNetworkInfo().isConnected();      			
	     return baglanti;          	  
	    }    
	 @Override
	 public void onCreate() {
 
		context = getApplicationContext();
	      prefSettings = getBaseContext().getSharedPreferences("gabileapk", MODE_PRIVATE);
	      pageurl=prefSettings.getString("pageurl", "https://www.market.example");
		  mysecure=prefSettings.getString("mysecure", "0");
		  sesliuyari=Integer.parseInt(prefSettings.getString("sesliuyari", "1"));
		  bildirimler=Integer.parseInt(prefSettings.getString("bildirimler", "1"));
		  titresimuyari=Integer.parseInt(prefSettings.getString("titresimuyari", "1"));
		  int updatetime = prefSettings.getInt("updatetime", 120000);
		  int mesajtime = prefSettings.getInt("mesajtime", 60000);
	        handlerMesaj = new android.os.Handler();
	        handlerOnline = new android.os.Handler();
	      /*-----------  Mesaj KONTROLLER -----------*/  
		    msgtimer = new Timer();
		    msgtimer.schedule(new TimerTask() {   
		            @Override
		            public void run() { 
		            if(internetErisimi()==true){
		      	      if(bildirimler==1){
		      	      mesajKontrol(); 
		      	      }            
		            }  
		            }
		    }, 1000, mesajtime);   
		    /*-----------  Mesaj KONTROLLER -----------*/
		 
		    /*-----------  GONLINE KONTROLLER -----------*/  
		    onltimer = new Timer();
		    onltimer.schedule(new TimerTask() {   
		            @Override
		            public void run() { 
		            if(internetErisimi()){ onlineGonder(); }
		            }  
		    }, 20000, updatetime);   
		    /*-----------  GONLINE KONTROLLER -----------*/
	         
	 }
	 
	 
	    public void mesajKontrol() {

	        handlerMesaj.post(new Runnable() {

		          @Override
		            public void run() {       	  
		          }
		    }); 
	    	 /*-----------  Mesaj KONTROLLER -----------*/ 	    	
	    	Log.e("MESAJ KONTROL XXXXXX : ", "Sonuc:"+sonuc);
            int mesajid=prefSettings.getInt("mesajid", 1);
    		
            HashMap<String,String> params = new HashMap<String, String>();
    	    JSONParser jParser = new JSONParser();
    	    
    	       params.put("mesajid", ""+mesajid);
    	       params.put("mysecure", mysecure); 
    	       
    	       JSONObject json = jParser.makeHttpRequest(pageurl+"/mobil_app/mesajkontrol.asp", "POST", params);
    
   		    
   		    
   		 try {
				
				 sonuc          = Integer.parseInt(json.getString("sonuc"));
				 toplammesaj          = Integer.parseInt(json.getString("toplam"));							
				 mesajid        = Integer.parseInt(json.getString("mesajid"));
				 tur          = json.getString("tur");
				 gonderen     = json.getString("gonderen");
				 gonderenid   = json.getString("gonderenid");
			     konu         = json.getString("konu");					 
				 
			} catch (JSONException e1) {
				e1.printStackTrace();
			}        
			   		 
			     
   		    
			     editor = prefSettings.edit();
				 
				 if(sonuc==0){
        	          editor.putInt("toplammesaj",toplammesaj);		          
					  editor.apply();					  
				 }
				 else if(sonuc==3){
					  editor.putInt("mesajid",mesajid);
					  editor.putInt("toplammesaj",toplammesaj);
					  editor.commit();	
				 }
				 else if(sonuc==4){
					 editor.putInt("mesajid",mesajid);
					 editor.commit();	
				 }
				 else if(sonuc==2){
					 NOTIFID=mesajid;
					 editor.putInt("mesajid",mesajid);
					 editor.putInt("toplammesaj",toplammesaj);
					 editor.commit();				 
		
						
						LayoutInflater inflater = (LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
				        View layout = inflater.inflate(R.layout.custom_toast,null); // null parent layout
				        
				        ImageView image = (ImageView)layout.findViewById(R.id.image);
				        image.setImageResource(R.drawable.logo4);				        
				        TextView text = (TextView) layout.findViewById(R.id.text);
				        text.setText(getBaseContext().getResources().getString(R.string.yenimesajvar));
		
			    	      if(bildirimler==1){
			    	    	  
		                   final Intent notificationIntent;		                   
					    	GONDERENID=Integer.parseInt(gonderenid);
		                   	switch (tur) {
							case "mesaj":
			                 	 	notificationIntent = new Intent(getBaseContext(), Yanitlaweb.class);
								break;

							case "resim":
		                   		notificationIntent = new Intent(getBaseContext(), Gelenkutusu.class);
								break;

							case "ozel":
		                   		notificationIntent = new Intent(getBaseContext(), Gelenkutusu.class);
								break;

							default:
		                   		notificationIntent = new Intent(getBaseContext(), Gelenkutusu.class);
								break;
							}
		                    	notificationIntent.putExtra("NotifID",""+NOTIFID);
			                   	notificationIntent.putExtra("veri","mysecure="+mysecure+"&yid="+NOTIFID+"&gonderenid="+GONDERENID);
			    			    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			                  
		                   
		                	RemoteViews contentView = new RemoteViews(getBaseContext().getPackageName(),R.layout.custom_notification);
		                	
		    				contentView.setTextViewText(R.id.notification_title, gonderen+" "+getBaseContext().getResources().getString(R.string.mesajgonderdi));
		    				contentView.setTextViewText(R.id.notification_text, ""+konu);
		    				
		    				NotificationCompat.Builder mfmBuilder = new NotificationCompat.Builder(getBaseContext()).setSmallIcon(R.drawable.logo4).setContent(contentView); 
		    				final PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(),NOTIFID,
			                        notificationIntent,(PendingIntent.FLAG_ONE_SHOT| PendingIntent.FLAG_UPDATE_CURRENT));	
		    				mfmBuilder.setAutoCancel(true);
		    				mfmBuilder.setLights(Color.RED, 3000, 3000);		    				
		    				mfmBuilder.setNumber(mesajid);
		    				if(titresimuyari==1){
			    				long[] pattern = {1000, 1000, 1000, 1000, 1000};
		
			    				mfmBuilder.setVibrate(pattern);			    				
		    				}
		    				
		    			          if(sesliuyari==1){
			    	    			 Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + R.raw.bildirim);
			    	                 Ringtone r = RingtoneManager.getRingtone(getBaseContext(), soundUri);
			 	                     r.play(); 
		    			          }		    			          
		    				 mfmBuilder.setContentIntent(contentIntent);
		    				
		                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);		                   
		                   final Notification notification=mfmBuilder.build();
		                    
		                   notificationManager.notify(NOTIFID, notification);
		                   

			    	      }			    	      
					 }				 
				
				 
	    	
	    }
	    public void onlineGonder() {
	    	 /*-----------  GONLINE KONTROLLER -----------*/ 	    	
	    
 
	    	Log.e("Online gonderildi", "xxxxxxxx");
	        handlerOnline.post(new Runnable() {
	          @Override
	            public void run() {       	  
	          }
	    }); 	      
	        gps = new GPSTracker(getBaseContext());

	        if(gps.canGetLocation()){
	         lat1 = gps.getLatitude();
	         lon1 = gps.getLongitude();
	        }else{
	         lat1 = 0.00;
	         lon1 = 0.00;
	        }
	         String lat = String.valueOf(lat1);
	         String lon = String.valueOf(lon1);
	    
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("git", "online"));
			nameValuePairs.add(new BasicNameValuePair("mysecure", mysecure));
			nameValuePairs.add(new BasicNameValuePair("lat", lat));
			nameValuePairs.add(new BasicNameValuePair("lon", lon));			
			String resultServer  = post.httpPost(pageurl+"/mobil_app/veriupdate.asp", "POST",nameValuePairs,20000); 
			
			 editor = prefSettings.edit();
			try {
					jsonResult = new JSONObject(resultServer);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				try {
					
				sonuc          = Integer.parseInt(jsonResult.getString("sonuc"));										
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				
				 if(sonuc==0){
					 Log.e("XXXXXXXXXXX: ", "service: update başarısız");
				 }
				 else if(sonuc==1){
					 Log.e("XXXXXXXXXXX: ", "service: update oturum kapanmış");
				 }
				 else if(sonuc==2){
					 Log.e("XXXXXXXXXXX: ", "service: update basariliX");
				 }
				 else{
					 Log.e("XXXXXXXXXXX: ", "service: update bir sorun mevcut");
				 }
	    }	    
	 
	 @Override
	 public IBinder onBind(Intent intent) {
	  return null;
	 }
	 @Override
	 public void onDestroy() {
		 msgtimer.cancel();
		 onltimer.cancel();
	 	}
}
