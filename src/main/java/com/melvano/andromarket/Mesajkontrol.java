package com.melvano.andromarket;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Mesajkontrol extends IntentService{
	
	private android.os.Handler handler;
	private SharedPreferences prefSettings;
	private SharedPreferences.Editor editor;	
	String pageurl="https://www.market.example";
	private String mysecure;
	int bildirimler,sesliuyari, titresimuyari;
    final DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
	private String konu;
	private int mesajid;
 
	
    public Mesajkontrol() {
		super("Mesajkontrol");
	}
    
    public boolean internetErisimi()
    {
    ConnectivityManager baglantimnrj=(ConnectivityManager)   getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
     boolean baglanti=baglantimnrj.getActiveNetworkInfo()!=null && baglantimnrj.getActiveNetworkInfo().isAvailable() && baglantimnrj.getActiveNetworkInfo().isConnected();      			
     return baglanti;          	  
    }    
    
 public int onStartCommand(Intent intent, int flags, int startId) {
	        handler = new android.os.Handler();

	        return super.onStartCommand(intent, flags, startId);
	    }

	 @Override
	    protected void onHandleIntent(final Intent arg0) {

	        handler.post(new Runnable() {

	          @Override
	            public void run() {
	        	  if(internetErisimi()==true){
	  				prefSettings = getBaseContext().getSharedPreferences("gabileapk", MODE_PRIVATE);
	  				pageurl=prefSettings.getString("pageurl", "https://www.market.example");
	  				mysecure=prefSettings.getString("mysecure", "0");
	  				sesliuyari=Integer.parseInt(prefSettings.getString("sesliuyari", "1"));
	  				bildirimler=Integer.parseInt(prefSettings.getString("bildirimler", "1"));
	  				titresimuyari=Integer.parseInt(prefSettings.getString("titresimuyari", "1"));	        	     
	        	  
	    	     if(sesliuyari==1 || bildirimler==1){
	    	      new Mesajkontrolet().execute(mysecure);	    	  
	    	     }
	        	  
	        }
	          }
	    }); 

}
	 
	 private class Mesajkontrolet extends AsyncTask<String, Void, String>{
		 String tur,gonderen,gonderenid;
		 int NOTIFID,GONDERENID;		 
		 
	    @Override
	    protected void onPreExecute() {
	            super.onPreExecute();
	    }
	    @Override
		protected String doInBackground(String...params) {
	    	mysecure=params[0];
	        httpclient.getCookieStore().getCookies();
		    HttpGet httpget = new HttpGet(pageurl+"/mobil_app/mesajkontrol.asp?mesajid="+prefSettings.getInt("mesajid", 1)+"&mysecure="+mysecure);
		    String gelen="{'sonuc':'0','mesajid':'0','tur':'bos','gonderenid':'','gonderen':'','resim':'admin_1.jpg','konu':'', 'bilgi':'bildirim yok'}";
	        try {
	        	
		    HttpResponse response = httpclient.execute(httpget);
		    gelen = EntityUtils.toString(response.getEntity());		    
		    
	        } catch (Exception e) {}		    
		return gelen;
	    }
	    
	    @Override
		protected void onPostExecute(String gelen) {
	    	int sonuc,toplam;
	      
	    	try {
		    	 SharedPreferences prefSettings = getBaseContext().getSharedPreferences("gabileapk", MODE_PRIVATE);
			     editor = prefSettings.edit();
				JSONObject jsondata = new JSONObject(gelen);
				sonuc          = Integer.parseInt(jsondata.getString("sonuc"));				 
				
				 if(sonuc==0){
					  toplam = Integer.parseInt(jsondata.getString("toplam"));
        	          editor.putInt("toplammesaj",toplam);		          
					  editor.commit();					  
				 }
				 else if(sonuc==3){
					  toplam = Integer.parseInt(jsondata.getString("toplam"));
					  mesajid = Integer.parseInt(jsondata.getString("mesajid"));
					  editor.putInt("mesajid",mesajid);
					  editor.putInt("toplammesaj",toplam);
					  editor.commit();	
				 }
				 else if(sonuc==4){
					 mesajid = Integer.parseInt(jsondata.getString("mesajid"));
					 editor.putInt("mesajid",mesajid);
					 editor.commit();	
				 }
				 else if(sonuc==2){
					 toplam = Integer.parseInt(jsondata.getString("toplam"));
					 mesajid = Integer.parseInt(jsondata.getString("mesajid"));
					 NOTIFID=mesajid;
					 editor.putInt("mesajid",mesajid);
					 editor.putInt("toplammesaj",toplam);
					 editor.commit();				 
					 
					    tur          = jsondata.getString("tur");
					    gonderen     = jsondata.getString("gonderen");
					    gonderenid   = jsondata.getString("gonderenid");
					    konu         = jsondata.getString("konu");
						
						
						LayoutInflater inflater = (LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
				        View layout = inflater.inflate(R.layout.custom_toast,null); // null parent layout
				        
				        ImageView image = (ImageView)layout.findViewById(R.id.image);
				        image.setImageResource(R.drawable.logo4);				        
				        TextView text = (TextView) layout.findViewById(R.id.text);
				        text.setText(getBaseContext().getResources().getString(R.string.yenimesajvar));
		
			    	      if(bildirimler==1){
			    	    	  
		                   final Intent notificationIntent;		                   
					    	GONDERENID=Integer.parseInt(gonderenid);
		                   	if(tur.equals("mesaj")){
		                 	 	notificationIntent = new Intent(getBaseContext(), Yanitlaweb.class);
		                   	}
		                   	else if(tur.equals("resim")){
		                   		notificationIntent = new Intent(getBaseContext(), Gelenkutusu.class);
		                   	}
		                   	else if(tur.equals("ozel")){
		                   		notificationIntent = new Intent(getBaseContext(), Gelenkutusu.class);
		                   	}
		                   	else{
		                   		notificationIntent = new Intent(getBaseContext(), Gelenkutusu.class);
		                   	}
		                    	notificationIntent.putExtra("NotifID",""+NOTIFID);
			                   	notificationIntent.putExtra("veri","mysecure="+mysecure+"&yid="+NOTIFID+"&gonderenid="+GONDERENID);
			    			    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			                  
		                   
		                	RemoteViews contentView = new RemoteViews(getBaseContext().getPackageName(),R.layout.custom_notification);
		                	
		    				contentView.setTextViewText(R.id.notification_title, gonderen+" "+getBaseContext().getResources().getString(R.string.mesajgonderdi));
		    				contentView.setTextViewText(R.id.notification_text, ""+konu);
		    				
		    				NotificationCompat.Builder mfmBuilder = new NotificationCompat.Builder(getBaseContext()).setSmallIcon(R.drawable.logo4).setContent(contentView); 
		    				final PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(),NOTIFID,
			                        notificationIntent,
			                        (PendingIntent.FLAG_ONE_SHOT
							                | PendingIntent.FLAG_UPDATE_CURRENT));	
		    				mfmBuilder.setAutoCancel(true);
		    				mfmBuilder.setLights(Color.RED, 3000, 3000);		    				
		    				mfmBuilder.setNumber(mesajid);
		    				if(titresimuyari==1){
			    				long[] pattern = {1000, 1000, 1000, 1000, 1000};
		
			    				mfmBuilder.setVibrate(pattern);			    				
		    				}
		    				
		    				 try {
		    			          if(sesliuyari==1){
			    	    			 Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + R.raw.bildirim);
			    	                 Ringtone r = RingtoneManager.getRingtone(getBaseContext(), soundUri);
			 	                     r.play(); 
		    			          }		    			          
		    			        } catch (Exception e) {
		    			            e.printStackTrace();
		    			        }
		    				 mfmBuilder.setContentIntent(contentIntent);
		                   
		                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);		                   
		                   final Notification notification=mfmBuilder.getNotification();
		                    
		                   notificationManager.notify(NOTIFID, notification);
		                   

			    	      }			    	      
					 }				 
				
				 
	    	} catch (JSONException e) {
			}        
		}
	}
	
}
