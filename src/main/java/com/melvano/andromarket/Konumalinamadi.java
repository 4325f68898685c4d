/*
 * Shows the screen used when the user's location could not be obtained, and gives the user ways to
 * move on from it. Buttons and the logo open other screens or dialogs: Ayarlar, Gelenkutusu, a
 * lazily created Menu or CevremdekilerAyarlar dialog, or a fresh Cevremdekiler at the top of the
 * task. On creation it reads the shared "gabileapk" preferences. Unless the "ayartekrarsorma" flag
 * is set, it asks the user to open the system location settings or to stop being asked. Login
 * resets that flag to 0, which ties the prompt to each new login.
 */
package com.melvano.andromarket;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public class Konumalinamadi extends Activity implements DialogInterface.OnClickListener {

	
	/**
	 * Created on the first tap of ayarbutton and reused afterwards, so later taps show the same
	 * dialog instance again.
	 */
	CevremdekilerAyarlar CevremdekilerAyarmenu;
	/**
	 * Created lazily and shared between the menubutton click and the hardware menu key in onKeyUp,
	 * so both paths show one and the same dialog instance.
	 */
	Menu MenuDialog;
	

	ProgressDialog pDialog;
	
	WebView webView;
	
	Activity activity = this;

	String lang = "en";
	
	String pageurl = "https://www.shop.example";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.konumalinamadi);
		
		lang = Locale.getDefault().getLanguage();
		
		// This is the same preference file Login writes to; pageurl falls back to the built-in
		// default when nothing has been stored.
		SharedPreferences prefSettings = this.getSharedPreferences("gabileapk", MODE_PRIVATE);
		pageurl = prefSettings.getString("pageurl", "https://www.shop.example");
		
		Button menubutton = (Button) findViewById(R.id.menubutton);
		menubutton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(MenuDialog==null)
						MenuDialog = new Menu(activity);
					MenuDialog.show();
				}
			});
		
		ImageView logo = (ImageView) findViewById(R.id.logo);
		logo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                    Intent i3 = new Intent(activity, Ayarlar.class);
					// REORDER_TO_FRONT brings an existing instance of the target activity forward
					// instead of stacking a new one; the menubutton1 and toplammesaj handlers
					// below use the same pattern.
					i3.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    i3.putExtra("veri", "xx");
                    activity.startActivity(i3);
			}
		});
		
		Button menubutton1 = (Button) findViewById(R.id.menubutton1);
		menubutton1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
                    Intent i3 = new Intent(activity, Gelenkutusu.class);
					i3.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    i3.putExtra("veri", "xx");
                    activity.startActivity(i3);
				}
		});
		
		TextView toplammesaj = (TextView) findViewById(R.id.toplammesaj);
		toplammesaj.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
                    Intent i3 = new Intent(activity, Gelenkutusu.class);
					i3.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    i3.putExtra("veri", "xx");
                    activity.startActivity(i3);
				}
		});
		
		Button ayarbutton = (Button) findViewById(R.id.ayarbutton);
		ayarbutton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(CevremdekilerAyarmenu==null)
						CevremdekilerAyarmenu = new CevremdekilerAyarlar(activity);
					CevremdekilerAyarmenu.show();
				}
			});	
		
		Button tekrardenebutton = (Button) findViewById(R.id.tekrardenebutton);
		tekrardenebutton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// CLEAR_TOP finishes whatever sits above an existing Cevremdekiler in the task
					// and returns to it; refreshbutton below builds an identical intent, so both
					// buttons behave alike.
					Intent i3 = new Intent(activity, Cevremdekiler.class);
					i3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		// önceki activityleri kapat
					i3.addCategory(Intent.CATEGORY_HOME);
					i3.putExtra("veri", "xx");
		            activity.startActivity(i3);
					
				}
			});		
		
		Button refreshbutton = (Button) findViewById(R.id.refreshbutton);
		
		refreshbutton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i3 = new Intent(activity, Cevremdekiler.class);
					i3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		// önceki activityleri kapat
					i3.addCategory(Intent.CATEGORY_HOME);
					i3.putExtra("veri", "xx");
		            activity.startActivity(i3);
					
				}
			});	
			// Any value other than 0 skips the prompt. Login writes 0 here every time it is
			// created, so the negative button suppresses the prompt only until the next login
			// screen.
			int ayartekrarsorma = prefSettings.getInt("ayartekrarsorma", 0);
			if(ayartekrarsorma==0) {
				//----------------------------------------------------------------------------------------------------------
				//---------GPS sayfamız yok sorgulama penceremiz açılıyor!------------------------------------------
				//----------------------------------------------------------------------------------------------------------
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("Bilgi Mesajı");
				builder.setIcon(R.drawable.logo2); //My uygulama ikonu icon olarak belirlendi. Herhangi bir icon da olabilir.
				
				// With cancelable false, back presses and outside touches do nothing, so the
				// dialog closes only through one of its two buttons.
				builder.setMessage(getResources().getString(R.string.konumunuzalinamiyor))
				       .setCancelable(false)
				       .setPositiveButton(getResources().getString(R.string.ayarlar), new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				                startActivityForResult(callGPSSettingIntent, 0);
				           }
				       })
				       .setNegativeButton(getResources().getString(R.string.tekrarsorma), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Storing 1 makes the check above skip the prompt on later
								// creations of this activity; apply writes to disk asynchronously.
								SharedPreferences prefSettings = activity.getSharedPreferences("gabileapk", MODE_PRIVATE);
								SharedPreferences.Editor editor = prefSettings.edit();
								editor.putInt("ayartekrarsorma", 1);
								editor.apply();
							}
				       });
				AlertDialog building = builder.create();

				building.show();
				//----------------------------------------------------------------------------------------------------------
			}
		}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	//MENÜ TUŞU İÇİN
	@Override
	 public boolean onKeyUp(int keyCode, KeyEvent event) {

		 // Handled on key-up, and returning true consumes the event, so the system does not also
		 // act on the menu key.
		 if (keyCode == KeyEvent.KEYCODE_MENU) {
			 if(MenuDialog==null)
					MenuDialog = new Menu(activity);
			 MenuDialog.show();
			   return true;
			}
		
	  // Let the system handle all other key events   
	  return super.onKeyUp(keyCode, event);
	 }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		
	}
		
	
}
