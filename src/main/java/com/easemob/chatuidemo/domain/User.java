package com.easemob.chatuidemo.domain;

/** A chat contact: user name (the key), display nick and list section header. */
public class User {
	private String username;
	private String nick;
	private String header;

	public String getUsername() { return username; }

	public void setUsername(String username) { this.username = username; }

	public String getNick() { return nick; }

	public void setNick(String nick) { this.nick = nick; }

	public void setHeader(String header) { this.header = header; }
}
