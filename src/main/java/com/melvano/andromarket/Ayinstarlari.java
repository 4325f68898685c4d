/*
 * Lists last month's most popular members, fetched page by page from a JSON endpoint into a
 * ListView. JsonGetir starts the background service if none of this app's services runs, POSTs the
 * secure token, location, category number and an incremented page counter, then appends each
 * returned entry whose uid is not "0" to productArray and rebuilds the adapter. The scroll
 * listener asks for the next page once the last row is visible and scrolling has stopped, unless
 * the first entry of the previous response had uid 0. Picking a spinner category clears the list
 * and page counter before fetching again. A 10-second Timer refreshes the unread-count badge as on
 * the settings screen.
 */
package com.melvano.andromarket;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ayinstarlari extends Activity {
	private AVLoadingIndicatorView avi;
	Activity activity = this;
	private SharedPreferences prefSettings;
	TextView text;
	Spinner spnr;
	GPSTracker gps;
	String pageurl = "https://www.app-site.example", lang = "en";
	/**
	 * isLoading blocks a second scroll-triggered request while one is pending; sayfabitti limits
	 * the end-of-list toast to one showing.
	 */
	private boolean isLoading = false, sayfabitti = false;
	// Aşağısı servise gider.
	private String mysecure;
	/**
	 * Category number sent to the server; "0" is what is sent while no spinner category has been
	 * picked.
	 */
	private String cinselno= "0";
	private String lat="0.0",lon="0.0";
	double lat1 = 0, lon1 = 0;
	/**
	 * Holds the uid of the first entry in the last response; it starts at 1 so scrolling can load
	 * more before any reply, and 0 means there are no more pages.
	 */
	private int uid = 1;
	Timer t1;
 
	
	LazyAdapter adapters;
	JSONArray jArray;
	ListView listview;
	
    ImageView image;
    ImageView imagedurum;

	ArrayList<listview_adapter> productArray;
	/**
	 * Page counter, raised in doInBackground before each request, so the first request sends page
	 * 1.
	 */
	int sayfa=0; 

	CevremdekilerAyarlar CevremdekilerAyarmenu;
	Menu MenuDialog;

    // Spinner choices; the first one is only a prompt
    Product[] items = {
            new Product(0, "Seçiniz"),
            new Product(1, "Geçen Ayın Aktifleri"),
            new Product(2, "Geçen Ayın Pasifleri"),
            new Product(3, "Geçen Ayın APleri"),
            new Product(4, "Geçen Ayın Lezbiyenleri"),
            new Product(5, "Geçen Ayın Bisex Bayları"),
            new Product(6, "Geçen Ayın Bisex Bayanları"),
            new Product(7, "Geçen Ayın Transları")
    };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ayinstarlari);

		avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
		avi.setVisibility(View.VISIBLE);
		
		lang = Locale.getDefault().getLanguage();
		prefSettings = getSharedPreferences("gabileapk", MODE_PRIVATE);
		pageurl = prefSettings.getString("pageurl", "https://www.app-site.example");

		t1 = new Timer();
		final Handler handler = new Handler();
	
		t1.schedule(new TimerTask() {
		        @Override
		        public void run() {
		        	handler.post(new Runnable() {
		                public void run() {
		                	toplammesajkontrol();
				        }
				    });
		        }
		}, 0, 10000);   
		
		// Token sent with every request, "0" when none is stored.
		mysecure = prefSettings.getString("mysecure", "0");
		
		// Coordinates are read once here, 0 when location is unavailable, and the same strings go
		// into every later request.
		gps = new GPSTracker(activity);
		if (gps.canGetLocation()) { // gps enabled
			lat1 = gps.getLatitude();
			lon1 = gps.getLongitude();
		} else {
			lat1 = 0;
			lon1 = 0;
		}			
		
		lat = String.valueOf(lat1);
		lon = String.valueOf(lon1);
		new JsonGetir().execute(new String[] { mysecure, lat, lon, cinselno }); 
		
		ImageView logo = (ImageView) findViewById(R.id.logo);
		logo.setOnClickListener(new View.OnClickListener() 
	    {
	        @Override
	        public void onClick(View v) 
	        {
				Intent intent = new Intent(activity, Ayarlar.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("veri", "xx");
				activity.startActivity( intent );
	        }
	    });	
		
		Button anamenu = (Button) findViewById(R.id.menubutton);
		anamenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(MenuDialog == null){
					MenuDialog = new Menu(activity);	
				}
					MenuDialog.show();
			}
		});		

		Button gelenkutusu = (Button) findViewById(R.id.menubutton1);
		gelenkutusu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, Gelenkutusu.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("veri", "xx");
				activity.startActivity( intent );
			}
		});			
		
		TextView tm = (TextView)findViewById(R.id.toplammesaj);
		tm.setOnClickListener(new View.OnClickListener() 
	    {
	        @Override
	        public void onClick(View v) 
	        {
				Intent intent = new Intent(activity, Gelenkutusu.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("veri", "xx");
				activity.startActivity( intent );
	        }
	    });

		Button ayarbutton = (Button) findViewById(R.id.ayarbutton);
		ayarbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(CevremdekilerAyarmenu == null){
					CevremdekilerAyarmenu = new CevremdekilerAyarlar(activity);	
				}
					CevremdekilerAyarmenu.show();
			}
		});				
				
		Button refresh = (Button) findViewById(R.id.refreshbutton);
		refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, Cevremdekiler.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.putExtra("veri", "xx");
				activity.startActivity( intent );
			}
		});	
		
		text = (TextView) findViewById(R.id.txt);
		// Header text, replaced by the chosen category's name when one is picked.
		text.setText("Geçen ayki en popüler üyeler");
		
		// Application of the Array to the Spinner
		ArrayAdapter<Product> spinnerArrayAdapter = new ArrayAdapter<Product>(
		     this,android.R.layout.simple_spinner_item, items);
		
		spnr = (Spinner) findViewById(R.id.spinner);
		spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_rows);
		spnr.setAdapter(spinnerArrayAdapter);
		spnr.setOnItemSelectedListener(
	        new AdapterView.OnItemSelectedListener() {
	            @Override
	            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	                // Get selected row data to show on screen
	                String txt = ((TextView)view).getText().toString();
	                // The listener also fires for the initial prompt at position 0; ArrayAdapter
	                // uses the position as the id, so id > 0 skips it, and picking "Geçen Ayın
	                // Pasifleri" gives id 2 and cinselno "2".
	                if (id > 0) {
	                	// Clearing the rows and counters first makes the new category start at
	                	// page 1 with no rows left from the old one.
	                	productArray.clear();
	                	sayfa=0;
	                	sayfabitti=false;         		
	                	listview.setSelection(0);
	            		text.setText(txt);
	            		cinselno = String.valueOf(id);
	            		
	        			new JsonGetir().execute(new String[] { mysecure, lat, lon, cinselno }); 
	        			
	        			Log.e("xxx",cinselno);
	                }
				}
	            @Override
	            public void onNothingSelected(AdapterView<?> parent) {
	            }
	        });		

		new JsonGetir().execute(new String[] { mysecure, lat, lon, "0" });
		// onPostExecute runs on the main thread only after onCreate returns, so this list exists
		// before any result is appended to it.
		productArray = new ArrayList<listview_adapter>();
		 

		listview = (ListView) findViewById(R.id.list);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			// onScroll keeps the latest position and onScrollStateChanged checks it whenever the
			// scroll state changes.
			private int currentScrollState;
			private int currenttotalItemCount;
			private int lastInScreen;

			@Override
			public void onScrollStateChanged(AbsListView view,
					int newScrollState) {

				this.currentScrollState = newScrollState;
				isScrollCompleted();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				this.currenttotalItemCount = totalItemCount;
				// Index just past the last visible row; for example first 15 and 5 visible gives
				// 20, which equals a total of 20 when the last row is on screen.
				this.lastInScreen = firstVisibleItem + visibleItemCount;

			}

			private void isScrollCompleted() {

				if (this.lastInScreen == this.currenttotalItemCount
						&& this.currentScrollState == SCROLL_STATE_IDLE) {
					// A uid of 0 from the previous response means the server has nothing further,
					// so no request is made.
					if (uid == 0) {

						if (!sayfabitti) {
							Toast.makeText(activity, getResources().getString(R.string.sayfasonu),
									Toast.LENGTH_SHORT).show();
						}

						sayfabitti = true;

						return;
					} else {
						if (!isLoading) {
							// Set before starting the task and cleared in onPostExecute on each
							// path, so idle events arriving meanwhile start nothing.
							isLoading = true;
							new JsonGetir().execute(new String[] { mysecure, lat, lon, cinselno });
						}
					}
				}
			}
		});
		
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		t1.cancel();
	}




	@Override
	public void onResume() {
		super.onResume();

		toplammesajkontrol();
	}
	
	
	public void toplammesajkontrol(){
		TextView toplammesaj = (TextView) findViewById(R.id.toplammesaj);	
		int toplam = prefSettings.getInt("toplammesaj", 0);
		if(toplam > 0){
			toplammesaj.setText(String.valueOf(toplam));
			toplammesaj.setVisibility(View.VISIBLE);
		}else{
			toplammesaj.setVisibility(View.GONE);
		}	
	}	

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		 if (keyCode == KeyEvent.KEYCODE_MENU) {
			 if(MenuDialog == null){
				 MenuDialog = new Menu(activity);	
			 }
			 	MenuDialog.show();
			 return true;
		 }
		 return super.onKeyUp(keyCode, event);
		}

	// ----------------------------------------------------------------
	// get JsonArray response from Webserver
	// ----------------------------------------------------------------

	private class JsonGetir extends AsyncTask<String, Void, JSONObject> {

		private String Sonuc;

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the main thread before the request, so the spinner and service
			// start happen there.
			avi.setVisibility(View.VISIBLE);

			if (servisKontrol() == false) {
				Intent intent = new Intent(Ayinstarlari.this.getBaseContext(),
						Onlineservis.class);
				intent.setAction("startservice");
				Ayinstarlari.this.getBaseContext().startService(intent);
			}
		}

		/**
		 * Returns true when any running service belongs to this app's package, not only
		 * Onlineservis.
		 */
		private boolean servisKontrol() {

			boolean servisCalisiyor = false;
			// servis kontrolu
			ActivityManager manager = (ActivityManager) Ayinstarlari.this
					.getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningServiceInfo service : manager
					.getRunningServices(Integer.MAX_VALUE)) {
				if (Ayinstarlari.this.getApplication().getPackageName()
						.equals(service.service.getPackageName())) {
					servisCalisiyor = true;
				}
			}
			return servisCalisiyor;
		}

		@Override
		protected JSONObject doInBackground(String... args) {

			JSONParser jParser = new JSONParser();

			// The arguments are written back into the activity's fields from the worker thread
			// before the request is built.
			mysecure =args[0];
			lat = args[1];
			lon = args[2];
			cinselno = args[3];
			
			// Incremented before the parameters are built, so the value sent is the page being
			// requested.
			sayfa++;

			try {

				String link = pageurl + "/mobil_app/ayinstarlari_json.asp"+"?";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("mysecure", mysecure);
				params.put("lat", lat);
				params.put("lon", lon);
				params.put("cinselno", cinselno);
				params.put("sayfa", ""+sayfa);
				
				// The base link ends in "?" and the map holds the form values sent with POST.
				return jParser.makeHttpRequest(link, "POST", params);
			} catch (Exception e) {

				// Toast must be shown on the main thread; returning null afterwards makes
				// onPostExecute report the site as unreachable.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(activity, "Bir problem olustu", Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
			return null;
		}

		// ----------------------------------------------------------------
		// Populate Json Data to ListView
		// ----------------------------------------------------------------
		@Override
		protected void onPostExecute(JSONObject json) {

			avi.setVisibility(View.INVISIBLE);

			if (json == null) {
				Toast.makeText(activity, getResources().getString(R.string.siteyeerisilemiyor),
						Toast.LENGTH_SHORT).show();
				// Clearing the flag lets the next scroll to the bottom retry.
				isLoading = false;
				return;
			}

			try {

				jArray = json.getJSONArray("list");

				Log.e("xx", "" + json.getJSONArray("list"));

				// Read from the first entry before the loop; entries with uid "0" are skipped
				// below, so an end marker adds no row, and an empty array throws JSONException
				// here, which the catch handles.
				uid = jArray.getJSONObject(0).getInt("uid");

				for (int i = 0; i < jArray.length(); i++) {

					JSONObject json_data = jArray.getJSONObject(i);

					if (!json_data.getString("uid").equals("0")) {
						productArray.add(new listview_adapter(
								 	json_data.getString("uid"), 
									json_data.getString("rumuz"), 
									json_data.getString("yas"), 
									json_data.getString("resim"), 
									json_data.getString("puan"), 
									json_data.getString("durum"),
									json_data.getString("cinselkimlik"),
									json_data.getString("mesafe"),
									json_data.getString("siralama")));
					}
				}
				// The first visible position is saved before the adapter is replaced, so that a
				// scroll-triggered load can move the list back near where the user was.
				int index = listview.getFirstVisiblePosition();
				adapters = new LazyAdapter(activity, R.layout.ayinstarlari_rows, productArray);
				listview = (ListView) findViewById(R.id.list);
				listview.setAdapter(adapters);
				
			    // Only scroll-triggered loads set isLoading, so the first page and category
			    // changes stay at the top; for example index 15 moves to row 16.
			    if(sayfa > 1 && isLoading == true ){
			    	listview.setSelection(index+1);
			    }		
				
				isLoading = false;
			
			} catch (JSONException e) {
				Toast.makeText(activity, getResources().getString(R.string.siteyeerisilemiyor),
						Toast.LENGTH_SHORT).show();
				isLoading = false;
			}

		}
	}

	/**
	 * Binds each listview_adapter entry to an ayinstarlari_rows view, reusing convertView when
	 * Android supplies one.
	 */
	public class LazyAdapter extends ArrayAdapter<listview_adapter> {

		ImageLoader imageLoader;

		LazyAdapter(Context context, int resource, ArrayList<listview_adapter> params) {
			super(context, resource, params);

			imageLoader = new ImageLoader(getApplicationContext());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;

			if (row == null) {

				LayoutInflater inflater = (LayoutInflater) getSystemService(Ayinstarlari.LAYOUT_INFLATER_SERVICE);

				row = inflater.inflate(R.layout.ayinstarlari_rows, null);
			}

			row.setClickable(true);
			// The position is stored in the tag on every bind because a recycled row may now show
			// a different entry; the click handler reads it back.
			row.setTag(position);
			
			
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View this_text) {

					int rowNo = (Integer) this_text.getTag();

					listview_adapter rowData = getItem(rowNo);

					Intent startNewActivity = new Intent(activity,Profili.class);
					// Profili receives the member's uid as "id=<uid>" and the distance text.
					startNewActivity.putExtra("veri","id=" + rowData.getProductid());
					startNewActivity.putExtra("mesafe",""+ rowData.getProductmesafe());
					startActivity(startNewActivity);
				}
			});
			

			
			listview_adapter objProduct = getItem(position);

			// image and imagedurum are activity fields overwritten on every bind; they are used
			// only within this call.
			image = (ImageView) row.findViewById(R.id.img);
			imagedurum = (ImageView) row.findViewById(R.id.imagedurum);
			// durum must parse as an integer; 1 shows the online icon and any other number the
			// offline icon, while non-numeric text throws NumberFormatException.
			if (Integer.parseInt(objProduct.getProductdurum())==1){imagedurum.setImageResource(R.drawable.online1);}
			else {imagedurum.setImageResource(R.drawable.online0);}
			

			TextView alan = (TextView) row.findViewById(R.id.alan1);
			alan.setText(objProduct.getProductrumuz());

			TextView alan2= (TextView) row.findViewById(R.id.alan2);
			alan2.setText(objProduct.getProductpuan());
			
			TextView alan2_1= (TextView) row.findViewById(R.id.alan2_1);
			alan2_1.setText(objProduct.getProductmesafe());
				

			TextView alan3 = (TextView) row.findViewById(R.id.alan3);
			alan3.setText(objProduct.getProductyas());
			
			TextView alan4 = (TextView) row.findViewById(R.id.alan4);
			alan4.setText(objProduct.getProductcinselkimlik());
			

			TextView alan7 = (TextView) row.findViewById(R.id.alan7);
			alan7.setText(objProduct.getProductsiralama());

			
			  // Picasso fetches the picture from the entry's address and sets it on the row's
			  // image view when it arrives.
			  final RequestCreator resim =
			  Picasso.with(activity).load(objProduct.getProductresim());
			
			resim.into(image);

			return row;
		}

	}


    // Create a class with Product's parameters
    public class Product
    {
        int id;
        String name;

        // Create constructor to initiate this object
        // with id and name
        Product(int id, String name)
        {
            this.id = id;
            this.name = name;
        }

        // Override toString method to achieve the same in spinner
        @Override
        public String toString() {
            return name;
        }
    }
}
