/*
 * Acts as the app's entry screen: it waits for location and storage permission, reads a GPS
 * position, fetches remote settings, and then opens a fallback page, opens the login screen, or
 * re-checks a stored session with the server. onCreate sets the order: ayarlar must finish before
 * start() because it can replace pageurl, which Giriskontrol posts to and sets cookies on.
 * LoadLogin must also run before start(), since start() reads mysecure and the login result is
 * compared against the myuyetipi loaded there. Settings and the saved session live in the
 * "gabileapk" SharedPreferences, which every method here reads or writes.
 */
package com.melvano.andromarket;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.wang.avi.AVLoadingIndicatorView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are shared between the UI thread and the login task: doInBackground writes myrumuz,
 * mysifre, urlObj, conn, paramsString, wr and result from a background thread, and onPostExecute
 * reads and rewrites the profile fields on the UI thread.
 */
public class Giris extends Activity implements DialogInterface.OnClickListener {
    private SharedPreferences prefSettings;

    /**
     * Used to pick setBackgroundDrawable below API 16 and setBackground from 16 on.
     */
    final int sdk = android.os.Build.VERSION.SDK_INT;
    Activity activity = Giris.this;
    /**
     * Request codes handed to ActivityCompat.requestPermissions through askForPermission, so each
     * request is tagged with its own number.
     */
    static final Integer LOCATION= 0x1;
    static final Integer CALL= 0x2;
    static final Integer WRITE_EXST = 0x3;
    static final Integer READ_EXST = 0x4;
    static final Integer CAMERA= 0x5;
    static final Integer ACCOUNTS= 0x6;
    static final Integer GPS_SETTINGS = 0x7;

    /**
     * Guard so the permission timer relaunches the screen at most once, even if run fires again
     * before its cancel takes hold.
     */
    private int zamanlikontrol = 0;
    String myid,myrumuz,mysifre,mysecure,myyas,mycinselno,myresimilk, myuyetipi, rumuz, newmyuyetipi, bilgi;
    String paramsString, sesliuyari, titresimuyari, ignore, bildirimler;
    /**
     * Polling intervals loaded by LoadLogin (defaults 120000 and 60000); Giriskontrol compares
     * them with the server's values to decide whether the MsgKontrol service must be restarted.
     */
    private int updatetime;
    private int mesajtime;
    /**
     * Last day on which the image caches were cleared, stored as an int built by the %Y%m%d
     * format, so a later day always gives a larger number.
     */
    int gunkayit;

    /**
     * Overwritten from preferences in onCreate and again from the server in ayarlar; Giriskontrol
     * posts to it and scopes cookies to it.
     */
    String pageurl="https://www.main-site.example";
    /**
     * Opened in UrlAc when the remote settings report durum as "off".
     */
    String geciciUrl="https://www.fallback-site.example";
    String durum="on";

