/*
 * Shows a paged list of popular members fetched as JSON from a server and filtered by a category
 * picked in a spinner. onCreate reads stored settings and a GPS position, then starts JsonGetir
 * tasks that POST those values with a page counter. Each response is appended to productArray and
 * rebound to the ListView through LazyAdapter. Scrolling to the bottom while idle asks for the
 * next page unless the last response reported uid 0, and isLoading stops a second scroll request
 * while one is running. A Timer refreshes the unread-message badge from shared preferences every
 * ten seconds until the activity is destroyed.
 */
package com.melvano.andromarket;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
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
import com.wang.avi.AVLoadingIndicatorView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Populeruyeler extends Activity {
ImageView image, imagedurum;
TextView text;
JSONArray jArray;
JSONObject json_data;
Spinner spnr;   
private AVLoadingIndicatorView avi;
/**
 * Page counter sent to the server. doInBackground increments it before each request, so a request
 * made from 0 asks for page 1.
 */
int sayfa = 0;
LazyAdapter adapters;
ListView listview;
ArrayList<listview_adapter> productArray;
Activity activity=this;
private SharedPreferences prefSettings;
String pageurl = "https://www.sample-portal.example",lang="en";
private boolean isLoading = false;
/**
 * Set once the end of results is reached, so the end-of-list toast is shown only once.
 */
private boolean sayfabitti = false;
GPSTracker gps;
private int konumbilgisi=1, kayitsayisi;
private String mysecure,cinselno="0",lat="0.0",lon="0.0";
double lat1 = 0, lon1 = 0;
ListView productList;
/**
 * uid of the first entry in the last response. A value of 0 marks that no more pages exist and
 * stops scroll loading.
 */
private int uid=1;
Timer timer;
/**
 * Spinner entries. Index 0 is a placeholder that onItemSelected ignores because it only acts on id
 * greater than 0.
 */
Product[] items = new Product[]{ 
		  new Product(0, "Seçiniz"),
		  new Product(1, "Popüler Aktif Gay"),
		  new Product(2, "Popüler Pasif Gay"),
		  new Product(3, "Popüler Ap Gay"),
		  new Product(4, "Popüler Lezbiyen"),
		  new Product(5, "Popüler Biseküel Bay"),
		  new Product(6, "Popüler Biseküel Bayan"),
		  new Product(7, "Popüler Trans")
		};
CevremdekilerAyarlar CevremdekilerAyarmenu;
Menu MenuDialog;
public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
requestWindowFeature(Window.FEATURE_NO_TITLE);
setContentView(R.layout.populeruyeler);

	avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
	avi.setVisibility(View.VISIBLE);
	lang=Locale.getDefault().getLanguage();
	prefSettings = getSharedPreferences("gabileapk", Activity.MODE_PRIVATE);
	pageurl = prefSettings.getString("pageurl", "https://www.sample-portal.example");	

	  // Refresh the unread message badge every 10 seconds
	  timer = new Timer();
	  // The Handler is created on the UI thread, so the timer thread posts its badge update back
	  // to the thread that may touch views.
	  final Handler handler = new Handler();
	  // The first run is immediate (delay 0), then it repeats every 10000 ms.
	  timer.schedule(new TimerTask()
	  {
	  @Override
	  public void run()
	  {
	  handler.post(new Runnable()
	  {
	  @Override
	  public void run()
	  {
		  toplammesajkontrol();
	  }
	  });
	  }
	  }, 0, 10000);
	
	mysecure = prefSettings.getString("mysecure", "0");
	// Integer.parseInt throws NumberFormatException if the stored value is not an integer string.
	konumbilgisi = Integer.parseInt(prefSettings.getString("konumbilgisi", "1"));
	gps = new GPSTracker(activity);

	// Without a location fix, both coordinates are sent as "0.0".
	if(gps.canGetLocation()){ 
		lat1=gps.getLatitude();
		lon1=gps.getLongitude();
	}else{
		lat1=0;
		lon1=0;
	}
	lat=String.valueOf(lat1);
	lon=String.valueOf(lon1);
	
	JsonGetir jr1 = new JsonGetir();
	// The argument order matters, because doInBackground reads data[0..3] as mysecure, lat, lon
	// and cinselno.
	jr1.execute(mysecure,lat,lon,cinselno);
	
	ImageView logo_button = (ImageView) findViewById(R.id.logo);
	logo_button.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
		Intent myIntentaa = new Intent(activity, Ayarlar.class);
		myIntentaa.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		myIntentaa.putExtra("veri", "xx");
		activity.startActivity(myIntentaa);
	}});
	Button menubutton = (Button) findViewById(R.id.menubutton);
	menubutton.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
			if (MenuDialog == null)MenuDialog = new Menu(activity);
			MenuDialog.show();
	}});

	Button menubutton1 = (Button) findViewById(R.id.menubutton1);
	menubutton1.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
		Intent myIntentaa1 = new Intent(activity, Gelenkutusu.class);
		myIntentaa1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		myIntentaa1.putExtra("veri", "xx");
		activity.startActivity(myIntentaa1);
	}});
	TextView toplammesaj = (TextView) findViewById(R.id.toplammesaj);
	toplammesaj.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
		Intent myIntentaa1 = new Intent(activity, Gelenkutusu.class);
		myIntentaa1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		myIntentaa1.putExtra("veri", "xx");
		activity.startActivity(myIntentaa1);
	}});
	
	Button ayarbutton = (Button) findViewById(R.id.ayarbutton);
	ayarbutton.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
			if (CevremdekilerAyarmenu == null)CevremdekilerAyarmenu = new CevremdekilerAyarlar(activity);
			CevremdekilerAyarmenu.show();
	}});
	
	Button refreshbutton = (Button) findViewById(R.id.refreshbutton);
	refreshbutton.setOnClickListener(new View.OnClickListener() {	public void onClick(View v) {
		Intent myIntentaa = new Intent(activity, Cevremdekiler.class);
		myIntentaa.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		myIntentaa.addCategory(Intent.CATEGORY_HOME);
		myIntentaa.putExtra("veri", "xx");
		activity.startActivity(myIntentaa);
	}});

	text = (TextView) findViewById(R.id.txt);
	text.setText("En populer Uyeler");
	
	ArrayAdapter<Product> adapter = 
			new ArrayAdapter<Product>(this, android.R.layout.simple_spinner_item, items);
			spnr = (Spinner) findViewById(R.id.spinner);
			adapter.setDropDownViewResource(R.layout.spinner_rows);
			spnr.setAdapter(adapter);

			spnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String selectedItem = ((TextView) view).getText().toString();
				// An ArrayAdapter item's id equals its position, so the placeholder at 0 does
				// nothing, including the callback fired when the adapter is first set. For
				// example, picking "Popüler Lezbiyen" at position 4 sets cinselno to "4".
				if(id>0){
					// Clearing the rows and resetting sayfa to 0 makes the next request fetch page
					// 1 of the new category.
					productArray.clear();
					sayfa=0;
					sayfabitti = false;
					listview.setSelection(0);
					text.setText(selectedItem);
					cinselno = String.valueOf(id);
					JsonGetir jr1 = new JsonGetir();
					jr1.execute(mysecure,lat,lon,cinselno);
					Log.e("xxx",cinselno);
				}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			
			
			JsonGetir jr2 = new JsonGetir();
			jr2.execute(mysecure,lat,lon,"0");
			
		// onPostExecute runs on the main thread only after onCreate returns, so productArray and
		// listview are assigned before the tasks started above deliver rows.
		productArray = new ArrayList<listview_adapter>();
		listview = (ListView) findViewById(R.id.list);
		
		Button foot_Button = new Button(this);
		if(kayitsayisi>0){
			foot_Button.setText("Daha Fazlası");
		}else{
			foot_Button.setText("Bu seçeneklerde üye bulunamadı\nLütfen geri yaparak seçenek genişletiniz");
		}
		adapters = new LazyAdapter(this,R.layout.populeruyeler_rows,productArray);
		foot_Button.setOnClickListener(new View.OnClickListener(){
		public void onClick(View v) {
			if (kayitsayisi > 0) {
				
				JsonGetir jr1 = new JsonGetir();
				jr1.execute(mysecure,lat,lon,cinselno);
				
			} else {
				return;
			}
		}});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int currentScrollState;
			private int currenttotalItemCount;
			private int lastInScreen;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				this.currentScrollState = scrollState;
				this.isScrollCompleted();
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				this.currenttotalItemCount = totalItemCount;
				// Index just past the last visible row. For example, first 15 plus 5 visible gives
				// 20, which equals a total of 20 when the bottom is shown.
				this.lastInScreen = firstVisibleItem + visibleItemCount; 
			}
			
			private void isScrollCompleted() {
				// This check runs only when the scroll state changes, so a page loads when
				// scrolling stops at the bottom, not during a fling.
				if (this.lastInScreen == this.currenttotalItemCount&&this.currentScrollState == SCROLL_STATE_IDLE) {
					// Load the next page when the end of the list is reached
					if(uid==0){
						if(sayfabitti==false){
							Toast.makeText(activity, getResources().getString(R.string.sayfasonu), Toast.LENGTH_SHORT).show();
						}
						sayfabitti = true;
					}else if(isLoading==false){
						isLoading = true;
							JsonGetir jr1 = new JsonGetir();
							jr1.execute(mysecure,lat,lon,cinselno);
						 }
					}
				}
			});
		
	}

