/*
 * Tests the conversation tab of MainActivity against messages sent through EMChatManager.
 * signInNamed signs in and gives the account a nickname. The say method sends a single or group
 * text. conversationTab opens the tab and runs pending main-thread work. The rows method renders
 * each row as "title:last message". The tests check the order and titles of the list, which chat
 * each row opens, updates after a pause and resume, and the receiver's view after switching
 * accounts.
 */
package com.app.nordavex.ui.conversation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.nordavex.AppTestSupport;
import com.app.nordavex.R;
import com.app.nordavex.ui.main.MainActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ConversationFragmentTest extends AppTestSupport {

	/** Signs in with a complete profile. */
	static void signInNamed(String mobile) {
		JsonObject body = new JsonObject();
		body.addProperty("userId", signIn(mobile));
		// The nickname is a fixed prefix plus the mobile from index 7 on, so "13700007010" gives
		// "7010".
		body.addProperty("nickName", "七号" + mobile.substring(7));
		server.post("user/updateUserInfo", body);
	}

	static void say(String to, boolean group, String text) throws InterruptedException {
		EMMessage m = EMMessage.createTxtSendMessage(text, to);
		if (group) {
			m.setChatType(EMMessage.ChatType.GroupChat);
		}
		EMChatManager.getInstance().sendMessage(m, null);
		// Keeps consecutive sends at least 2 ms apart. The first test expects the later group
		// message to be listed first.
		Thread.sleep(2);
	}

	public static ActivityController<MainActivity> conversationTab() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().findViewById(R.id.tab_conversation).performClick();
		// Runs the main-thread tasks queued by the tab click, so the conversation list is filled
		// before it is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	/** Each row as "title:last message". */
	public static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Renders each position with a new view and reads the two standard text ids.
			View row = list.getAdapter().getView(i, null, list);
			out.add(((TextView) row.findViewById(android.R.id.text1)).getText() + ":" + ((TextView) row.findViewById(android.R.id.text2)).getText());
		}
		return out;
	}

	@Test
	public void conversationsTabListsAndOpensChats() throws Exception {
		signInNamed("13700007010");
		say("13700007011", false, "第一句");
		say("g7010", true, "集合");
		ActivityController<MainActivity> c = conversationTab();
		Activity main = c.get();
		ListView list = (ListView) main.findViewById(R.id.chat_list);
		// The latest conversation comes first. A single chat's title shows the mobile masked as
		// "13****7011".
		assertEquals(List.of("群聊 g7010:集合", "13****7011:第一句"), rows(list));
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("13700007011", intent.getStringExtra("userId"));
		list.performItemClick(null, 0, 0);
		intent = shadowOf(main).getNextStartedActivity();
		// The group row opens a chat with chatType 2 and the group's id.
		assertEquals(2, intent.getIntExtra("chatType", 0));
		assertEquals("g7010", intent.getStringExtra("groupId"));

		assertEquals(View.GONE, main.findViewById(R.id.im_contact).getVisibility());
	}

	@Test
	public void listFollowsNewMessagesAndShowsReceivedOnes() throws Exception {
		signInNamed("13700007013");
		// The second sign-in leaves 13700007012 as the current user, and 13700007013 exists to be
		// messaged.
		signInNamed("13700007012");
		ActivityController<MainActivity> c = conversationTab();
		ListView list = (ListView) c.get().findViewById(R.id.chat_list);
		assertEquals(0, rows(list).size());
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.chat_empty).getVisibility());
		say("13700007013", false, "你好");
		// The list is read again on resume, so the message sent after the first load now appears.
		c.pause().resume();
		assertEquals(List.of("13****7013:你好"), rows(list));
		// After switching to the receiver, the same message shows under the sender's masked
		// mobile.
		signIn("13700007013");
		list = (ListView) conversationTab().get().findViewById(R.id.chat_list);
		assertEquals(List.of("13****7012:你好"), rows(list));
	}
}
