/*
 * Checks StringUtils' phone masking: 13800001234 keeps 13 and 1234 and replaces its five middle
 * digits with four stars; a short number comes back unchanged and null stays null. An invitation
 * text is masked, but a friend-request text is not.
 */
package com.easemob.chatuidemo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void telPhoneKeepsFirstTwoAndLastFourUnlessTooShort() {
		assertEquals("13****1234", StringUtils.formatTelPhone("13800001234"));
		assertEquals("123", StringUtils.formatTelPhone("123"));
		assertNull(StringUtils.formatTelPhone(null));
	}

	@Test
	public void invitationMasksTheInvitersNumberOnly() {
		assertEquals("13****1234邀请你加入了群聊", StringUtils.formatInvitation("13800001234邀请你加入了群聊"));
		assertEquals("13800001234同意了你的好友请求", StringUtils.formatInvitation("13800001234同意了你的好友请求"));
	}
}