    /**
     * Coordinates as strings, sent in the login post and passed on as extras; they stay "0.0" when
     * no location is available.
     */
    private String lat="0.0",lon="0.0";
    double lat1 = 0.0, lon1 = 0.0;
    GPSTracker gps;
    JSONArray jArray;
    JSONObject json_data;
    HttpURLConnection conn;
    DataOutputStream wr;
    StringBuilder result;
    URL urlObj;
    StringBuilder sbParams;
    String charset = "UTF-8";
    private AVLoadingIndicatorView avi;
    private Timer izinzamanlayici;
    String lang="en";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A custom title feature must be requested before setContentView, while setFeatureInt
        // below only works after the content view is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.giris);
        avi= findViewById(R.id.avi);
        avi.setVisibility(View.VISIBLE);
        lang= Locale.getDefault().getLanguage();
        prefSettings = getSharedPreferences("gabileapk", Context.MODE_PRIVATE);
        // Starting from the last saved address means that a failed settings fetch still leaves the
        // login pointed at a known page.
        pageurl=prefSettings.getString("pageurl", "https://www.main-site.example");

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title_menu);
        // Restart this screen once storage and location permissions are granted
        if (!checkWriteExternalPermission() || !checkLocationPermission()) {
            // The timer thread checks both grants right away and then every 1000 ms; once both
            // hold it relaunches Giris so onCreate runs again with permissions in place and
            // reaches start(). onDestroy cancels it if the user leaves first.
            izinzamanlayici = new Timer();
            izinzamanlayici.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    if(checkWriteExternalPermission() && checkLocationPermission()){
                        if(zamanlikontrol==0){
                            zamanlikontrol=1;
                            cancel();
                            Intent intent = new Intent(activity, Giris.class);
                            intent.putExtra("veri","xx");
                            activity.startActivity(intent);
                            finish();
                        }
                    }
                }
            }, 0, 1000);
        }
        final TextView textView=(TextView) findViewById(R.id.textViewBilgiver);
        final RelativeLayout rlkonum=(RelativeLayout) findViewById(R.id.rlkonum);
        final RelativeLayout rldosya=(RelativeLayout) findViewById(R.id.rldosya);
        ToggleButton toggleButton=(ToggleButton) findViewById(R.id.toggleButtonkonum);
        // The toggles mirror the current grant state when the screen opens.
        if (checkLocationPermission()) {
            toggleButton.setChecked(true);
        }else {
            toggleButton.setChecked(false);
        }
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only switching on does anything; switching off neither revokes nor re-requests
                // the permission.
                if(isChecked)
                {
                    askForPermission(Manifest.permission.ACCESS_FINE_LOCATION, LOCATION);

                }
            }
        });
        ToggleButton toggleButton1=(ToggleButton) findViewById(R.id.toggleButtondosya);
        if (checkWriteExternalPermission()) {
            toggleButton1.setChecked(true);
        }else {
            toggleButton1.setChecked(false);
        }
        toggleButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    // Write and read are requested separately under their own codes, but
                    // checkWriteExternalPermission looks only at the write grant.
                    askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXST);
                    askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, READ_EXST);

                }
            }
        });

        if (checkWriteExternalPermission() && checkLocationPermission() ) {

        }else {
            // The explanation text and both permission rows are shown only when at least one of
            // the two grants is missing.
            textView.setVisibility(View.VISIBLE);
            rlkonum.setVisibility(View.VISIBLE);
            rldosya.setVisibility(View.VISIBLE);
        }

        final Button buton = (Button) findViewById(R.id.goldbutton);

        // The retry button relaunches this screen; it is made visible in the no-internet branch
        // below so the user can try again.
        buton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Giris.class);
                intent.putExtra("veri","xx");
                activity.startActivity(intent);
                finish();
            }
        });
        gps = new GPSTracker(activity);

        // check if GPS enabled
        if(gps.canGetLocation()){

            // When GPSTracker cannot provide a location the coordinates fall back to 0.0, so the
            // login request always carries numeric strings.
            lat1 = gps.getLatitude();
            lon1 = gps.getLongitude();

        }else{
            lat1 = 0.0;
            lon1 = 0.0;
        }
        lat=String.valueOf(lat1);
        lon=String.valueOf(lon1);

        InternetKontrolu internetKontrolu=new InternetKontrolu(getApplicationContext());

        if ( internetKontrolu.internetErisimi() ){


            // Settings come first because they can replace pageurl and may end the process;
            // LoadLogin then fills the fields that start() and the login task read.
            ayarlar();
            LoadLogin();
            // Without both grants the session check is skipped; the permission timer relaunches
            // the screen once they are granted, which brings it back here.
            if (checkWriteExternalPermission() && checkLocationPermission() ) {
                start();
            }
        }else{
            Toast.makeText(activity,"internet baglantiniz yok\nLutfen kontrol ediniz.",Toast.LENGTH_SHORT).show();
            TextView f=(TextView) findViewById(R.id.textViewRum);
            f.setText(getResources().getString(R.string.internetbaglantisiyok));
            f.setVisibility(View.VISIBLE);
            LinearLayout linearLayout=(LinearLayout) findViewById(R.id.girislayout);
            if (sdk < 16) {
                // setBackground only exists from API 16, so older devices use the older setter.
                linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.interneterror));
            } else {
                linearLayout.setBackground(getResources().getDrawable(R.drawable.interneterror));
            }
            // With no connection the spinner is hidden and only the retry button is left for the
            // user.
            avi.setVisibility(View.INVISIBLE);
            buton.setVisibility(View.VISIBLE);
        }
    }
    private boolean checkLocationPermission() {
        String permission = "android.permission.ACCESS_FINE_LOCATION";
        // Checks the app's own grant through the application context; the result is true only for
        // PERMISSION_GRANTED.
        int res = getApplicationContext().checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }
    private boolean checkWriteExternalPermission()
    {
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        int res = getApplicationContext().checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    private void askForPermission(String permission, Integer requestCode) {
        // Both rationale branches send the same request, so the system dialog appears either way;
        // no rationale UI is shown first.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }
        }
        else{
            // When the permission is already held, the GPS provider is checked and system location
            // settings are opened if it is off; this happens for whichever permission was passed
            // in, the storage ones included. context is the field declared just below, set to this
            // activity when the object is built.
            final LocationManager manager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
            if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) )
                startActivity( new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

        }

    }
    final Context context = this;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Stops the one-second permission polling so it does not keep running or relaunch the
        // screen after this activity is gone.
        if (izinzamanlayici != null) {
            izinzamanlayici.cancel();
        }
        super.onDestroy();
    }

    private void LoadLogin() {
        // Empty-string defaults mean no stored session; start() treats an empty mysecure as "go to
        // login".
        myrumuz = prefSettings.getString("myrumuz", "");
        mysifre = prefSettings.getString("mysifre", "");
        mysecure =prefSettings.getString("mysecure","");
        myuyetipi = prefSettings.getString("myuyetipi", "");
        updatetime= prefSettings.getInt("updatetime",120000);
        mesajtime= prefSettings.getInt("mesajtime",60000);
        gunkayit = prefSettings.getInt("gunkayit", 0);


        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();
        // Today as an eight-digit year-month-day integer, compared with gunkayit below.
        int tarih =Integer.parseInt(now.format("%Y%m%d"));

        // On first run gunkayit is 0, so the difference is positive and both caches are cleared; a
        // second launch on the same day gives 0 and skips clearing. Saving tarih then limits
        // clearing to once per day.
        if(tarih-gunkayit > 0){
            GaleriLoader galeriLoader=new GaleriLoader(getApplicationContext());
            galeriLoader.clearCache();
            ImageLoader imageLoader=new ImageLoader(getApplicationContext());
            imageLoader.clearCache();

            SharedPreferences.Editor editor = prefSettings.edit();
            editor.putInt("gunkayit",tarih);
            editor.apply();

        }
    }
    private boolean servisKontrol() {
        // Returns true if any running service belongs to this package, not only MsgKontrol; the
        // first match ends the loop.
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (getPackageName().equals(service.service.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public void ayarlar(){

        // get() below blocks the calling thread until AjaxGetir finishes, so onCreate does not
        // continue until the settings have arrived or failed.
        AjaxGetir uRLpost=new AjaxGetir();
        String url=prefSettings.getString("ayarurl", "https://www.settings-host.example/admin_uygulama_ayarlari/app.asp");
        uRLpost.execute(url,"guvenlik","YOUR_SECURITY_VALUE");
        try {
            // The settings are expected as the first object of the "ayarlar" array; a missing key
            // throws JSONException and lands in the catch below.
            jArray = uRLpost.get().getJSONArray("ayarlar");
            json_data = jArray.getJSONObject(0);
            pageurl=json_data.getString("pageurl");
            // the pages, the session and the password go over https only
            if (pageurl.regionMatches(true, 0, "http://", 0, 7)) {
                pageurl = "https://" + pageurl.substring(7);
            }
            durum=json_data.getString("durum");
            geciciUrl=json_data.getString("geciciurl");

            // "off" stops the message service if one of this package's services is running, opens
            // the fallback address, and ends the process with System.exit, so the rest of onCreate
            // never runs.
            if(durum.equals("off")){
                if (servisKontrol()) {
                    Intent myIntent = new Intent(getBaseContext(), MsgKontrol.class);
                    myIntent.setAction("stopservice");
                    getBaseContext().stopService(myIntent);
                }


                Intent intent = new Intent(activity, UrlAc.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", geciciUrl);
                intent.putExtra("sitil", "0");
                avi.setVisibility(View.INVISIBLE);
                startActivity(intent);
                finish();
                System.exit(1);

            }else{
                // In any state other than "off" the upgraded pageurl is saved, so the next launch
                // reads it in onCreate even if that fetch fails.
                prefSettings = getSharedPreferences("gabileapk", Context.MODE_PRIVATE);
                // Save user preferences. We need an Editor object to
                // make changes.
                SharedPreferences.Editor editor = prefSettings.edit();
                editor.putString("pageurl", pageurl);
                editor.apply();
            }
        } catch (InterruptedException e) {
            // After any failure pageurl keeps the value read from preferences and onCreate carries
            // on with LoadLogin and start().
            Toast.makeText(this,"Bilinmeyen hata-1",Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (ExecutionException e) {
            Toast.makeText(this,"Bilinmeyen hata-2",Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (JSONException e) {
            Toast.makeText(this,"json verisi eksik",Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    public void start() {

        // An empty token means no stored session, so the user goes straight to Login; CLEAR_TOP
        // removes instances of Login above it in the back stack.
        if(mysecure.equals("")){
            Intent intent0 = new Intent(Giris.this, Login.class);
            intent0.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent0);
            finish();
        }else{
            Giriskontrol asyncRequestObject = new Giriskontrol();
            // The stored name and password go to the task as arguments, and doInBackground writes
            // them back into the same fields.
            asyncRequestObject.execute(myrumuz,mysifre);
        }

    }
    /**
     * Stores the profile the server returned, resets mesajid to 0 and stamps gunkayit with today
     * so LoadLogin skips cache clearing for the rest of the day.
     */
    private void SaveLogin(String id, String rumuz, String myuyetipi, String yas,String cinselno, String resim, String sifre, String secure,String sesliuyari,String titresimuyari,String bildirimler, int updatetime,int mesajtime,String gun) {


        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();
        int tarih =Integer.parseInt(now.format("%Y%m%d"));


        prefSettings = getSharedPreferences("gabileapk", Context.MODE_PRIVATE);
        // Save user preferences. We need an Editor object to
        // make changes.
        SharedPreferences.Editor editor = prefSettings.edit();
        editor.putString("myid", id);
        editor.putString("myrumuz", rumuz);
        editor.putString("myuyetipi", myuyetipi);
        editor.putString("myyas", yas);
        editor.putString("mycinselno", cinselno);
        editor.putString("myresimilk", resim);
        editor.putString("mysifre", sifre);
        editor.putString("mysecure", secure);
        editor.putString("sesliuyari", sesliuyari);
        editor.putString("titresimuyari", titresimuyari);
        editor.putString("bildirimler", bildirimler);

        // Save the changes
        editor.putInt("mesajid", 0);
        editor.putInt("updatetime",updatetime);
        editor.putInt("mesajtime",mesajtime);
        editor.putInt("gunkayit",tarih);
        editor.apply();
    }

    /**
     * Posts the stored session and location to the login check page off the UI thread, then routes
     * the user on the UI thread according to the returned logincnt code.
     */
    private class Giriskontrol extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... args) {
            myrumuz=args[0];
            mysifre=args[1];
            Log.e("aaaaaaaaaaaaaaa",""+pageurl);
            try {
                // The endpoint is built from pageurl, so it follows whatever ayarlar or
                // preferences set before start() ran.
                urlObj = new URL(pageurl+"/mobil_app/logincnt.asp?");


                JSONObject postDataParams =new JSONObject();
                postDataParams.put("mysecure", mysecure);
                postDataParams.put("rumuz", myrumuz);
                postDataParams.put("sifre", mysifre);
                postDataParams.put("lat", lat);
                postDataParams.put("lon", lon);


                conn = (HttpURLConnection) urlObj.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Accept-Charset", charset);
                // The read timeout is 10 s and the connect timeout 15 s; a timeout surfaces as an
                // exception caught below.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.connect();

                // The body is the five parameters URL-encoded as key=value pairs joined by &.
                paramsString = getPostDataString(postDataParams);

                wr = new DataOutputStream(conn.getOutputStream());
                wr.writeBytes(paramsString);
                wr.flush();
                wr.close();

                InputStream in = new BufferedInputStream(conn.getInputStream());

                BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                result = new StringBuilder();

                String line;

                // Lines are joined without separators, which is enough for a JSON body.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }

                return result.toString();

            } catch (Exception e) {
                // Errors come back as text starting with "Exception: ", which fails JSON parsing
                // in onPostExecute and shows the temporary-problem toast.
                return "Exception: " + e.getMessage();
            } finally {
                // Runs on both the success and the error path so the connection is always
                // released.
                if (conn != null) conn.disconnect();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            try {

                // The counts are sent as strings and parsed to int; logincnt chooses the branch: 0
                // ends the session, 2 accepts it, any other value shows a toast.
                JSONObject obj = new JSONObject(result);
                int errorCode = Integer.parseInt(obj.getString("logincnt"));
                int updatetimeO= Integer.parseInt(obj.getString("updatetime"));
                int mesajtimeO= Integer.parseInt(obj.getString("mesajtime"));


                bilgi = obj.getString("bilgi");
                if (errorCode == 0) {
                    // A rejected session stops the message service, clears every notification,
                    // wipes the stored credentials and expires the WebView cookies before
                    // returning to Login.
                    Intent stopIntent = new Intent(activity, MsgKontrol.class);
                    getBaseContext().stopService(stopIntent);
                    NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotifyMgr.cancelAll();

                    SharedPreferences.Editor editor = prefSettings.edit();
                    editor.putString("myrumuz", "");
                    editor.putString("mysifre", "");
                    editor.putString("mysecure", "");
                    editor.putString("myuyetipi", "");
                    editor.putInt("mesajid", 0);
                    editor.apply();
                    CookieSyncManager.createInstance(activity);
                    CookieManager cookieManager = CookieManager.getInstance();
                    // Setting each cookie to an empty value with an expiry in the past makes the
                    // cookie store drop it for pageurl.
                    cookieManager.setCookie(pageurl, "mysecure=;expires=Mon, 17 Oct 2011 10:47:11 UTC;");
                    cookieManager.setCookie(pageurl, "myuyetipi=;expires=Mon, 17 Oct 2011 10:47:11 UTC;");
                    cookieManager.setCookie(pageurl, "myrumuz=;expires=Mon, 17 Oct 2011 10:47:11 UTC;");
                    // Removing the keys, gunkayit included, means the next LoadLogin reads 0 for
                    // gunkayit and clears the image caches again.
                    prefSettings.edit().remove("myrumuz").apply();
                    prefSettings.edit().remove("mysifre").apply();
                    prefSettings.edit().remove("mysecure").apply();
                    prefSettings.edit().remove("myuyetipi").apply();
                    prefSettings.edit().remove("mesajid").apply();
                    prefSettings.edit().remove("gunkayit").apply();
                    avi.setVisibility(View.INVISIBLE);

                    Intent intent = new Intent(Giris.this, Login.class);
                    startActivity(intent);
                    finish();
                } else if (errorCode == 2) {

                    bilgi = obj.getString("bilgi");
                    myid = obj.getString("myid");
                    myrumuz = obj.getString("myrumuz");
                    newmyuyetipi = obj.getString("myuyetipi");
                    myyas = obj.getString("myyas");
                    mycinselno = obj.getString("mycinselno");
                    myresimilk = obj.getString("myresimilk");
                    mysecure = obj.getString("mysecure");
                    sesliuyari = obj.getString("sesliuyari");
                    titresimuyari = obj.getString("titresimuyari");
                    bildirimler = obj.getString("bildirimler");

                    CookieSyncManager.createInstance(activity);
                    CookieManager cookieManager = CookieManager.getInstance();

                    // The session values are written as cookies on pageurl so pages opened in a
                    // WebView see the same login.
                    cookieManager.setCookie(pageurl, "mysecure=" + mysecure);
                    cookieManager.setCookie(pageurl, "myuyetipi=" + newmyuyetipi);
                    cookieManager.setCookie(pageurl, "myrumuz=" + myrumuz);
                    // flush() exists from Lollipop on; older releases persist cookies through
                    // CookieSyncManager.sync().
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                        CookieManager.getInstance().flush();
                    }else{
                        CookieSyncManager.getInstance().sync();
                    }
                    // ignore is passed for gun. myuyetipi still holds the type loaded by
                    // LoadLogin, while newmyuyetipi holds the server's, so the comparison below
                    // sees whether the membership type changed.
                    SaveLogin(myid, myrumuz, newmyuyetipi, myyas, mycinselno, myresimilk, mysifre, mysecure, sesliuyari, titresimuyari, bildirimler,updatetimeO,mesajtimeO,ignore);
                    // Same type: make sure the message service runs and open Cevremdekiler;
                    // changed type: open Goldbilgilendir with the old and new types.
                    if(myuyetipi.equals(newmyuyetipi)){

                        boolean serviceRunning=servisKontrol();

                        if(serviceRunning){
                            // updatetime and mesajtime still hold the previously saved intervals;
                            // for example 120000 and 60000 against the same server values cause no
                            // restart, while any difference stops and restarts the service so it
                            // picks up the new ones.
                            if(updatetime!=updatetimeO || mesajtime!=mesajtimeO){
                                Intent stopIntent = new Intent(getBaseContext(), MsgKontrol.class);
                                stopIntent.setAction("stopservice");
                                getBaseContext().stopService(stopIntent);
                                stopIntent.setAction("startservice");
                                getBaseContext().startService(stopIntent);
                            }

                        }else{
                            Intent startIntent = new Intent(getBaseContext(), MsgKontrol.class);
                            startIntent.setAction("startservice");
                            getBaseContext().startService(startIntent);
                        }

                        Intent intent = new Intent(activity, Cevremdekiler.class);
                        avi.setVisibility(View.INVISIBLE);
                        intent.putExtra("mysecure", mysecure);
                        intent.putExtra("lat",""+lat);
                        intent.putExtra("lon",""+lon);
                        startActivity(intent);
                        finish();

                    }else{
                        avi.setVisibility(View.INVISIBLE);
                        Intent intent = new Intent(activity, Goldbilgilendir.class);
                        intent.putExtra("mysecure", mysecure);
                        intent.putExtra("eskiuyetipi", myuyetipi);
                        intent.putExtra("newmyuyetipi", newmyuyetipi);
                        startActivity(intent);
                        finish();

                    }

                } else {
                    // The spinner stays visible and the user remains on this screen.
                    Toast.makeText(activity,"Present a problem",Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                Toast.makeText(activity,"Gecici bir sorun mevcut.\nLutfen birazdan tekrar deneyiniz.. girisx",Toast.LENGTH_SHORT).show();

            }


        }
    }

    /**
     * Builds an application/x-www-form-urlencoded body from every key of the object, encoding both
     * keys and values as UTF-8; a key rumuz with value "a b" gives "rumuz=a+b", and an empty
     * object gives an empty string.
     */
    public String getPostDataString(JSONObject params) throws Exception {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();

        while (itr.hasNext()) {

            String key = itr.next();
            Object value = params.get(key);

            // The flag keeps an & from being written before the first pair.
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

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
