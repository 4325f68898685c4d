package com.melvano.andromarket;

import android.util.Log;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

class PostClass {

	// the body of the answer; "" when the request fails
	String httpPost(String url, String method, List<NameValuePair> params, int timeoutMs) {
		try {
			return JSONParser.request(url, method, URLEncodedUtils.format(params, "UTF-8"), timeoutMs);
		} catch (Exception e) {
			Log.e("PostClass", url + ": " + e);
			return "";
		}
	}
}
