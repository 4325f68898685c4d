package com.melvano.andromarket;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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

public class Gezgincevremdekiler extends Activity
{
	
	int sayfa=0;
	
	
	ArrayList<Cevremdekiler_adapter> productArray; 
	ListView list;
	LazyAdapter adapters;
	JSONArray jArray;
	
	String pageurl="https://www.sunucu.example";
		
	SwipeRefreshLayout mSwipeRefreshLayout;	
	
	Activity activity=this;
	
	private SharedPreferences prefSettings;
	private AVLoadingIndicatorView avi;
	
	
	private String cevremdekilerfiltre="0|18|75|0";
	private boolean isLoading=false;
    private boolean sayfabitti=false;
    private String lat="0.0";
    private String lon="0.0";
    
    private String mysecure;
    private Timer t;
    
    Menu MenuDialog;
    CevremdekilerAyarlar CevremdekilerAyarmenu;
    
    @Override
	public void onCreate(Bundle savedInstanceState)
    {
       
        super.onCreate(savedInstanceState);         
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        prefSettings = getSharedPreferences("gabileapk",Activity.MODE_PRIVATE);
         
        pageurl      = prefSettings.getString("pageurl","https://www.sunucu.example");       
        
        
		t = new Timer();
		final Handler handler = new Handler();
		t.schedule(new TimerTask() {
		    public void run() {
		        handler.post(new Runnable() {
		            public void run() {
		            	toplammesajkontrol();
		            }
		        });
		    }
		}, 0, 10000); 
         
      
        
        
        mysecure   = prefSettings.getString("mysecure","0");
        cevremdekilerfiltre      = prefSettings.getString("cevremdekilerfiltre","0|18|75|0");
        
		int konumbilgisi=Integer.parseInt(prefSettings.getString("konumbilgisi","1"));        
        
        if (konumbilgisi==0) {
            setContentView(R.layout.konumbilgisikapali);
            ImageView logoimage=(ImageView)findViewById(R.id.logo);
            
            logoimage.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
					Intent myIntent = new Intent(activity, Ayarlar.class); 
					myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					myIntent.putExtra("veri", "xx"); //Optional parameters
					activity.startActivity(myIntent);
	    		}           
            });            

            Button menubutton = (Button)findViewById(R.id.menubutton); 
            menubutton.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
					if (MenuDialog == null) {
						MenuDialog=new Menu(activity);
					}
					MenuDialog.show();
	    		}           
            });
            
            Button ayarlarbtn = (Button)findViewById(R.id.ayarbutton); 
            ayarlarbtn.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
					if (CevremdekilerAyarmenu == null) {
						CevremdekilerAyarmenu=new CevremdekilerAyarlar(activity);
					}
					CevremdekilerAyarmenu.show();
	    		}           
            });            
            
            Button msgbtn = (Button)findViewById(R.id.menubutton1); 
            msgbtn.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
					Intent myIntent = new Intent(activity, Gelenkutusu.class); 
					myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					myIntent.putExtra("veri", "xx"); //Optional parameters
					activity.startActivity(myIntent);
	    		}           
            });
            
            TextView toplammesaj = (TextView)findViewById(R.id.toplammesaj); 
            toplammesaj.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
					Intent myIntent = new Intent(activity, Gelenkutusu.class); 
					myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					myIntent.putExtra("veri", "xx"); //Optional parameters
					activity.startActivity(myIntent);
	    		}           
            });            
            Button refreshbtn = (Button)findViewById(R.id.refreshbutton); 
            refreshbtn.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
					Intent intent = getIntent();
					finish();
					startActivity(intent);
	    		}           
            });
            
        } else {
        
        setContentView(R.layout.gezgincevremdekiler);    
        
		avi   = (AVLoadingIndicatorView) findViewById(R.id.avi);        
        
        
        Bundle bundle = this.getIntent().getExtras();
        
        final String  glat = bundle.getString("glat");
        final String  glon = bundle.getString("glon");        
        final String  yer = bundle.getString("yer");        
        
        TextView yertext=(TextView) findViewById(R.id.yertext);
        Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/tahoma.ttf");
        yertext.setTypeface(tf);      
        yertext.setText(yer);   
        
        
        lat=String.valueOf(glat);
        lon=String.valueOf(glon);
        
        new  loadMoreListView().execute(mysecure,lat,lon);
        
        ImageView logoimage=(ImageView)findViewById(R.id.logo);
        
        logoimage.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
				Intent myIntent = new Intent(activity, Ayarlar.class); 
				myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				myIntent.putExtra("veri", "xx"); //Optional parameters
				activity.startActivity(myIntent);
    		}           
        });            
        
        
        Button menubutton = (Button)findViewById(R.id.menubutton); 
        menubutton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
			    if (MenuDialog == null) {
					MenuDialog=new Menu(activity);
				}
				MenuDialog.show();
    		}           
        });
        
        Button msgbtn = (Button)findViewById(R.id.menubutton1); 
        msgbtn.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
			Intent myIntent = new Intent(activity, Gelenkutusu.class); 
			myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			myIntent.putExtra("veri", "xx"); //Optional parameters
			activity.startActivity(myIntent);
    		}           
        });        
        
        
        Button ayarlarbtn = (Button)findViewById(R.id.ayarbutton); 
        ayarlarbtn.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
				if (CevremdekilerAyarmenu == null) {
					CevremdekilerAyarmenu=new CevremdekilerAyarlar(activity);
				}
				CevremdekilerAyarmenu.show();
    		}           
        });
        
        Button refreshbtn = (Button)findViewById(R.id.refreshbutton); 
        refreshbtn.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
				Intent intent = getIntent();
				finish();
				startActivity(intent);
    		}           
        });
        
        
        productArray = new ArrayList<Cevremdekiler_adapter>();

		
		
        productList = (GridView) findViewById(R.id.listview);        
        productList.setOnScrollListener(new GridView.OnScrollListener() {
            private int currentScrollState;
            private int currenttotalItemCount;
            private int lastInScreen;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                this.currentScrollState = scrollState;
                this.isScrollCompleted();

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                if(view.getId() == productList.getId()){
                    if (firstVisibleItem == 0) {
                        // pull-to-refresh only when the grid is at the top
                        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
                        mSwipeRefreshLayout.setEnabled(true);
                    } else {
                        mSwipeRefreshLayout.setEnabled(false);
                    }
                }

                /**
                 * Checking if the last item of ListView is in Visible Range
                 * if true and the other condition is satisfied then we are good to
                 * load new data.
                 */
                this.currenttotalItemCount = totalItemCount;
                this.lastInScreen = firstVisibleItem + visibleItemCount;


            }

            private void isScrollCompleted() {
                if (this.lastInScreen == this.currenttotalItemCount && this.currentScrollState == SCROLL_STATE_IDLE) {         

                if (uid==0) {                	
                    if (sayfabitti== false) {       
                        Toast toast = Toast.makeText(activity,getResources().getString(R.string.sayfasonu), Toast.LENGTH_SHORT);
                	    toast.show();
                    }
                    sayfabitti = true;
                } else {	

                	if (isLoading== false) { 
                		isLoading = true;  
	                    InternetKontrolu intKontrolu = new InternetKontrolu(getApplicationContext());
	                    boolean interneterisimi =    intKontrolu.internetErisimi();
	                    	
	                    if (interneterisimi == true) {           
	                        new  loadMoreListView().execute(mysecure,lat,lon);
	                    } else { 
		                    Toast toast = Toast.makeText(activity,"internet erisimi yok\nLutfen baglantinizi kontrol ediniz. " , Toast.LENGTH_SHORT);
		                    toast.show();
		                    isLoading = false;
		                }
				      		
                	}  
                	
                 }   
                	

              
            
                }
            }

        });
        
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);

                                sayfa = 0;
                                sayfabitti = false;
                                
                                InternetKontrolu intKontrolu = new InternetKontrolu(getApplicationContext());
                                boolean interneterisimi =    intKontrolu.internetErisimi();
                                	
                                if (interneterisimi == true) {  
	                                productArray.clear();
	                                if (adapters != null) {
	                                	adapters.clear();
	                                }
	                                new loadMoreListView().execute(mysecure,lat,lon);
                                } else {
	                                Toast toast = Toast.makeText(activity,"internet erisimi yok\nLutfen baglantinizi kontrol ediniz. " , Toast.LENGTH_SHORT);
	                                toast.show();
	                            } 
                            }
                        }, 1000);
                    }
                }
        );        
        
        
        
        
        
        }
		        


    }
    
	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		t.cancel();
	}
		
	@Override
	public void onResume()
	{
		super.onResume();
		
		toplammesajkontrol();
		
	}
	
	public void toplammesajkontrol() {
		TextView toplammesajtext=(TextView)findViewById(R.id.toplammesaj);
		int tmesaj=prefSettings.getInt("toplammesaj",0);
		if (tmesaj>0){
			toplammesajtext.setText(String.valueOf(tmesaj));
			toplammesajtext.setVisibility(View.VISIBLE);
		} else {
			toplammesajtext.setVisibility(View.GONE);
		}	    		
	
	}	

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	}
	
	 @Override
	 public boolean onKeyUp(int keyCode, KeyEvent event) {
		 
		 if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (MenuDialog == null) {
				MenuDialog=new Menu(activity);
			}
			MenuDialog.show();			 
			 return true;
		 }
		 return super.onKeyUp(keyCode, event);
	 }
    
	private class loadMoreListView extends AsyncTask<String, Void, JSONObject> {
		private String Sonuc;

		@Override
		protected void onPreExecute() {
			avi.setVisibility(View.VISIBLE);
  		    final boolean servisvarmiyok=servisKontrol();

  		    if (servisvarmiyok==false) {
	          Intent msgIntent = new Intent(getBaseContext(),Onlineservis.class);
		      msgIntent.setAction("startservice");
		      getBaseContext().startService(msgIntent);
  		    }
		}
        
        private boolean servisKontrol() {
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (getApplication().getPackageName().equals(service.service.getPackageName())) {
                    return true;
                }
            }
            return false;
        }          

	    @Override
	    protected JSONObject doInBackground(String... id_prod) {
	    	
	    	 
	    	JSONParser jParser = new JSONParser();
	    	mysecure = id_prod[0];
	    	lat = id_prod[1]; 	    				
	    	lon = id_prod[2];
	    	sayfa++;
	    	JSONObject gelen = null;
	        try {	   		

	    		String url = pageurl+"/mobil_app/gezgincevremdekiler.asp?";
	
				HashMap<String, String> postDataParams = new HashMap<String, String>();
	
				postDataParams.put("mysecure",mysecure);
				postDataParams.put("lat",lat);
				postDataParams.put("lon",lon);
				postDataParams.put("sayfa",sayfa+"");	
				postDataParams.put("cevremdekilerfiltre",cevremdekilerfiltre);

				Log.e("request", "startinggggggggggg");
		    	gelen = jParser.makeHttpRequest(url, "POST", postDataParams);
			
	    	    			
	        } catch (Exception e) {
	            Log.e("JSON result", "hata");
	            e.printStackTrace();
	        }
	        
			return gelen;	    	
	    }


		@Override
	    protected void onPostExecute(JSONObject gelen) {
	    	avi.setVisibility(View.INVISIBLE);	
	    	if (gelen == null) {
                Toast toast = Toast.makeText(activity,getResources().getString(R.string.siteyeerisilemiyor), Toast.LENGTH_SHORT);
                toast.show();
                isLoading = false;
                return;
	    	}
	    	try {	        	

				jArray = gelen.getJSONArray("list");	    	
		    	uid     = jArray.getJSONObject(0).getInt("uid");		    			    	
	        	
	    		for (int i = 0; i < jArray.length(); i++) {
				    JSONObject json_data = jArray.getJSONObject(i);
				    productArray.add(new Cevremdekiler_adapter(
				    			json_data.getString("uid"), 
				    			json_data.getString("rumuz"),
				    			json_data.getString("resim"),
				    			json_data.getString("durum"),
				    			json_data.getString("mesafe")
				    			)
						); 
	    		}	    		

                int currentPosition = productList.getFirstVisiblePosition()+3;
                
                adapters = new LazyAdapter(Gezgincevremdekiler.this,R.layout.cevremdekiler_item,productArray); 
            	productList.setAdapter(adapters);

                if (sayfa>1) {                       	
                	if (isLoading!=false) {
                		productList.setSelection(currentPosition);                	
                	}
                }
                	
               	isLoading=false;   
               	
               	
	        } 	
			catch (JSONException e1) {
                Toast toast = Toast.makeText(activity,getResources().getString(R.string.siteyeerisilemiyor), Toast.LENGTH_SHORT);
                toast.show();
                isLoading = false;
			}      	
	    }
	}
	
	
    public class LazyAdapter extends ArrayAdapter<Cevremdekiler_adapter> 
    {
    	ImageLoader imageLoader=new ImageLoader(getApplicationContext());
    	
        LazyAdapter(Context context, int textViewResourceId, ArrayList<Cevremdekiler_adapter> urunler) 
        {
	        super(context, textViewResourceId, urunler);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {        
	        View v=convertView;
	        if (v == null) 
	        {
		        LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        v = vi.inflate(R.layout.cevremdekiler_item, null);
            }

            v.setClickable(true);
            v.setTag(position);
            v.setOnClickListener(new View.OnClickListener()
            {
	          public void onClick(View v)
	          {
            	int pos = (Integer)v.getTag();
            	Cevremdekiler_adapter item= getItem(pos);

				Intent myIntent = new Intent(Gezgincevremdekiler.this, Profili.class); 
				myIntent.putExtra("veri", "id="+item.getProductid());
				myIntent.putExtra("mesafe", ""+item.getProductmesafe());
				Gezgincevremdekiler.this.startActivity(myIntent);
	          }
            });        
            
         
	        Cevremdekiler_adapter product = getItem(position);

	        TextView rumuzyaz =  ((TextView) v.findViewById(R.id.textViewRum)); 
	        rumuzyaz.setText(product.getProductrumuz());
	        rumuzyaz.setShadowLayer(1,0,0,Color.BLACK);  
	        
	        TextView mesafeyaz =  ((TextView) v.findViewById(R.id.textViewMes)); 
	        mesafeyaz.setText(product.getProductmesafe());
	        mesafeyaz.setShadowLayer(1,0,0,Color.BLACK);  

	        image = ((ImageView) v.findViewById(R.id.image));    	        	        
	        imagedurum = ((ImageView) v.findViewById(R.id.imagedurum));  
	        
	        int urundurum=Integer.parseInt(product.getProductdurum());

	        if (urundurum==1) {
	        	imagedurum.setImageResource(R.drawable.online1); 
	        } else {
	        	imagedurum.setImageResource(R.drawable.online0); 
	        }
	        
			Picasso.with(activity)
					.load(product.getProductresim())
					.into(image);             


	        
	        
	   
         
	        return v;
        }
    }
    
    ImageView image;
    ImageView imagedurum;
    GridView 	  productList;
    
    private int uid=1;

}
