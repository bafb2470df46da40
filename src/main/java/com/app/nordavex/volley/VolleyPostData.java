/*
 * Sends a JSON body to a URL with POST and reports the reply to a GetDataListener. Both overloads
 * build a JsonObjectRequest with the same callbacks and headers and add it to the shared request
 * queue; one first turns a string map into the body. A reply counts as success only when its
 * success field is true; false gives ERROR_RESULT with the reply text, and a missing or
 * non-boolean field gives ERROR_FORMAT. Unlike the GET path, nothing is read from or written to
 * the cache.
 */
package com.app.nordavex.volley;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.app.nordavex.utlis.LoginUtlis;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyPostData {

	/**
	 * Using method POST
	 */
	public static void post(String url, Map<String, String> params, final GetDataListener mGetDataListener) {
		
		// A null listener means no body is built and no request is sent.
		if (mGetDataListener != null) {
			try {
				Gson gson = new Gson();
				// Gson turns the map into JSON text for the body. A JSONException here is reported
				// as ERROR_FORMAT, and no request is sent.
				JSONObject body = new JSONObject(gson.toJson(params));
				
				JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, url, body, 
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject obj) {
								
								System.err.println("-----post-----sussce----"+ obj.toString());
								
								try {
									// getBoolean throws when success is absent, so such a reply
									// lands in the catch below rather than in onSuccess.
									if (obj.getBoolean("success")) {
										
										mGetDataListener.onSuccess(obj.toString());
									} else {
										mGetDataListener.onError(GetDataListener.ERROR_RESULT, obj.toString());
									}
								} catch (Exception e) {
									mGetDataListener.onError(GetDataListener.ERROR_FORMAT, obj.toString());
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								
								System.err.println("-----post-----error----"+ error.getMessage());
								error.getMessage();
								mGetDataListener.onError(GetDataListener.ERROR_REQUEST, error.getMessage());
							}
						}) {
					// The token is fetched when Volley asks for the headers, not when post runs.
					@Override
					public Map<String, String> getHeaders() {
						HashMap<String, String> headers = new HashMap<String, String>();
						// Declares the body as UTF-8 JSON.
						headers.put("Content-Type", "application/json;charset=UTF-8");
						headers.put("User-Token", LoginUtlis.getUserToken());
						return headers;
					}
				};
				VolleyController.getInstance().getRequestQueue().add(jsonRequest);
			} catch (JSONException e) {
				e.printStackTrace();
				mGetDataListener.onError(GetDataListener.ERROR_FORMAT, e.getMessage());
			} 
		}
	}
	
	/**
	 * Takes a ready JSON body, so there is no conversion step and no ERROR_FORMAT before sending;
	 * reply handling matches the map overload.
	 */
	public static void post(String url, JSONObject body, final GetDataListener mGetDataListener) {
		
		if (mGetDataListener != null) {
				
				JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, url, body, 
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject obj) {
								
								System.err.println("-----post-----sussce----"+ obj.toString());
								
								try {
									// Same rule as the map overload: only a true success field
									// reaches onSuccess.
									if (obj.getBoolean("success")) {
										
										mGetDataListener.onSuccess(obj.toString());
									} else {
										mGetDataListener.onError(GetDataListener.ERROR_RESULT, obj.toString());
									}
								} catch (Exception e) {
									mGetDataListener.onError(GetDataListener.ERROR_FORMAT, obj.toString());
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								
								System.err.println("-----post-----error----"+ error.getMessage());
								error.getMessage();
								mGetDataListener.onError(GetDataListener.ERROR_REQUEST, error.getMessage());
							}
						}) {
					@Override
					public Map<String, String> getHeaders() {
						HashMap<String, String> headers = new HashMap<String, String>();
						headers.put("Content-Type", "application/json;charset=UTF-8");
						headers.put("User-Token", LoginUtlis.getUserToken());
						return headers;
					}
				};
				VolleyController.getInstance().getRequestQueue().add(jsonRequest);
		}
	}
	
}
