/*
 * Masks strings for display by keeping a few characters at each end.
 */
package com.easemob.chatuidemo.utils;

/**
 * 字符串操作工具包
 */
public class StringUtils {
	
	public static String formatTelPhone(String telPhone){
		// Keeps two leading and four trailing characters, e.g. 12345678901 becomes 12****8901;
		// null or inputs shorter than four throw and are returned unchanged.
		try{
			telPhone=telPhone.substring(0,2)+"****"+telPhone.substring(telPhone.length()-4);
		}catch(Exception e){
			return telPhone;
		}
		return telPhone;
	}
	
	public static String formatInvitation(String invitationMessage){
		if(invitationMessage.indexOf("邀请你加入了群聊")>-1){
			return invitationMessage.substring(0,2)+"****"+invitationMessage.substring(invitationMessage.length()-12);
		}else{
			return invitationMessage;
		}
	}
}
