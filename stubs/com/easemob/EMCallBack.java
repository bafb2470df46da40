package com.easemob;

/** Stand-in for the Easemob chat SDK's EMCallBack: the result of a chat call (login, send). */
public interface EMCallBack {
	void onSuccess();

	void onProgress(int progress, String status);

	void onError(int code, String message);
}
