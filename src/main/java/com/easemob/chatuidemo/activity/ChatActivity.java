/*
 * Opens one conversation chosen by intent extras, lists its messages and sends typed text.
 * onCreate reads the chat type and id, and finishes before any layout when the id is missing.
 * MessageAdapter reads conversation.getAllMessages() on every call, so the list shows new contents
 * only after notifyDataSetChanged, which the send-success callback triggers. titleOf is static and
 * package-visible; ChatAllHistoryFragment also uses it for row titles.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.nordavex.R;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.StringUtils;

import java.util.List;

/**
 * One conversation: extras chatType 2 + groupId for a group, otherwise userId for one person.
 * Without an id the screen closes.
 */
public class ChatActivity extends Activity {

	public static final int CHATTYPE_GROUP = 2;

	private EMConversation conversation;
	private ListView listView;
	private EditText input;
	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// chatType defaults to 1, so a missing value or any value other than 2 means a one-to-one
		// chat, and the id is then read from userId.
		final boolean group = getIntent().getIntExtra("chatType", 1) == CHATTYPE_GROUP;
		final String toId = getIntent().getStringExtra(group ? "groupId" : "userId");
		// Finishing here, before setContentView, means no view is looked up for an empty or absent
		// id.
		if (toId == null || toId.length() == 0) {
			finish();
			return;
		}
		setContentView(R.layout.chat_activity);
		// The adapter reads this field, so it must be set before setAdapter is called below.
		conversation = EMChatManager.getInstance().getConversation(toId, group);
		((TextView) findViewById(R.id.chat_title)).setText(titleOf(this, toId, group));
		listView = (ListView) findViewById(R.id.chat_list);
		input = (EditText) findViewById(R.id.chat_input);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(toId, group);
			}
		});
	}

	private void send(String toId, boolean group) {
		// Input is trimmed, so blank or whitespace-only text sends nothing.
		String text = input.getText().toString().trim();
		if (text.length() == 0) {
			return;
		}
		EMMessage message = EMMessage.createTxtSendMessage(text, toId);
		// Only group chats switch the message to GroupChat; a one-to-one message keeps the type
		// that createTxtSendMessage gives it.
		if (group) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// The UI updates are posted through runOnUiThread, so the views are touched only
				// on the main thread.
				runOnUiThread(new Runnable() {
					public void run() {
						// The input is cleared only on success, so text that failed to send stays
						// in the box to retry. The list then scrolls to the last message.
						input.setText("");
						adapter.notifyDataSetChanged();
						listView.setSelection(adapter.getCount() - 1);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {}

			@Override
			public void onError(final int code, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						// On failure the toast shows the SDK's error message, and the input is
						// left as it was.
						Toast.makeText(ChatActivity.this, "发送失败: " + message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/** A group shows as "群聊 id"; a person by contact nick, else the masked user name (phone number). */
	static String titleOf(Context context, String id, boolean group) {
		if (group) {
			// A group title is the group_chat string, a space, then the id.
			return context.getString(R.string.group_chat) + " " + id;
		}
		DemoHXSDKHelper helper = DemoHXSDKHelper.getInstance();
		// When the helper or its contact list is null, or the id is not in the list, there is no
		// nick, so the title falls back to the formatted id. getContactList may load the list from
		// UserDao on first use.
		User user = helper == null || helper.getContactList() == null ? null : helper.getContactList().get(id);
		if (user != null && user.getNick() != null && user.getNick().length() > 0) {
			return user.getNick();
		}
		return StringUtils.formatTelPhone(id);
	}

	private class MessageAdapter extends BaseAdapter {
		private List<EMMessage> messages() {
			// No copy is kept; every count and item lookup goes back to the conversation.
			return conversation.getAllMessages();
		}

		@Override
		public int getCount() {
			return messages().size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled, so every row sets its gravity, label, text and colour each
				// time, and no earlier message's state is left behind.
				convertView = getLayoutInflater().inflate(R.layout.chat_row_message, parent, false);
			}
			EMMessage m = getItem(position);
			// A message counts as mine only when its sender equals the current user; a null sender
			// is shown as someone else's.
			boolean mine = m.getFrom() != null && m.getFrom().equals(EMChatManager.getInstance().getCurrentUser());
			((LinearLayout) convertView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			((TextView) convertView.findViewById(R.id.chat_from)).setText(mine ? "我" : titleOf(ChatActivity.this, m.getFrom(), false));
			TextView text = (TextView) convertView.findViewById(R.id.chat_text);
			text.setText(m.getText());
			text.setBackgroundColor(mine ? Color.parseColor("#C8E6C9") : Color.parseColor("#EEEEEE"));
			return convertView;
		}
	}
}