public void onStart(){
	super.onStart();
}

public void onDestroy(){
	super.onDestroy();
	// Cancelling the timer stops badge updates from firing after the activity is destroyed.
	timer.cancel();
}

public void onResume() {
    super.onResume();
    toplammesajkontrol();
}

public void toplammesajkontrol(){
	TextView toplammesaj = (TextView) findViewById(R.id.toplammesaj);
	// The count is read from the "toplammesaj" preference, and the default of 0 hides the badge.
	int toplamMesajSayisi = prefSettings.getInt("toplammesaj", 0);
	if(toplamMesajSayisi>0){

	  toplammesaj.setText(String.valueOf(toplamMesajSayisi));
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
public boolean onKeyUp(int i, KeyEvent event) {
	// The menu key opens the same lazily created Menu dialog as the menu button and consumes the
	// event.
	if (i == KeyEvent.KEYCODE_MENU) {
			if (MenuDialog == null)
				MenuDialog = new Menu(activity);
			MenuDialog.show();
			
			return true;
		}
return super.onKeyUp(i, event);
}

public View.OnClickListener listener = new View.OnClickListener() {
	public void onClick(View v) {

	}
	};
	


public class LazyAdapter extends ArrayAdapter<listview_adapter> {
	ArrayList<listview_adapter> items ;
	public ImageLoader imageLoader = new ImageLoader(getApplicationContext());
	public LazyAdapter(Context context, int textViewResourceId, ArrayList<listview_adapter> objects) {
		super(context, textViewResourceId, objects);
	}
	
	/**
	 * Builds one row from the listview_adapter at pos and wires a click that opens Profili with
	 * that member's id and distance.
	 */
	public View getView(int pos, View convertView, ViewGroup parent) {
		// A recycled convertView is reused, and a new row is inflated only when none is given.
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.populeruyeler_rows, null);
		}
		view.setClickable(true);
		// The position is stored in the tag because a recycled view's click must look up the row
		// it currently shows, not the one it was built for.
		view.setTag(pos);
		view.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                int pos1 = (Integer) v.getTag();
					listview_adapter o1 = getItem(pos1);
					Intent myIntentaa = new Intent(activity, Profili.class);
					myIntentaa.putExtra("veri", "id="+o1.getProductid());
					myIntentaa.putExtra("mesafe", ""+o1.getProductmesafe());
					startActivity(myIntentaa);
	           }
	     });
		
		listview_adapter o = getItem(pos);
		image = (ImageView) view.findViewById(R.id.img);
		imagedurum = (ImageView) view.findViewById(R.id.imagedurum);
		// durum is parsed as an int: 1 shows the online icon, and anything else the offline one. A
		// non-numeric value throws NumberFormatException.
		if (Integer.parseInt(o.getProductdurum())==1){imagedurum.setImageResource(R.drawable.online1);}
		else {imagedurum.setImageResource(R.drawable.online0);}

		TextView Rumuz = (TextView) view.findViewById(R.id.alan1);
		Rumuz.setText(o.getProductrumuz());

		TextView PuanYildiz = (TextView) view.findViewById(R.id.alan2);
		PuanYildiz.setText(o.getProductpuan());

		TextView mesafekm = (TextView) view.findViewById(R.id.alan2_1);
		mesafekm.setText(o.getProductmesafe());
		
		TextView yas = (TextView) view.findViewById(R.id.alan3);
		yas.setText(o.getProductyas());

		TextView cinselkimlik = (TextView) view.findViewById(R.id.alan4);
		cinselkimlik.setText(o.getProductcinselkimlik());

		TextView siralama = (TextView) view.findViewById(R.id.alan7);
		siralama.setText(o.getProductsiralama());

		// Picasso loads the picture asynchronously into the row's image view.
		Picasso.with(activity).load(o.getProductresim()).into(image);

		return view;
	}
}

