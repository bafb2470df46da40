package com.easemob.chat;

/** Stand-in for the Easemob chat SDK's EMMessage: a text message to one user or to a group. */
public class EMMessage {
	public enum ChatType { Chat, GroupChat }

	private final String to;
	private final String text;
	private String from;
	private long msgTime;
	private ChatType chatType = ChatType.Chat;

	private EMMessage(String text, String to) {
		this.text = text;
		this.to = to;
	}

	public static EMMessage createTxtSendMessage(String content, String to) {
		return new EMMessage(content, to);
	}

	void sent(String from, long time) {
		this.from = from;
		this.msgTime = time;
	}

	public String getFrom() { return from; }

	public String getTo() { return to; }

	public String getText() { return text; }

	public long getMsgTime() { return msgTime; }

	public ChatType getChatType() { return chatType; }

	public void setChatType(ChatType chatType) { this.chatType = chatType; }
}
