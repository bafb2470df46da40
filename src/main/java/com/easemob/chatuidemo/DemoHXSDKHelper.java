package com.easemob.chatuidemo;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;

import java.util.Map;

/**
 * The app's chat helper: made by DemoApplication, it holds the contact list in memory (read from
 * UserDao when not set since start).
 */
public class DemoHXSDKHelper extends HXSDKHelper {

	private Map<String, User> contactList;

	public static DemoHXSDKHelper getInstance() {
		return (DemoHXSDKHelper) HXSDKHelper.getInstance();
	}

	/** Keys are user names. */
	public synchronized void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public synchronized Map<String, User> getContactList() {
		if (contactList == null && DemoApplication.getInstance() != null) {
			contactList = new UserDao(DemoApplication.getInstance()).getContactList();
		}
		return contactList;
	}

	/** Also forgets the stored chat login and the in-memory contacts. */
	@Override
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		synchronized (this) {
			contactList = null;
		}
		DemoApplication app = DemoApplication.getInstance();
		if (app != null) {
			app.setUserName(null);
			app.setPassword(null);
		}
		super.logout(unbindDeviceToken, callback);
	}
}