/**
 * Reads the URL content on the calling thread and returns null on any exception. Android rejects
 * this network access when it is made on the main thread.
 */
public Drawable getDrawableFromUrl(final URL url) {   
    try {  
        return Drawable.createFromStream(((InputStream)url.getContent()), "src");  
    } catch (Exception e) {  
        return null;  
    }  
}

public void onRefreshStarted(View view) {}

public class Product{
	  int id;
	  String name;

	  public Product(){}

	  public Product(int id, String name){
	  this.id = id;
	  this.name = name;
	  }
	  /**
	   * ArrayAdapter displays toString(), so the spinner shows each entry's name.
	   */
	  public String toString(){
	  return name;
	  }
	  }




/**
 * Runs one page request: it shows the spinner indicator, POSTs in the background, then appends the
 * parsed rows on the UI thread.
 */
private class JsonGetir extends AsyncTask<String, Void, JSONObject> {

@Override
protected void onPreExecute() {
		avi.setVisibility(View.VISIBLE);
		// Starts Onlineservis with action "startservice" when no service of this package is found
		// running.
		if(!servisKontrol()){
			Intent intent5 = new Intent(getBaseContext(),Onlineservis.class);
			intent5.setAction("startservice");
			getBaseContext().startService(intent5);
		}
}

// True if any service belonging to this package is running
private boolean servisKontrol() {
	ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
		if (getApplication().getPackageName().equals(service.service.getPackageName())) {
			return true;
		}
	}
	return false;
}

