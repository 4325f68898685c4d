package com.melvano.andromarket;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class Photoupload extends Activity {
	
	Uri currImageURI;
	Activity activity = this;
	String pageurl = "https://www.market.example";
	ProgressDialog pdialog;
	private String fotonumber;
	private String mysecure;
	
	TextView tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoupload); 
		SharedPreferences preferences = getBaseContext().getSharedPreferences("gabileapk", Context.MODE_PRIVATE);
		pageurl = preferences.getString("pageurl", "https://www.market.example");
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				currImageURI = data.getData();
				
				System.out.println("Current image Path is ----->" + getRealPathFromURI(currImageURI));
				tv = (TextView) findViewById(R.id.tv);
				tv.setText(getRealPathFromURI(currImageURI));

			pdialog = new ProgressDialog(activity);
			pdialog.setMessage(getResources().getString(R.string.yukleniyor));
			pdialog.setIndeterminate(true);
			pdialog.setCancelable(true);
			pdialog.show();
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tv.setText("uploading started.....");
						}
					});
					Bundle extras = getIntent().getExtras();
					fotonumber = extras.getString("fotonumber");
					mysecure = extras.getString("mysecure");
					new UploadFileAsync().execute(getRealPathFromURI(currImageURI));
				}
			});

			thread.start();
			}
		}
	}

	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	//Fotografı yeniden boyutlandır
	public Bitmap getResizedBitmap(final int requiredWidth, final int requiredHeight,String imageFile){
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(imageFile, options);
	    
	    int originalWidth   = options.outWidth;
	    int originalHeight  = options.outHeight;
	    int inSampleSize	= Math.min(originalWidth/requiredWidth, originalHeight/requiredHeight);
	    
	    
	    options.inJustDecodeBounds = false;
	    options.inSampleSize = inSampleSize;
	    options.inPurgeable = true;

 	    return BitmapFactory.decodeFile(imageFile, options);
	}
	//FOTOĞRAFI OPTİMİZE ET
	
	   public Bitmap makeBitmap(String imageFile) {
	        try {
	            int bitmapByteCount;//orjinal fotoğraf boyutunu yakalamak için
	            final BitmapFactory.Options options = new BitmapFactory.Options();
	            options.inJustDecodeBounds = true;
	            BitmapFactory.decodeFile(imageFile, options);			
				int inSampleSize = 1;

	            while(true) {
	                bitmapByteCount = options.outWidth * options.outHeight;
	                if(bitmapByteCount*(1d/(Math.pow(inSampleSize,2))) > 500*1000) {
	                    inSampleSize++;
	                }
	                else {
	                    break;
	                }
	            }

	            Bitmap resizedBitmap;
	            if(inSampleSize > 1)
	            {
	            	inSampleSize--;
	            	 final BitmapFactory.Options oldoptions = new BitmapFactory.Options();
	            	oldoptions.inSampleSize = inSampleSize;
		             Bitmap oldbitmap = BitmapFactory.decodeFile(imageFile, oldoptions);
		             final int oldHeight= oldbitmap.getHeight();
			         final int oldWidth = oldbitmap.getWidth();					
					 final double oldScaleFactor = Math.sqrt(500.0*1000 / ((double)oldWidth / oldHeight));
					 final int newHeight = (int)oldScaleFactor;
					 final int newWidth = (int)(oldScaleFactor / oldHeight * oldWidth);
					 resizedBitmap = Bitmap.createScaledBitmap(oldbitmap,newWidth,newHeight,true);
					 oldbitmap.recycle(); 
					 System.gc();
					 return resizedBitmap;
	            }
	            else
	            {
	            	return BitmapFactory.decodeFile(imageFile);
	            }
	        } catch (Exception e) {
	            return null;
	        }
	    }
	   
	   public static Bitmap rotateImage(Bitmap src, File photoFile) {
			Bitmap bitmap;
		      try
		      {
		    	  // get the angle at which the image needs to be rotated
			      int angle = getImageOrientation(photoFile.getAbsolutePath());
			      if(angle == 0)
			    	  return src;
				   Matrix matrix = new Matrix();
			       matrix.postRotate(angle);
			       bitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
			      
			   }catch (IOException e) {
			      return src;
			   }
			   src.recycle();
			   return bitmap;
			}
		 
	   public static int getImageOrientation(String imagePath) throws IOException{
		    int rotate = 0;
		    ExifInterface exif = new ExifInterface(imagePath);
		    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);

		    switch (orientation) {
		        case ExifInterface.ORIENTATION_ROTATE_90:
		    	  rotate = 90;
		          break;
		        case ExifInterface.ORIENTATION_ROTATE_180:
		    	  rotate = 180;
		          break;
		        case ExifInterface.ORIENTATION_ROTATE_270:
		    	  rotate = 270;
		          break;
		    }		    
		    return rotate;
		}
	   
		private class UploadFileAsync extends AsyncTask<String, Void, String> {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(String... params) {
				String path = params[0];
            ExifInterface exifInterface = null;
            try
            {
                // read the EXIF attributes of the selected file
                exifInterface = new ExifInterface(path);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            int orientationString = exifInterface == null ? 0 : exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

            //Call the make bitmap method
            Bitmap origbitmap = makeBitmap(path);
            if (origbitmap == null) {
                return "false : no bitmap";
            }

            //Call the cevir method and pass orientationString value
            int RotationAmount = cevir(orientationString);

            if(RotationAmount != 0)
            {
                Matrix matrix = new Matrix();
                matrix.postRotate(RotationAmount);
                Bitmap rotatedBitmap = Bitmap.createBitmap(origbitmap, 0, 0, origbitmap.getWidth(),  origbitmap.getHeight(), matrix, true);
                origbitmap.recycle();
                origbitmap = rotatedBitmap;
            }

            //compress bitmap to JPEG
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            origbitmap.compress(Bitmap.CompressFormat.JPEG,100, baos);
            byte[] byteimg= baos.toByteArray();
			String imagebase64 = Base64.encodeToString(byteimg, Base64.DEFAULT);
			//compress bitmap to JPEG END
			
            HttpURLConnection conn = null;
    				try{
            URL url = null;
            String response = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
						url = new URL((pageurl+ "/mobil_app/uploadyeni.asp").replace(" ", "%20"));
            JSONObject postDataParams = new JSONObject();
	            postDataParams.put("fotonumber", fotonumber);
	            postDataParams.put("imagebase64", imagebase64);
	            postDataParams.put("filename", System.currentTimeMillis()+".jpg");
              conn = (HttpURLConnection) url.openConnection();
							conn.setRequestProperty("Cookie", "mysecure=" + mysecure + "; rumuzxx=sampleuser");
              conn.setReadTimeout(3000);
              conn.setConnectTimeout(3000);
              conn.setRequestMethod("POST");
              conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded;charset=windows-1254");
							conn.setRequestProperty("Content-Language", "tr-TR");
              conn.setDoInput(true);
              conn.setDoOutput(true);
              OutputStream os = conn.getOutputStream();
              BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "windows-1254"));
              writer.write(getPostDataString(postDataParams));

              writer.flush();
              writer.close();
              os.close();

              int responseCode=conn.getResponseCode();

              if (responseCode == HttpURLConnection.HTTP_OK) {

                  String line;
                  BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
	                  StringBuffer gelen = new StringBuffer("");
                    	while ((line=br.readLine()) != null) {
													gelen.append(line);
                          response += line;
                    	}
                  br.close();
                  Log.e("gelen", "" + response);
                  return gelen.toString();
              }
              else {
                return "false : "+responseCode;
              }

           }
            catch (Exception e){
                return "Exception: " + e.getMessage();
            }
            finally {
                if (conn != null) conn.disconnect();
            }
				}

			@Override
			protected void onPostExecute(String result) {
				pdialog.dismiss();
				// only an answer with sonuc 2 is a stored photo: else say so and go back
				String sonuc = "";
				try { sonuc = new JSONObject(result).getString("sonuc"); } catch (Exception e) { }
				if (!sonuc.equals("2")) {
					Toast.makeText(activity, "Fotoğraf yüklenemedi", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				final Intent Kullanicifotograflari = new Intent(Photoupload.this, Fotograflarim.class);
				Kullanicifotograflari.putExtra("login", true);
				startActivity(Kullanicifotograflari);
				finish();
			}

			@Override
			protected void onProgressUpdate(Void... values) {
			}

		}
	   
	   
	   public String getPostDataString(JSONObject params) throws Exception {

		    StringBuilder result = new StringBuilder();
		    boolean first = true;

		    Iterator<String> itr = params.keys();

		    while(itr.hasNext()){

		        String key= itr.next();
		        Object value = params.get(key);

		        if (first)
		            first = false;
		        else
		            result.append("&");

		        result.append(URLEncoder.encode(key, "UTF-8"));
		        result.append("=");
		        result.append(URLEncoder.encode(value.toString(), "UTF-8"));

		    }
		    return result.toString();
		}

	   public static int cevir(int exif_orientation)
	    {
		  int orientation;
	        switch (exif_orientation)
	        {
	            case 3:
	                orientation = 180;
	                break;
	            case 8:
	                orientation = 270;
	                break;
	            case 6:
	                orientation = 90;
	                break;
	            default:
	                orientation = 0;

	        }
	        return orientation;
	    }


	  public static int getOrientation(int derece){
		  int orientation;
		    switch(derece) {
		        case 0:
		            orientation = ExifInterface.ORIENTATION_NORMAL;
		            break;
		        case 90:
		        	orientation = ExifInterface.ORIENTATION_ROTATE_90;
		            break;
		        case 180:
		        	orientation = ExifInterface.ORIENTATION_ROTATE_180;
		            break;
		        case 270:
		        	orientation =  ExifInterface.ORIENTATION_ROTATE_270;
		            break;
		        default:
		        	orientation = ExifInterface.ORIENTATION_UNDEFINED;            
		    }
		return orientation;
	}
	 
}
