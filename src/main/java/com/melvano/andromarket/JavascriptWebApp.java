/*
 * Acts as the command surface that page JavaScript calls once a WebView registers this object, as
 * Ilgilenenler does under the name "Android". Each @JavascriptInterface method either shows a
 * dialog or toast, starts an activity or the SocketConnect service with page-supplied values as
 * extras, or writes session and settings values into the "gabileapk" preferences. Other screens
 * read those preferences, such as the "toplammesaj" count shown by Ilgilenenler's badge. The
 * methods do not call one another, except that oturumuyenile ends by calling Alert; apart from
 * that they share only mContext and the preferences file. WebView invokes these methods on its own
 * bridge thread rather than the UI thread, and mesajafotoekle and appkapa cast mContext to
 * Activity, so the context passed in must be one.
 */
package com.melvano.andromarket;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;

public class JavascriptWebApp {
	/**
	 * Used to build every dialog, toast and intent and to open the preferences; mesajafotoekle and
	 * appkapa cast it to Activity.
	 */
	private final Context mContext;
	/**
	 * Replaced with a new dialog on each mesajyaz call.
	 */
	private MesajDialog customMesajDialog;
	/**
	 * Set only by cevremdekilerfiltre. The methods that take a parameter with the same name use
	 * that argument, not this field.
	 */
	String mysecure="";
	
	JavascriptWebApp(Context context) {
	   this.mContext = context;
	}
	
