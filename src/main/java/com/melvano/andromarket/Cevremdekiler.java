/*
 * Shows a scrolling grid of nearby people fetched page by page from the server, using the stored
 * session token, the device's GPS coordinates, a page counter and a filter string. Each JSON item
 * becomes a Cevremdekiler_adapter row, which LazyAdapter draws. onCreate leaves at once if
 * location is switched off in preferences or GPS gives 0,0; otherwise it starts the first
 * loadMoreListView. After that, scrolling to the last item while idle loads the next page, and
 * swipe-to-refresh resets the counter and list before fetching again. The scroll listener, the
 * refresh handler and the task share sayfa, isLoading, sayfabitti and uid, while a timer re-reads
 * the unread-message count from preferences every 10 seconds.
 */
package com.melvano.andromarket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cevremdekiler extends Activity{
	ListView list;
	LazyAdapter adapters;
	JSONParser jsonParser = new JSONParser();
	JSONArray jArray;
	/**
	 * Page number of the last request. doInBackground increments it before sending, so the first
	 * request sends 1; swipe-to-refresh resets it to 0.
	 */
	int sayfa=0;
	ArrayList<Cevremdekiler_adapter> productArray;
	GridView productList;
	ImageView image;
	ImageView imagedurum;
	SwipeRefreshLayout mSwipeRefreshLayout;
	private AVLoadingIndicatorView avi;
	private SharedPreferences prefSettings;
	private String mysecure;
	CevremdekilerAyarlar CevremdekilerAyarmenu;
	/**
	 * Default used until onCreate reads the stored filter; the value is sent to the server
	 * unchanged.
	 */
	private String cevremdekilerfiltre = "0|18|75|0";
	String pageurl = "https://www.appserver.example";
	GPSTracker gps; 
	Menu MenuDialog;
	Activity activity = this;
	/**
	 * Set only by the scroll listener before it requests a page, and cleared on every
	 * onPostExecute path. It blocks a second scroll-triggered request while one is running, and
	 * onPostExecute checks it to decide whether to restore the scroll position.
	 */
	private boolean isLoading = false;
	/**
	 * Set once the server has reported the last page, so the end-of-list toast appears only once;
	 * swipe-to-refresh clears it.
	 */
	private boolean sayfabitti = false;
	private String lat = "0.0";
	private String lon = "0.0";
	double lat1=0.0;
	double lon1=0.0;
	/**
	 * Starts at 1 so the first scroll check can load. Each response overwrites it with the uid of
	 * its first item, and a value of 0 stops further page requests.
	 */
	private int uid=1;
	Timer timer;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cevremdekiler);

		avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
		prefSettings = getSharedPreferences("gabileapk", Activity.MODE_PRIVATE);
		pageurl=prefSettings.getString("pageurl", "https://www.appserver.example");
		// The EXIT check runs before the timer is created, so returning here leaves no timer
		// running and timer stays null for onDestroy.
		if (getIntent().getBooleanExtra("EXIT", false)) { startActivity(new Intent(activity, Cikis.class)); finish(); return; }
		// Refresh the unread message badge every 10 seconds
		timer = new Timer();
		final Handler handler = new Handler();
		// TimerTask runs on a background thread, so it posts through a Handler created on the UI
		// thread before touching the badge view. The first run has no delay, then it repeats every
		// 10000 ms.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {handler.post(new Runnable() {@SuppressWarnings("unchecked")
			public void run() {
				toplammesajkontrol(); }});}}, 0, 10000);
		
		mysecure = prefSettings.getString("mysecure", "0");
		// The filter is read only here. A value saved later by the settings dialog takes effect
		// only when the activity is recreated, for example by the refresh button, and not on
		// swipe-to-refresh.
		cevremdekilerfiltre = prefSettings.getString("cevremdekilerfiltre", "0|18|75|0");
	
		// The stored value is a string parsed to int, so a non-numeric value throws. Zero sends
		// the user to konumkapali and stops setup.
		if (Integer.parseInt(prefSettings.getString("konumbilgisi", "1"))==0)
		{
			Intent intent = new Intent(activity, konumkapali.class); intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); startActivity(intent); finish();
			return;
		}
	
		gps = new GPSTracker(activity); 
		// check if GPS enabled 
		if(gps.canGetLocation()){  // GPS enabled
			lat1 = gps.getLatitude();  lon1 = gps.getLongitude();}
		else{ lat1 = 0.0; lon1 = 0.0; }
	    lat=String.valueOf(lat1);lon=String.valueOf(lon1);
	    
	    // Both coordinates at 0.0 count as "no fix". This also covers the canGetLocation-false
	    // branch above, which sets both to 0.0.
	    if (lat1==0.0 && lon1==0.0)
	    {
			Intent intent = new Intent(activity, Konumalinamadi.class); intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); startActivity(intent); finish(); return;
	    }

		InternetKontrolu icheckinternet= new InternetKontrolu(getApplicationContext()); final Boolean internet=icheckinternet.internetErisimi();
		if (internet) {new loadMoreListView().execute(mysecure, lat, lon);
		} else { Toast.makeText(activity, "internet erisimi yok"+"\n"+"Lutfen baglantinizi kontrol ediniz. ", Toast.LENGTH_SHORT).show(); }
		
		
		ImageView btnLogo = findViewById(R.id.logo);
		btnLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, Ayarlar.class);intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); intent.putExtra("veri", "xx") ; activity.startActivity(intent);
			}
		});
		Button btnMenu;
		btnMenu = findViewById(R.id.menubutton); 

		btnMenu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The menu dialog is created on first use and then reused, so its state survives
				// between openings.
				if (MenuDialog ==null ) {MenuDialog = new Menu(activity); MenuDialog.show();}
				else MenuDialog.show();
			}
		});

		Button btnMenu1;
		btnMenu1 = findViewById(R.id.menubutton1); 
		btnMenu1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, Gelenkutusu.class);intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); intent.putExtra("veri", "xx") ; activity.startActivity(intent);
			}
		});
		
		TextView toplammesaj = findViewById(R.id.toplammesaj);
		toplammesaj.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, Gelenkutusu.class);intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); intent.putExtra("veri", "xx") ; activity.startActivity(intent);
			}
		});

		Button btnCevremdekilerayar; btnCevremdekilerayar = findViewById(R.id.ayarbutton); btnCevremdekilerayar.setOnClickListener(new Button.OnClickListener() { public void onClick(View v){
			// The settings dialog is built once, which loads its page a single time, and is
			// reshown afterwards.
			if (CevremdekilerAyarmenu==null) { CevremdekilerAyarmenu = new CevremdekilerAyarlar(activity); CevremdekilerAyarmenu.show(); }
			else CevremdekilerAyarmenu.show();}});
		
		Button btnRefresh; btnRefresh = findViewById(R.id.refreshbutton); btnRefresh.setOnClickListener(new Button.OnClickListener() { public void onClick(View v){
            // Restarts the activity with its own intent, so onCreate runs again and re-reads the
            // filter, location and first page.
            Intent intent = getIntent();finish();startActivity(intent);}});
		
		productArray = new ArrayList<Cevremdekiler_adapter>();

		// Load the next page when the list is scrolled to the end
		productList = findViewById(R.id.listview);
		// onScroll records the total item count and the index just past the last visible row;
		// onScrollStateChanged then checks whether the end was reached.
		productList.setOnScrollListener(new AbsListView.OnScrollListener() {
		    private int currentScrollState,  currenttotalItemCount;
		    private int lastInScreen;              
		    @Override public void onScrollStateChanged(AbsListView view,int scrollState)
		    {this.currentScrollState = scrollState; isScrollCompleted();} 
		    @Override
		    public void onScroll(final AbsListView view, final int firstVisibleItem,
	                final int visibleItemCount, final int totalItemCount)
		    {
                // Pull-to-refresh is enabled only while the first item is at the top, so a
                // downward drag mid-list scrolls instead of refreshing.
                if (view.getId() == productList.getId()) {
                final int currentFirstVisibleItem = firstVisibleItem;
                    if (currentFirstVisibleItem == 0) {
                    	mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout); mSwipeRefreshLayout.setEnabled(true);
                    } else {mSwipeRefreshLayout.setEnabled(false);}}
		    	this.currenttotalItemCount = totalItemCount;
		        this.lastInScreen = firstVisibleItem + visibleItemCount;}        
		    private void isScrollCompleted(){
		   	 // Example: 20 items, first visible 14, 6 visible gives lastInScreen 20, which equals
		   	 // the total; if scrolling has stopped, the next page is requested.
		   	 if (this.lastInScreen == this.currenttotalItemCount  && this.currentScrollState == SCROLL_STATE_IDLE){
		   		  
		   		 
		   		// A uid of 0 from the last response means there are no more pages.
		   		if (uid==0)
		   		{
		   			if (sayfabitti==false)
		   				{Toast.makeText(activity, getResources().getString(R.string.sayfasonu), Toast.LENGTH_SHORT).show();}
		   			sayfabitti=true;
		   		}
		   		else
		   		{
		   		 // If internet is unavailable the flag is cleared again, so a later scroll can
		   		 // retry.
		   		 if (isLoading==false) {
		   			isLoading = true;
		   			InternetKontrolu icheckinternet= new InternetKontrolu(getApplicationContext()); final Boolean internet=icheckinternet.internetErisimi(); 
		   			if (internet) {new loadMoreListView().execute(mysecure, lat, lon);
					} else { Toast.makeText(activity, "internet erisimi yok"+"\n"+"Lutfen baglantinizi kontrol ediniz. ", Toast.LENGTH_SHORT).show(); isLoading = false; }
		   		}	
		   		}}}
		});
		
		
		mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onRefresh() {
				// Waits one second before resetting and fetching; the spinner is hidden at the
				// start of that run.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mSwipeRefreshLayout.setRefreshing(false);
						// Resetting to 0 makes doInBackground's increment send page 1 again.
						sayfa=0;
						sayfabitti=false;
						InternetKontrolu icheckinternet= new InternetKontrolu(getApplicationContext()); final Boolean internet=icheckinternet.internetErisimi(); 
						// productArray backs the adapter, so both are cleared before the first
						// page is fetched again.
						if (internet) {productArray.clear(); if (adapters != null) adapters.clear();new loadMoreListView().execute(mysecure,lat,lon); } else { Toast.makeText(activity, "internet erisimi yok"+"\n"+"Lutfen baglantinizi kontrol ediniz. ", Toast.LENGTH_SHORT).show(); }
					}}, 1000);}});
		
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Stops the badge polling once the activity is gone; timer is null when onCreate returned
		// at the EXIT check.
		if (timer != null) timer.cancel();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Updates the badge immediately on return, without waiting for the next timer tick.
		this.toplammesajkontrol();
	}

	@SuppressWarnings("unchecked")
	public void toplammesajkontrol(){ 
		// The count is read from preferences under "toplammesaj". Any value above 0 is shown, and
		// 0 or below hides the badge.
		TextView toplammesaj = findViewById(R.id.toplammesaj); int mesajid=prefSettings.getInt("toplammesaj", 0);
		if (mesajid>0) {
           toplammesaj.setText(String.valueOf(mesajid));toplammesaj.setVisibility(View.VISIBLE);
		}else { toplammesaj.setVisibility(View.GONE); 
		}
    }
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@SuppressWarnings("unchecked")
    public boolean onKeyUp(int keyCode, KeyEvent event) 
    {
        // The hardware menu key opens the same lazily created Menu dialog as the menu button.
        if( keyCode == KeyEvent.KEYCODE_MENU )
        {if (MenuDialog ==null ) {MenuDialog = new Menu(activity); MenuDialog.show();}else MenuDialog.show();return true;}
        return super.onKeyUp( keyCode, event );
    }


	/**
	 * One page fetch. onPreExecute shows the spinner, doInBackground POSTs the parameters, and
	 * onPostExecute appends the returned items and rebuilds the adapter.
	 */
	private class loadMoreListView extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
			avi.setVisibility(View.VISIBLE);
			}

		@Override
		protected JSONObject doInBackground(String... args) {
			// Building Parameters
			try {
				String url = pageurl+"/mobil_app/cevremdekiler.asp?";
				
				HashMap<String, String> params = new HashMap<>();
				// Incremented on the background thread before the request, so a failed request
				// still advances the page number.
				sayfa++;
				params.put("mysecure",mysecure);	params.put("lat",lat);	params.put("lon",lon); params.put("sayfa", ""+sayfa); params.put("cevremdekilerfiltre",cevremdekilerfiltre);
				
				Log.e("request", "startinggggggggggg sayfa=" + sayfa);

				// Any exception is logged and turned into a null result, which onPostExecute
				// reports as the site being unreachable.
				return jsonParser.makeHttpRequest(url, "POST", params);
			} catch (Exception e) { Log.e("JSON result", "hata"); e.printStackTrace(); }
			return null;
		}
		protected void onPostExecute(JSONObject jsonobj) {
			avi.setVisibility(View.INVISIBLE);
			Log.e("request", "uid "+uid);
			// On null, the flag is cleared so the user can retry by scrolling; sayfa keeps its
			// incremented value.
			if (jsonobj == null) {
				Toast.makeText(activity,getResources().getString(R.string.siteyeerisilemiyor), Toast.LENGTH_SHORT).show();
				isLoading = false;
				return;
			}
			try {

				// uid is taken from element 0. An empty "list" throws JSONException, which shows
				// the same toast and leaves uid unchanged.
				jArray=jsonobj.getJSONArray("list"); uid=jArray.getJSONObject(0).getInt("uid");
				
				// All five fields are read as strings. A missing key throws partway through,
				// leaving the items already added in the list.
				for(int i=0;i<jArray.length();i++){
					JSONObject jsonObject=jArray.getJSONObject(i);
					// Add each json item to the list
					productArray.add(new Cevremdekiler_adapter(jsonObject.getString("uid"), jsonObject.getString("rumuz"),jsonObject.getString("resim"),jsonObject.getString("durum"),jsonObject.getString("mesafe")));

				}
				// Captured before setAdapter, which jumps the grid back to the top; the offset of
				// 3 moves the restored position past the old first row.
				int position = productList.getFirstVisiblePosition()+3;

				// ListView Adapter
				adapters = new LazyAdapter(Cevremdekiler.this,R.layout.cevremdekiler_item,productArray);
				productList.setAdapter(adapters);
				// Only scroll-triggered loads after page 1 restore the position; the initial load
				// and refresh stay at the top. Example: first visible 12 restores to 15.
				if (sayfa>1 && isLoading) {productList.setSelection(position);} isLoading = false;
			} catch (JSONException e) {
				Toast.makeText(activity,getResources().getString(R.string.siteyeerisilemiyor), Toast.LENGTH_SHORT).show(); isLoading = false;}
		}
	}


	//ArrayAdapter --------------------------------------------------------------------------------
	public class LazyAdapter extends ArrayAdapter<Cevremdekiler_adapter>{
		private ImageLoader imageLoader;
		LazyAdapter(Context context, int textViewResourceId, ArrayList<Cevremdekiler_adapter> albums) {
			super(context, textViewResourceId, albums);
			imageLoader=new ImageLoader(getApplicationContext()); }

		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; only new rows are inflated.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.cevremdekiler_item, null); }
			
			// The tag stores the row's current position, so the click listener, re-attached on
			// every bind, opens the item now shown rather than the one first bound.
			convertView.setClickable(true); convertView.setTag(position); 
			 convertView.setOnClickListener(new View.OnClickListener() {
				 @Override
	                public void onClick(View v) { int tag=(Integer)v.getTag(); 
	                // Profili receives "id=" plus the item id, and the distance string unchanged.
	                Cevremdekiler_adapter o=getItem(tag); Intent intent= new Intent(Cevremdekiler.this, Profili.class); intent.putExtra("veri", "id="+o.getProductid()); intent.putExtra("mesafe", ""+o.getProductmesafe()); startActivity(intent); }});
			 
			Cevremdekiler_adapter i = getItem(position);
			TextView tv = convertView.findViewById(R.id.textViewRum); tv.setText(i.getProductrumuz()); tv.setShadowLayer(1, 0, 0, Color.BLACK);
			TextView tv2 = convertView.findViewById(R.id.textViewMes); tv2.setText(i.getProductmesafe()); tv2.setShadowLayer(1, 0, 0, Color.BLACK);
			image = convertView.findViewById(R.id.image);
			imagedurum = convertView.findViewById(R.id.imagedurum);
			
			// durum is parsed as an int, so a non-numeric value throws. A value of 1 shows
			// online1, and anything else shows online0.
			if (Integer.parseInt(i.getProductdurum())==1){imagedurum.setImageResource(R.drawable.online1);}
			else {imagedurum.setImageResource(R.drawable.online0);}
			// Picasso loads the image URL into the row's ImageView asynchronously.
			Picasso.with(activity).load(i.getProductresim()).into(image);
			return convertView;	}}}
