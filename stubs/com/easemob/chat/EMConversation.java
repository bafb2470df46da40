package com.easemob.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for the Easemob chat SDK's EMConversation: the messages with one user or in one group. */
public class EMConversation {
	private final String id;
	private final boolean group;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String id, boolean group) {
		this.id = id;
		this.group = group;
	}

	/** The other user's name, or the group id. */
	public String getUserName() { return id; }

	public boolean isGroup() { return group; }

	/** Oldest first; a read-only live view. */
	public List<EMMessage> getAllMessages() { return Collections.unmodifiableList(messages); }

	/** null while the conversation is empty. */
	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	void addMessage(EMMessage message) { messages.add(message); }
}
