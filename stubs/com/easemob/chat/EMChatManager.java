package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Easemob chat SDK's EMChatManager: login and text messages, with every user's
 * conversations kept in memory for the life of the process (no server). A message to one user is
 * also filed in that user's conversation with the sender; a group's conversation is one, shared by
 * everyone who opens it, and a group message is filed in every member's conversations.
 */
public class EMChatManager {
	public static final int ERROR_INVALID_USER = 101;
	public static final int ERROR_NOT_LOGGED_IN = 201;
	public static final int ERROR_INVALID_MESSAGE = 202;

	private static final EMChatManager instance = new EMChatManager();
	/** user name -> (conversation id -> conversation) */
	private final Map<String, Map<String, EMConversation>> store = new HashMap<String, Map<String, EMConversation>>();
	private final Map<String, EMConversation> groups = new HashMap<String, EMConversation>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Any non-empty user name is accepted; the callback runs on the calling thread. */
	public void login(String user, String password, EMCallBack callback) {
		synchronized (this) {
			if (user != null && user.trim().length() > 0) {
				currentUser = user.trim();
			}
		}
		if (callback == null) {
			return;
		}
		if (user == null || user.trim().length() == 0) {
			callback.onError(ERROR_INVALID_USER, "用户名不能为空");
		} else {
			callback.onSuccess();
		}
	}

	public synchronized void logout() {
		currentUser = null;
	}

	/** null when nobody is logged in. */
	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** Opens the logged-in user's conversations; throws IllegalStateException when nobody is logged in. */
	public synchronized void loadAllConversations() {
		if (currentUser == null) {
			throw new IllegalStateException("not logged in");
		}
		conversationsOf(currentUser);
	}

	/** The logged-in user's conversations by id (empty when logged out); a copy. */
	public synchronized Map<String, EMConversation> getAllConversations() {
		if (currentUser == null) {
			return Collections.emptyMap();
		}
		return new LinkedHashMap<String, EMConversation>(conversationsOf(currentUser));
	}

	/** The logged-in user's conversation with this user or group, made if new (a detached empty one when logged out). */
	public synchronized EMConversation getConversation(String id, boolean isGroup) {
		if (currentUser == null) {
			return new EMConversation(id, isGroup);
		}
		return conversationOf(currentUser, id, isGroup);
	}

	/** Files the message as sent by the logged-in user, then calls onSuccess; onError when logged out or empty. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		String error = null;
		int code = ERROR_NOT_LOGGED_IN;
		synchronized (this) {
			if (currentUser == null) {
				error = "未登录";
			} else if (message.getTo() == null || message.getTo().length() == 0 || message.getText() == null) {
				error = "消息无效";
				code = ERROR_INVALID_MESSAGE;
			} else {
				boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
				message.sent(currentUser, System.currentTimeMillis());
				conversationOf(currentUser, message.getTo(), group).addMessage(message);
				if (!group && !message.getTo().equals(currentUser)) {
					conversationOf(message.getTo(), currentUser, false).addMessage(message);
				}
				if (group) {
					for (String member : EMGroupManager.getInstance().getMembers(message.getTo())) {
						conversationOf(member, message.getTo(), true);
					}
				}
			}
		}
		if (callback == null) {
			return;
		}
		if (error != null) {
			callback.onError(code, error);
		} else {
			callback.onSuccess();
		}
	}

	private Map<String, EMConversation> conversationsOf(String user) {
		Map<String, EMConversation> map = store.get(user);
		if (map == null) {
			map = new LinkedHashMap<String, EMConversation>();
			store.put(user, map);
		}
		return map;
	}

	private EMConversation conversationOf(String user, String id, boolean group) {
		Map<String, EMConversation> map = conversationsOf(user);
		EMConversation c = map.get(id);
		if (c == null) {
			c = group ? groups.get(id) : null;
			if (c == null) {
				c = new EMConversation(id, group);
				if (group) {
					groups.put(id, c);
				}
			}
			map.put(id, c);
		}
		return c;
	}
}
