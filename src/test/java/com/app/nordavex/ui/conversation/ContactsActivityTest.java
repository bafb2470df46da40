/*
 * Logs in through the LoginActivity screens, requesting a code, typing it and confirming, with one
 * contact already stored in the local contact database. The test then opens ContactsActivity from
 * the login activity's context. The list shows that contact's nick followed by three fixed
 * entries. Tapping the group entry starts nothing, and tapping the contact opens a chat with its
 * username.
 */
package com.app.nordavex.ui.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.app.nordavex.AppTestSupport;
import com.app.nordavex.R;
import com.app.nordavex.ui.LoginActivity;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest extends AppTestSupport {

	@Test
	public void contactsSavedAtLoginAreListed() {
		User earlier = new User();
		earlier.setUsername("13700007021");
		earlier.setNick("老球友");
		// The contact is stored locally before the login starts.
		new UserDao(RuntimeEnvironment.getApplication()).saveContactList(List.of(earlier));
		String mobile = "13700007020";
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.tel)).setText(mobile);
		login.findViewById(R.id.send).performClick();
		// The send button asks the server for a code. The test waits until the server has one for
		// this mobile.
		waitFor(() -> server.lastCheckCode(mobile) != null);
		((EditText) login.findViewById(R.id.check_code)).setText(server.lastCheckCode(mobile));
		login.findViewById(R.id.next).performClick();
		// The login activity finishes itself after a successful check, and it starts MainActivity.
		waitFor(login::isFinishing);
		assertTrue(shadowOf(login).getNextStartedActivity().getComponent().getClassName().endsWith("MainActivity"));

		ContactsActivity.start(login);
		// The contacts activity is built from the intent that start recorded on the login
		// activity.
		Activity contacts = Robolectric.buildActivity(ContactsActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		ListView list = (ListView) contacts.findViewById(R.id.chat_list);
		List<Object> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(list.getItemAtPosition(i));
		}
		// The list items are the display strings themselves.
		assertEquals(List.of("老球友", "群聊", "申请与通知", "机器人"), names);
		list.performItemClick(null, 1, 1);
		assertNull(shadowOf(contacts).getNextStartedActivity());
		list.performItemClick(null, 0, 0);
		Intent chat = shadowOf(contacts).getNextStartedActivity();
		assertEquals("13700007021", chat.getStringExtra("userId"));
		assertTrue(chat.getComponent().getClassName().endsWith("ChatActivity"));
	}
}
