package com.easemob.chat;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Easemob chat SDK's EMGroupManager: groups live only as group conversations here,
 * with the members that the backend stand-in adds, as a real backend adds them to the chat service.
 */
public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	/** group id -> user names */
	private final Map<String, Set<String>> members = new HashMap<String, Set<String>>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** Throws IllegalStateException when nobody is logged in. */
	public void loadAllGroups() {
		if (EMChatManager.getInstance().getCurrentUser() == null) {
			throw new IllegalStateException("not logged in");
		}
	}

	public synchronized void addUsersToGroup(String groupId, String[] users) {
		Set<String> set = members.get(groupId);
		if (set == null) {
			set = new LinkedHashSet<String>();
			members.put(groupId, set);
		}
		Collections.addAll(set, users);
	}

	/** The group's members, a copy (empty for a group nobody was added to). */
	synchronized Set<String> getMembers(String groupId) {
		Set<String> set = members.get(groupId);
		return set == null ? Collections.<String>emptySet() : new LinkedHashSet<String>(set);
	}
}
