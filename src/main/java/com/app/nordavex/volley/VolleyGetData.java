/*
 * Fetches a URL with GET and hands the JSON text to a GetDataListener, answering from a local
 * cache when it holds a non-empty entry for that URL. A cache hit calls onSuccess at once and
 * sends nothing; otherwise a JsonObjectRequest carrying the user token is queued, and its
 * callbacks sort the reply into onSuccess, ERROR_RESULT, ERROR_FORMAT or ERROR_REQUEST.
 */
package com.app.nordavex.volley;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.nordavex.utlis.LoginUtlis;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolleyGetData {

	/**
	 * Shorthand that always lets a cached copy answer the call.
	 */
	public static void get(String url, GetDataListener mGetDataListener) {
		get(url, mGetDataListener, true);
	}
	
	/**
	 * Using method GET
	 */
	public static void get(final String url, final GetDataListener mGetDataListener, boolean cacheable) {
		
		// With a null listener nothing is read, sent or reported.
		if (mGetDataListener != null) {
			if (cacheable) {
				String jsonStr = VolleyController.getInstance().getACache().getAsString(url);
				if (jsonStr != null && jsonStr.length() > 0) {
					mGetDataListener.onSuccess(jsonStr);
					return;
				}
			}
			
			JsonObjectRequest objRequest = new JsonObjectRequest(url, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject obj) {
							try {
								// A reply without a success key still reaches onSuccess but is not
								// cached; a non-boolean value throws and becomes ERROR_FORMAT.
								if (obj.has("success")) {
									boolean isSuccess = obj.getBoolean("success");
									if (!isSuccess) {
										mGetDataListener.onError(GetDataListener.ERROR_RESULT, obj.toString());
										return;
									}
									
									// 取得服务器返回数据为成功后，则缓存数据24小时
									VolleyController.getInstance().getACache().put(url, obj.toString(), 86400);
								} 

								mGetDataListener.onSuccess(obj.toString());
							} catch (Exception e) {
								
								mGetDataListener.onError(GetDataListener.ERROR_FORMAT, e.getMessage() + obj.toString());
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

							System.err.println("-----get-----error----"+ error.getMessage());
							error.getMessage();
							mGetDataListener.onError(GetDataListener.ERROR_REQUEST, error.getMessage());
						}
					}) {
				@Override
				public Map<String, String> getHeaders() {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("User-Token", LoginUtlis.getUserToken());
					return headers;
				}
			};

			VolleyController.getInstance().getRequestQueue().add(objRequest);
		}
	}
}
