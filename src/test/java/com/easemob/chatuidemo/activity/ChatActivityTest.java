/*
 * Tests for ChatActivity. open builds the screen from an intent, chatWith makes a one-to-one
 * intent by userId, send fills the input and taps send, and rows reads the list as "sender:text".
 * The first test sends a direct message and a group message as one user, then signs in as the
 * other. It checks the conversation list, the contact nick used as title and sender, and the order
 * of rows. The second test covers blank text, sending after logout, and a group intent without a
 * group id.
 */
package com.easemob.chatuidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.nordavex.AppTestSupport;
import com.app.nordavex.R;
import com.app.nordavex.ui.appointment.AppointmentDetailTest;
import com.app.nordavex.ui.conversation.ConversationFragmentTest;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends AppTestSupport {

	static ChatActivity open(Intent intent) {
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	static Intent chatWith(String userId) {
		return new Intent().putExtra("userId", userId);
	}

	static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.chat_input)).setText(text);
		chat.findViewById(R.id.chat_send).performClick();
	}

	/** Each row as "sender:text". */
	static List<String> rows(Activity chat) {
		ListView list = (ListView) chat.findViewById(R.id.chat_list);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.add(((TextView) row.findViewById(R.id.chat_from)).getText() + ":" + ((TextView) row.findViewById(R.id.chat_text)).getText());
		}
		return out;
	}

	@Test
	public void messagesReachTheOtherPersonAndTheGroup() {
		int host = signIn("13700007005", "七五");
		// The last signIn decides who sends: the messages below go out as this mobile, which later
		// appears as their sender.
		int me = signIn("13700007004");
		// the host's appointment, which he agrees me to join: both are in its chat group
		int rsv = AppointmentDetailTest.publish(host, 1);
		AppointmentDetailTest.joins(rsv, host, me);
		// The group id is 900000 plus the appointment id, the same rule as BackendServer's
		// chatGroup.
		String groupId = String.valueOf(900000 + rsv);
		// chatType 2 with a groupId opens the group conversation instead of a one-to-one chat.
		Intent group = new Intent().putExtra("chatType", 2).putExtra("groupId", groupId);
		send(open(chatWith("13700007005")), "到了吗");
		send(open(group), "集合");
		// Signing in as the host switches to the receiving side.
		signIn("13700007005");
		ListView conversations = (ListView) ConversationFragmentTest.conversationTab().get().findViewById(R.id.chat_list);
		assertTrue(ConversationFragmentTest.rows(conversations).contains("群聊 " + groupId + ":集合"));
		Map<String, User> contacts = new HashMap<>();
		User u = new User();
		u.setUsername("13700007004");
		u.setNick("老七");
		contacts.put(u.getUsername(), u);
		// Registering a contact with a nick makes the title and the received rows show 老七 instead
		// of the mobile.
		DemoHXSDKHelper.getInstance().setContactList(contacts);
		ChatActivity chat = open(chatWith("13700007004"));
		assertEquals("老七", text(chat, R.id.chat_title));
		assertEquals(List.of("老七:到了吗"), rows(chat));
		send(chat, "马上");
		// Own messages are labelled 我 and appended after the received one.
		assertEquals(List.of("老七:到了吗", "我:马上"), rows(chat));
		// The group chat holds only the group message, not the direct one.
		assertEquals(List.of("老七:集合"), rows(open(group)));
	}

	@Test
	public void nothingIsSentWithoutTextOrLoginAndNoIdClosesTheScreen() {
		signIn("13700007006");
		ChatActivity chat = open(chatWith("13700007007"));
		// Whitespace-only text is not sent, so no row appears.
		send(chat, "   ");
		assertEquals(0, rows(chat).size());
		DemoHXSDKHelper.getInstance().logout(true, null);
		send(chat, "在吗");
		assertEquals("发送失败: 未登录", lastToast());
		// After logout the send fails with a toast, and the input keeps the text.
		assertEquals("在吗", text(chat, R.id.chat_input));
		// A group chatType with only a userId and no groupId closes the screen at once.
		assertTrue(Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("chatType", 2).putExtra("userId", "13700007007")).setup().get().isFinishing());
	}
}
