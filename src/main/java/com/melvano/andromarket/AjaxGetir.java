/*
 * Runs a POST request off the main thread and yields the parsed JSON reply. args[0] is the URL,
 * and the remaining arguments become the parameters passed to JSONParser.makeHttpRequest. When the
 * parser returns null, a fixed object is returned instead: a one-entry "ayarlar" array holding
 * pageurl, durum and geciciurl. Any exception yields null.
 */
package com.melvano.andromarket;

import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

class AjaxGetir extends
        AsyncTask<String, String, JSONObject> {

    private JSONParser jsonParser = new JSONParser();


    @Override
    protected JSONObject doInBackground(String... args) {

        try {
            String url=args[0];
            // remaining arguments are key/value pairs for the POST parameters
            HashMap<String, String> params = new HashMap<String, String>();
            // Pairs are read from index 1 in steps of two, so execute(url, "a", "1", "b", "2")
            // gives {a=1, b=2}. A repeated key keeps its last value. An odd count of trailing
            // arguments throws on args[j], and the catch turns that into a null result.
            for(int i=1; i<args.length; i=i+2) {
                int j=i+1;
                Log.d("request", "---i :"+i+"----- j:"+j);
                params.put(args[i], args[j]); }

            Log.d("request", "starting");
            JSONObject json = jsonParser.makeHttpRequest(
                    url , "POST", params);
            if(json!=null) {
                Log.d("JSON result", json.toString());
                return json;
            }
            else {
                JSONObject json2 = new JSONObject("{\"ayarlar\":[ " +
                        "{ " +
                        "\"pageurl\":\"https://www.portal.example\", " +
                        "\"durum\":\"on\", " +
                        "\"geciciurl\":\"https://www.temp.example/mobil/index.html\" " +
                        "} " +
                        "] }");
                return json2;
            }
        } catch (Exception e) {
            Log.d("JSON result", "hata");
            e.printStackTrace();
        }


        return null;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onPostExecute(JSONObject json) {

    }
}
