package com.easemob.chat;

/** Stand-in for the Easemob chat SDK's EMGroupManager: groups live only as group conversations here. */
public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** Throws IllegalStateException when nobody is logged in. */
	public void loadAllGroups() {
		if (EMChatManager.getInstance().getCurrentUser() == null) {
			throw new IllegalStateException("not logged in");
		}
	}
}
