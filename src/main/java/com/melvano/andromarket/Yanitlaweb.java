package com.melvano.andromarket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wang.avi.AVLoadingIndicatorView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Yanitlaweb extends Activity implements DialogInterface.OnClickListener  {
	WebView webView;
    Activity activity = this;
    String veri;
    GPSTracker gps;
    String lang = "en";
    String pageurl = "https://www.market.example";
    private SharedPreferences prefSettings;
	CevremdekilerAyarlar CevremdekilerAyarmenu;
	Menu MenuDialog;
	private AVLoadingIndicatorView avi;
	private String mylat = "0.0";
	private String mylon = "0.0";
	double mylat1 = 0.0;
	double mylon1 = 0.0;

	public Uri imageUri;

	private static final int FILECHOOSER_RESULTCODE   = 2888;
	private ValueCallback<Uri> mUploadMessage;
	private Uri mCapturedImageURI = null;
	Timer _timerMesajKontrol;

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_browser);

		avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
		avi.setVisibility(View.VISIBLE);

		lang = Locale.getDefault().getLanguage();
		prefSettings = getSharedPreferences("gabileapk", MODE_PRIVATE);
	    pageurl = prefSettings.getString("pageurl", "https://www.market.example");

		// Mesaj kontrol Timer
		_timerMesajKontrol = new Timer();
        final Handler handler = new Handler();
        _timerMesajKontrol.schedule(new TimerTask() {
        	@Override
        	public void run() {
        		handler.post(new Runnable() {
        			public void run() {
        				toplammesajkontrol();
        			}
        		});
        	}
        }, 0, 10000); // 10 seconds.

        BadgeUtils.clearBadge(getApplicationContext());

		// GPS
		gps = new GPSTracker(activity);
		if(gps.canGetLocation()) {
			mylat1 = gps.getLatitude();
			mylon1 = gps.getLongitude();
		} else {
			mylat1 = 0;
			mylon1 = 0;
		}
		mylat = String.valueOf(mylat1);
		mylon = String.valueOf(mylon1);

		onNewIntent(getIntent());
		ImageView bolge = (ImageView)findViewById(R.id.logo);
		bolge.setOnClickListener(new ImageView.OnClickListener() {
			public void onClick(View view) {
				Intent dosyaac =  new Intent(activity, Ayarlar.class);
				dosyaac.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				dosyaac.putExtra("veri", "xx");
				activity.startActivity(dosyaac);
			}
		});

		// Menu Bölümü -----------------------------------------------------
        Button menubutton = (Button)findViewById(R.id.menubutton);
        menubutton.setOnClickListener(new Button.OnClickListener() {
        	public void onClick(View v) {
    			if (MenuDialog == null) {
    				MenuDialog = new Menu(activity);
    			}
    			MenuDialog.show();
        	}
        });

        Button menubutton1 = (Button)findViewById(R.id.menubutton1);
        menubutton1.setOnClickListener(new Button.OnClickListener() {
        	public void onClick(View v) {
				Intent dosyaac =  new Intent(
						activity,
						Gelenkutusu.class
				);
				dosyaac.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				dosyaac.putExtra("veri", "xx");
				activity.startActivity(dosyaac);
        	}
        });

        TextView toplammesaj= (TextView)findViewById(R.id.toplammesaj);
        toplammesaj.setOnClickListener(new Button.OnClickListener() {
        	public void onClick(View v) {
				Intent dosyaac =  new Intent(
						activity,
						Gelenkutusu.class
				);
				dosyaac.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				dosyaac.putExtra("veri", "xx");
				activity.startActivity(dosyaac);
        	}
        });

        Button ayarbutton = (Button)findViewById(R.id.ayarbutton);
        ayarbutton.setOnClickListener(new Button.OnClickListener() {
        	public void onClick(View v) {
        		if (CevremdekilerAyarmenu == null) {
        			CevremdekilerAyarmenu = new CevremdekilerAyarlar(activity);
        		}
        		CevremdekilerAyarmenu.show();
        	}
        });

        Button refreshbutton = (Button)findViewById(R.id.refreshbutton);
        refreshbutton.setOnClickListener(new Button.OnClickListener() {
        	public void onClick(View v) {
				Intent dosyaac =  new Intent(
					activity,
					Cevremdekiler.class
				);
				dosyaac.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				dosyaac.addCategory(Intent.CATEGORY_HOME);
				dosyaac.putExtra("veri", "xx");
				activity.startActivity(dosyaac);
        	}
        });

	    webView = (WebView)findViewById(R.id.webView1);
	    final WebSettings webSettings = webView.getSettings();
	    webSettings.setSaveFormData(false);
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setSupportZoom(true);
	    webSettings.setBuiltInZoomControls(true);
	    webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
	    webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
	    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	    webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
	    
	    webView.loadUrl(pageurl + "/mobil_app/yanitlaweb.asp?" + veri + "&mylat=" + mylat + "&mylon=" + mylon + "&lang=" + lang);
	    webView.addJavascriptInterface(new JavascriptWebApp(this), "Android");

	    webView.setWebViewClient(new SayfaIstemcisi(pageurl) {
	        @Override
	        public void onPageFinished(WebView view, String url) {
				avi.setVisibility(View.INVISIBLE);

				TextView toplammesaj= (TextView)findViewById(R.id.toplammesaj);
				int toplammesaj1 = prefSettings.getInt("toplammesaj", 0);
				if (toplammesaj1 > 0) {
					toplammesaj.setText(String.valueOf(toplammesaj1));
				}
				else {
					toplammesaj.setVisibility(View.GONE);
				}
	        }

	        @Override
            public void onReceivedError(WebView myWebView, int errorCode, String description, String failingUrl) {
                webView.loadData(getResources().getString(R.string.sayfayuklenemedi), "text/html", "utf-8");
            }
	    });

		webView.setWebChromeClient(new WebChromeClient(){

			// Undocumented file chooser callbacks of WebChromeClient

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;
				try{
					File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AndroidExampleFolder");
					if(!imageStorageDir.exists()){
						imageStorageDir.mkdirs();
					}
					File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
					mCapturedImageURI = Uri.fromFile(file); // save to the private variable
					final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("image/*");
					Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
					startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
				}
				catch(Exception e){
					Toast.makeText(getBaseContext(), "Camera Exception:"+e, Toast.LENGTH_LONG).show();
				}

			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg){
				openFileChooser(uploadMsg, "");
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
				openFileChooser(uploadMsg, acceptType);
			}

			@Override
			public void onConsoleMessage(String message, int lineNumber,
										 String sourceID) {

			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage cmsg) {
				// Forward to the legacy handler, which ignores it
				onConsoleMessage(cmsg.message(), cmsg.lineNumber(),
						cmsg.sourceId());
				// Mark the message as handled
				return true;
			}
	    });	    
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
			// the page's file input gets the picked photo, the camera's file when no intent comes back, null on cancel
			mUploadMessage.onReceiveValue(resultCode != RESULT_OK ? null : intent == null || intent.getData() == null ? mCapturedImageURI : intent.getData());
			mUploadMessage = null;
			return;
		}
		if (intent!=null && intent.getData()!=null) {
			currImageURI = intent.getData();

			System.out.println("Current image Path is ----->" + getRealPathFromURI(currImageURI));

			String path = getRealPathFromURI(currImageURI);

			ExifInterface ei = null;
			try {
				ei = new ExifInterface(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
			int orientation = ei == null ? 0 : ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

			Bitmap bitmap = makeBitmap(path);
			if (bitmap == null) {
				Toast.makeText(activity, "Fotoğraf yüklenemedi", Toast.LENGTH_SHORT).show();
				return;
			}

			int derece = cevir(orientation);

			if (derece != 0) {
				Matrix mat = new Matrix();
				mat.postRotate(derece);
				Bitmap bMapRotate = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), 	bitmap.getHeight(), mat, true);
				bitmap.recycle();
				bitmap = bMapRotate;
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
			byte[] b = baos.toByteArray();
			String base64 = Base64.encodeToString(b, Base64.DEFAULT);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
				try {
					webView.evaluateJavascript("fotogostery('" + URLEncoder.encode(base64, "UTF-8") + "')", new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String s) {

						}
					});
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			else {
				try {
					webView.loadUrl("javascript:fotogostery('" + URLEncoder.encode(base64, "UTF-8") + "')");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}
    Uri currImageURI;
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA  };
        Cursor cursor = managedQuery(contentUri, proj, null, null,null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    public Bitmap getResizedBitmap(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float bitmapRatio = (float) width / height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
    
    public Bitmap makeBitmap(String imagePath) {

        int scale = 1;
    	try {
             BitmapFactory.Options options;
             options = new BitmapFactory.Options();
             options.inJustDecodeBounds = true;
             BitmapFactory.decodeFile(imagePath, options);

             // maximum number of pixels
             int maxPixels = 500000;

             // smallest sub sampling ratio that keeps the image under maxPixels
             while (options.outWidth * options.outHeight * (1.0 / Math.pow(scale, 2.0)) > maxPixels) {
                 scale++;
             }

             if (scale <= 1){
                 return BitmapFactory.decodeFile(imagePath);
             }
             else {
            	 scale--;

                 options = new BitmapFactory.Options();

                 options.inSampleSize = scale;

                 Bitmap sampledBitmap = BitmapFactory.decodeFile(imagePath, options);

                 int sampledSrcHeight = sampledBitmap.getHeight();
                 int sampledSrcWidth = sampledBitmap.getWidth();

                 // scale to exactly maxPixels, keeping the aspect ratio
                 double scaledHeight = Math.sqrt(maxPixels / ((double) sampledSrcWidth / sampledSrcHeight));
                 double scaledWidth = (scaledHeight / sampledSrcHeight) * sampledSrcWidth;

                 Bitmap newBitmap = Bitmap.createScaledBitmap(sampledBitmap, (int) scaledWidth, (int) scaledHeight, true);
                 sampledBitmap.recycle();
                 System.gc();
                 return newBitmap;
            }
    	}
        catch (Exception e) {
     		return null;
    	}

   }

    public static int cevir(int i) {
    	switch (i) {
			case ExifInterface.ORIENTATION_NORMAL:
				return 0;
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
        }
    	return 0;
    }

    @Override
    public void onBackPressed() {
		if(webView.canGoBack()) {
		  webView.goBack();
		} else {
			if (getIntent().getFlags() != Intent.FLAG_ACTIVITY_CLEAR_TOP) {
					// HomePage
					Intent dosyaac = new Intent(activity, Cevremdekiler.class);
					dosyaac.addCategory(Intent.CATEGORY_HOME);
					dosyaac.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(dosyaac);
			}
	      super.onBackPressed();
		}
    }

    @Override
    public void onResume() {
    	super.onResume();

		final String result = this.getIntent().getExtras().getString("result");

		toplammesajkontrol();
		int privatefoto = prefSettings.getInt("privatefoto", 0);
		if (privatefoto == 1) {
			SharedPreferences.Editor editor = prefSettings.edit();
			editor.putInt("privatefoto", 0);
			editor.commit();

			webView.loadUrl("javascript:resimgoster('x')");
		}
	}

	public void toplammesajkontrol() {
		TextView toplammesaj= (TextView)findViewById(R.id.toplammesaj);
		int toplammesaj1 = prefSettings.getInt("toplammesaj", 0);
		if (toplammesaj1 > 0) {
			toplammesaj.setText(String.valueOf(toplammesaj1));
			toplammesaj.setVisibility(View.VISIBLE);
		}
		else {
			toplammesaj.setVisibility(View.GONE);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			veri = extras.getString("veri");

			if(extras.containsKey("NotifID")) {
				int NotifID = Integer.parseInt(String.valueOf(extras.get("NotifID")));
				NotificationManager mNM = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
				mNM.cancel(NotifID);
			}
		}
	}

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (MenuDialog == null) {
				MenuDialog = new Menu(activity);
			}
			MenuDialog.show();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
    
    @Override
    public void onDestroy() {
		_timerMesajKontrol.cancel();
		super.onDestroy();
    }
    
    @Override
    public void onAttachedToWindow() {
		super.onAttachedToWindow();
    }

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		
	}
}