    @JavascriptInterface
    public void Alert(String title, String aciklama){
          // Dialogs built here are shown on the hosting context, so this method is also reachable
          // from oturumuyenile.
          final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                alertDialog.setTitle(title);
                alertDialog.setMessage(aciklama);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                                                 // The listener does nothing further; the dialog
                                                 // dismisses itself after a button click.
                                                 return;
                      } });
                            alertDialog.setIcon(R.drawable.icon);
                            alertDialog.show();
    }
    
    
    
    
    
    
    
    @JavascriptInterface
    public void Mesajalert(){
    	
    	// Only writes to the error log.
    	Log.e("------------------", " heloooooooooooooooooooooo");
    
    }
    
    
    
    @JavascriptInterface
    public void Mesajbildirim(String alanid, String gonderenid){
    	
    	Log.e("----Mesaj bildirim: ", " heloooooooooooooooooooooo");
    	// Starts the SocketConnect service with action "mesajgonder" and passes the two ids as
    	// extras keyed "alan" and "gonderen".
    	Intent mIntent = new Intent(mContext, SocketConnect.class);
        mIntent.setAction("mesajgonder");
        mIntent.putExtra("alan", alanid);
        mIntent.putExtra("gonderen", gonderenid);
        mContext.startService(mIntent);
  
    }
    
    
    
    
    
    @JavascriptInterface
    public void okundu(String okuyanid, String okunanid){
    	
    	Log.e("----Okundu bildirimi: ", " heloooooooooooooooooooooo");
    	// Uses the same service as Mesajbildirim but with action "okundu" and extras keyed
    	// "okuyanid" and "okunanid".
    	Intent mIntent = new Intent(mContext, SocketConnect.class);
        mIntent.setAction("okundu");
        mIntent.putExtra("okuyanid", okuyanid);
        mIntent.putExtra("okunanid", okunanid);
        mContext.startService(mIntent);
  
    }
    
    
    
    @JavascriptInterface
    public void ayarkapat(String veri, String degisken){
    	
    	SharedPreferences prefSettings;
    	prefSettings = mContext.getSharedPreferences("gabileapk", Context.MODE_PRIVATE);
    	
    	
    	// A non-numeric string throws NumberFormatException here, before any toast or preference
    	// write.
    	int intcevremdeki = Integer.parseInt(degisken);
          String aktifpasif = "";

          // Exactly 1 picks the "activated" resource text; any other number, including 0, picks
          // the "deactivated" text.
          if (intcevremdeki==1){
              aktifpasif = " " + mContext.getResources().getString(R.string.aktifedildi);
          }
          else{
              aktifpasif = " " + mContext.getResources().getString(R.string.pasifedildi);
          }

        Toast.makeText(mContext,  veri + "  " + aktifpasif, Toast.LENGTH_SHORT).show();

    	SharedPreferences.Editor prefEditor = prefSettings.edit();
        // The page chooses the key. For example, ayarkapat("abc", "1") stores the string "1" under
        // "abc".
        prefEditor.putString(veri, degisken);
        prefEditor.apply();
    	
    
    }
    
    
    
    
    @JavascriptInterface
    public void test(String veri, String degisken){
    	Toast.makeText(mContext,  "test: " + veri + " kapatıldı:  " + degisken, Toast.LENGTH_SHORT).show();
    
    }
    
    @JavascriptInterface
    public void mesajyaz(String alanid, String alanrumuz, String gonderenid){
    	
    	
    	// each call targets its own recipient
    	customMesajDialog = new MesajDialog(mContext, alanid, alanrumuz);
    	// Opens the message dialog for the recipient id and nickname passed in.
    	customMesajDialog.show();
        
    
    }
    
    @JavascriptInterface
    public void ozelfotoyukle(String fotonumber, String mysecure){
    	// Here mysecure is the method's argument, so the value sent as an extra comes from the
    	// page.
    	Intent mIntent = new Intent(mContext, Ozelfotograflarimyukle.class);
        mIntent.putExtra("fotonumber", fotonumber);
        mIntent.putExtra("mysecure", mysecure);
        mContext.startActivity(mIntent);
    
    }
    
    @JavascriptInterface
    public void fotografyuklemesaj(String uyeid, String mysecure){
    	Intent mIntent = new Intent(mContext, Fotografyuklemesaj.class);
        mIntent.putExtra("uyeid", uyeid);
        mIntent.putExtra("mysecure", mysecure);
        mContext.startActivity(mIntent);
    
    }
    
    @JavascriptInterface
    public void fotonum(String fotonumber, String mysecure){
    	Intent mIntent = new Intent(mContext, Photoupload.class);
        mIntent.putExtra("fotonumber", fotonumber);
        mIntent.putExtra("mysecure", mysecure);
        mContext.startActivity(mIntent);
    
    }
    
    @JavascriptInterface
    public void mesajafotoekle(String fotonumber){
    	
    	// Opens the system image picker with request code 1. The result goes to the hosting
    	// Activity's onActivityResult, not to this object.
    	Intent mIntent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((Activity) mContext).startActivityForResult(mIntent, 1);
        
    
    }
    
    @JavascriptInterface
    public void fotogoster(String veri){
    	// Fotogoster receives "foto" from this method but "rumuz" and "resimler" from
    	// fotograflari, so it gets different extras depending on which method opened it.
    	Intent mIntent = new Intent(mContext, Fotogoster.class);
        mIntent.putExtra("foto", veri);
        mContext.startActivity(mIntent);
    
    }
    
    @JavascriptInterface
    public void ara(String veri){

    	Intent mIntent = new Intent(mContext, Ara.class);
        mIntent.putExtra("veri", veri);
        mContext.startActivity(mIntent);
    
    }
    @JavascriptInterface
    public void rumuzbul(String veri){

    	Intent mIntent = new Intent(mContext, Rumuzbul.class);
        mIntent.putExtra("veri", veri);
        mContext.startActivity(mIntent);
    
    }

    @JavascriptInterface
    public void profili(String veri){

    	Intent mIntent = new Intent(mContext, Profili.class);
        mIntent.putExtra("veri", veri);
        mContext.startActivity(mIntent);
    
    }


    @JavascriptInterface
    public void fotograflari(String myrumuz, String fotobilgi){
        Intent mIntent = new Intent(mContext, Fotogoster.class);
        mIntent.putExtra("rumuz", myrumuz);
        mIntent.putExtra("resimler", fotobilgi);
        mContext.startActivity(mIntent);


    }

    @JavascriptInterface
    public void fotograflarix(String myrumuz, String fotobilgi){
        Intent mIntent = new Intent(mContext, Galeri.class);
        mIntent.putExtra("rumuz", myrumuz);
        mIntent.putExtra("resimler", fotobilgi);
        mContext.startActivity(mIntent);


    }

    // the screens a page may open: those of the menu, the header and the settings pages
    static final List<String> EKRANLAR = Arrays.asList("Arama", "Arkadaslistem", "Ayarlar", "Ayinstarlari",
            "Cevremdekiler", "Cikis", "Engellediklerim", "Favorilistem", "Fotograflarim", "Gelenkutusu", "Gezginmaps",
            "Gidenkutusu", "Goldkutu", "Haberler", "Ilanlar", "Iletisim", "Ilgilenenler", "Oyverenler", "Ozelfotograflarim",
            "Paygold", "Populeruyeler", "Profilim", "Sifredegistir", "Sozlesme", "Yardim", "Yeniuyeler");

    @JavascriptInterface
    public void appyonlen(String veri){
        // The whitelist uses an exact, case-sensitive match; any other name returns silently
        // without starting anything.
        if (!EKRANLAR.contains(veri)) {
            return;
        }
        try {
            // The class name is the application package plus the screen name, for example package
            // + ".Ayarlar". A missing class is caught below, and then nothing else runs.
            Intent intent = new Intent(mContext, Class.forName(mContext.getPackageName() + "." + veri));
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory( Intent.CATEGORY_HOME );
            mContext.startActivity(intent);
            // Ends the process right after the start request, so only reached when the class was
            // found.
            System.exit(0);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void urlac(String url, String sitilte){

    	Intent mIntent = new Intent(mContext, UrlAc.class);
    	// NEW_TASK lets the start work even when mContext is not an Activity. The title goes out
    	// under the key "sitil".
    	mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtra("url", url);
        mIntent.putExtra("sitil", sitilte);
        mContext.startActivity(mIntent);
    
    }
    
    @JavascriptInterface
    public void browserac(String url){

    	Uri webPage = Uri.parse(url);
        // Uri.parse does not validate the text. If no installed app can handle ACTION_VIEW for it,
        // startActivity throws ActivityNotFoundException.
        Intent myIntent = new Intent(Intent.ACTION_VIEW, webPage);
        mContext.startActivity(myIntent);
    
    }
    
    @JavascriptInterface
    public void toplamyenimesaj(int toplammesaj){
    	
    	SharedPreferences prefSettings;
    	prefSettings = mContext.getSharedPreferences("gabileapk", Context.MODE_PRIVATE);
    	
    	SharedPreferences.Editor prefEditor = prefSettings.edit();
        // Ilgilenenler.toplammesajkontrol reads this key. apply updates the in-memory value at
        // once, so a call with 5 shows "5" at the next 10-second tick or onResume.
        prefEditor.putInt("toplammesaj", toplammesaj);
        prefEditor.apply();
    	
    }
    
    @JavascriptInterface
    public void gezgincevremdekiler(String glat, String glon, String yer){
    	// Coordinates are passed on as the page's strings, without parsing.
    	Intent mIntent = new Intent(mContext, Gezgincevremdekiler.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.putExtra("glat", glat);
        mIntent.putExtra("glon", glon);
        mIntent.putExtra("yer", yer);
        mContext.startActivity(mIntent);
    
    }
    
    
    @JavascriptInterface
    public void appkapa(){
      ((Activity)mContext).finish();
    
    }
    
    
    
    @JavascriptInterface
    public void uyelikiptal(){
        Intent mIntent = new Intent(mContext, Uyelikiptal.class);
        mContext.startActivity(mIntent);
    
    }

    @JavascriptInterface
    public void uyelikiptaledildi(String veri){
        // Opens Cikis as a new task with the page's value, then System.exit(0) ends the process.
        Intent mIntent = new Intent(mContext, Cikis.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.addCategory( Intent.CATEGORY_HOME );
        mIntent.putExtra("veri", veri);
        mContext.startActivity(mIntent);
        System.exit(0);

    }
    
    
    
    @JavascriptInterface
    public void yanitla(String veri){
    	Intent mIntent = new Intent(mContext, Yanitlaweb.class);
        // CLEAR_TOP finishes activities above an existing Yanitlaweb before delivering the intent.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.putExtra("veri", veri);
        mContext.startActivity(mIntent);
    
    }

    @JavascriptInterface
    public void favorilistem(String veri){
        Intent mIntent = new Intent(mContext, Favorilistem.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.putExtra("veri", veri);
        mContext.startActivity(mIntent);

    }
    
    
    @JavascriptInterface
    public void cevremdekiler(String mysecure, String myrumuz, String myuyetipi, String mysifre, int mygunler){
      SharedPreferences prefSettings;
      prefSettings = mContext.getSharedPreferences("gabileapk", Context.MODE_PRIVATE);

        // Stores the session values from the page, resets "mesajid" to 0 and sets "updatetime" to
        // 120000. apply updates memory immediately, so Cevremdekiler, started next in the same
        // process, already reads the new values.
        SharedPreferences.Editor prefEditor = prefSettings.edit();
        prefEditor.putString("myrumuz", myrumuz);
        prefEditor.putString("mysifre", mysifre);
        prefEditor.putString("mysecure", mysecure);
        prefEditor.putString("myuyetipi", myuyetipi);
        prefEditor.putInt("mesajid", 0);
        prefEditor.putInt("updatetime", 120000);
        prefEditor.putInt("gunkayit", mygunler);
        prefEditor.apply();
        
        Intent mIntent = new Intent(mContext, Cevremdekiler.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.addCategory( Intent.CATEGORY_HOME );
        // The session value also travels as the "veri" extra.
        mIntent.putExtra("veri", mysecure);
        mContext.startActivity(mIntent);
    
    }
    
    @JavascriptInterface
    public void cevremdekilerac(String myuyeid, String mesajgonder){
    
    	// Navigation happens only on OK. Cancelling the dialog with Back closes it without opening
    	// Cevremdekiler.
    	final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setTitle(myuyeid);
        alertDialog.setMessage(mesajgonder);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
    	
        Intent mIntent = new Intent(mContext, Cevremdekiler.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.addCategory( Intent.CATEGORY_HOME );
        mIntent.putExtra("veri", "xx");
        mContext.startActivity(mIntent);
                       
    	
        } });
                            alertDialog.setIcon(R.drawable.icon);
                            alertDialog.show();
        
    }
    
    
    //yeni secure ve uyetipi değisimini sağlar.
    @JavascriptInterface
    public void oturumuyenile(String mysecure, String myuyetipi, String mesaj){
        // Replaces only "mysecure" and "myuyetipi", leaving the other session keys as they were,
        // then shows the page's message through Alert.
        SharedPreferences prefSettings;
        prefSettings = mContext.getSharedPreferences("gabileapk", Context.MODE_PRIVATE);

        SharedPreferences.Editor prefEditor = prefSettings.edit();
        prefEditor.putString("mysecure", mysecure);
        prefEditor.putString("myuyetipi", myuyetipi);
        prefEditor.apply();
        
        Alert(mContext.getResources().getString(R.string.bilgimesaji), mesaj);
        
    }

    @JavascriptInterface
    public void cevremdekilerfiltre(String filtre){
        SharedPreferences prefSettings;
        prefSettings = mContext.getSharedPreferences("gabileapk", Context.MODE_PRIVATE);
        // Loads the stored value into the field; it is "" when the key has never been written.
        mysecure = prefSettings.getString("mysecure", "");
        SharedPreferences.Editor prefEditor = prefSettings.edit();
        prefEditor.putString("cevremdekilerfiltre", filtre);
        prefEditor.apply();

    }
    

    //haberin detayını listele
    @JavascriptInterface
    public void haberdetay(String veri){
        Intent mIntent = new Intent(mContext, Haberdetay.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.putExtra("veri", veri);
        mContext.startActivity(mIntent);

    }


    //gold pay açma
    @JavascriptInterface
    public void paygold(String veri){
        Intent mIntent = new Intent(mContext, Paygold.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.putExtra("veri", veri);
        mContext.startActivity(mIntent);

    }



    /**
     * Only shows a toast; unlike ayarkapat, nothing is stored.
     */
    @JavascriptInterface
    public void konumbilgisinikapat(String veri, String degisken){

        Toast.makeText(mContext,  "Konum bilgisi kapatıldı:  " + degisken, Toast.LENGTH_SHORT).show();

    }



    @JavascriptInterface
    public void bildirimlerikapat(String veri, String degisken){

        // Toast only; no preference or notification state is changed.
        Toast.makeText(mContext,  "Bildirimler kapatıldı:  " + degisken, Toast.LENGTH_SHORT).show();

    }


    @JavascriptInterface
    public void oturumukapat(String veri){
        Intent mIntent = new Intent(mContext, Cevremdekiler.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.addCategory( Intent.CATEGORY_HOME );
        // Opens Cevremdekiler with EXIT set to true, then System.exit(0) ends the process.
        mIntent.putExtra("EXIT", true);
        mContext.startActivity(mIntent);
        System.exit(0);

    }


    //giriş gerekiyor, Giris.class açılır.
    @JavascriptInterface
    public void oturumkontrol(String veri){

        Intent mIntent = new Intent(mContext, Giris.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Opens Giris with login set to true above existing instances, then ends the process.
        mIntent.putExtra("login", true);
        mContext.startActivity(mIntent);
        System.exit(0);

    }


    @JavascriptInterface
    public void notifisil(String veri){
        //notification iptali için
        int intnotifid = Integer.parseInt(veri);

        // A non-numeric string has already thrown in the parse above. Cancelling an id with no
        // posted notification has no effect.
        NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.cancel(intnotifid);

    }


    @JavascriptInterface
    public void golduyeol(String veri){
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setTitle(mContext.getResources().getString(R.string.bilgimesaji));
        alert.setIcon(R.drawable.logo2);
        // Not cancelable, so the user must press one of the two buttons.
        alert.setMessage(veri).setCancelable(false)
        .setPositiveButton(mContext.getResources().getString(R.string.evet), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent mIntent = new Intent(mContext, Paygold.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The extra holds the literal "veri", not the message text passed to this method.
                mIntent.putExtra("veri", "veri");
                mContext.startActivity(mIntent);

            }
        })
        .setNegativeButton(mContext.getResources().getString(R.string.hayir), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                return;
            }
        });
        AlertDialog dialog = alert.create();
        dialog.show();

    }




}