@Override
protected JSONObject doInBackground(String... data) {
	JSONParser jParser = new JSONParser();
	// Copies the arguments back into the activity fields so that later requests reuse the same
	// filter and coordinates.
	mysecure = data[0];
	lat = data[1];
	lon = data[2];
	cinselno = data[3];

	// Incremented before the request is built. After a category change, sayfa goes from 0 to 1.
	sayfa+=1;
	try {
			String url = pageurl+"/mobil_app/populeruyeler_json.asp?";
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("mysecure",mysecure);
			params.put("lat", lat);
			params.put("lon", lon);
			params.put("cinselno", cinselno);
			params.put("sayfa",""+sayfa);
			JSONObject json = jParser.makeHttpRequest(url,"POST",params);
			  return json;
	}catch(Exception err){
		// A Toast must be shown from the UI thread, so it is posted there from the background
		// thread.
		runOnUiThread(new Runnable() {public void run() {
			Toast.makeText(activity, "Bir problem olustu", Toast.LENGTH_SHORT).show();
		}});
	}
	return null;
	
}


@Override
protected void onPostExecute(JSONObject data) {
avi.setVisibility(View.INVISIBLE);

// A null result means the request failed. isLoading is cleared so a later scroll can try again.
if(data==null){
	Toast.makeText(activity,getResources().getString(R.string.siteyeerisilemiyor),Toast.LENGTH_SHORT).show();
	isLoading = false;
	return;
}
try{
	jArray = data.getJSONArray("list");
	Log.e("xx",""+data.getJSONArray("list"));
	// If the list is empty, getJSONObject(0) throws JSONException and the catch below shows the
	// error toast. Rows whose uid is "0" are skipped, so a page holding only such a row adds
	// nothing and sets uid to 0, which ends paging.
	uid = jArray.getJSONObject(0).getInt("uid");
	for(int i=0;i<jArray.length();i++){
		JSONObject json_data = jArray.getJSONObject(i);
		if(!json_data.getString("uid").equals("0")){
			productArray.add(
			new listview_adapter(
					 json_data.getString("uid"),
					 json_data.getString("rumuz"),
					 json_data.getString("yas"),
					 json_data.getString("resim"),
					 json_data.getString("puan"),
					 json_data.getString("durum"),
					 json_data.getString("cinselkimlik"),
					 json_data.getString("mesafe"),
					 json_data.getString("siralama")
				 ));
		}
	}
	// The position is saved before setAdapter resets the scroll to the top. For scroll-loaded
	// pages it is restored one row further: first visible 12 becomes selection 13.
	int myListPosition = listview.getFirstVisiblePosition();
	adapters = new LazyAdapter(activity,R.layout.populeruyeler_rows,productArray);
	listview = (ListView) findViewById(R.id.list);
	listview.setAdapter(adapters);
	if(sayfa>1&&isLoading){
		listview.setSelection(myListPosition+1);
	}
	isLoading = false;
}catch(JSONException err){
	// A missing "list" key or field also lands here, shows the error toast and clears isLoading.
	Toast.makeText(activity,getResources().getString(R.string.siteyeerisilemiyor),Toast.LENGTH_SHORT).show();
	isLoading = false;
 }
}
}


}
