package com.app.nordavex.volley;

/**
 * 定义网络请求回调接口
 */
public interface GetDataListener {
	
	// 定义请求错误码
	public int ERROR_REQUEST		= -2450;
	/**
	 * Reported when a reply cannot be read as expected; ERROR_RESULT is reported when the server
	 * answers with success false.
	 */
	public int ERROR_FORMAT			= -2449;
	public int ERROR_RESULT			= -2457;

	/**
	 * 网络请求成功
	 * @param response
	 */
	public void onSuccess(String response);

	/**
	 * 网络请求失败
	 * @param errorCode 错误代码 {@link #ERROR_REQUEST}, {@link #ERROR_FORMAT}, {@link #ERROR_RESULT}
	 * @param errorMessage
	 */
	public void onError(int errorCode, String errorMessage);
}
