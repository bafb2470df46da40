/*
 * Lists the conversations that have at least one message, with the newest last message first, and
 * opens ChatActivity for the tapped row. refresh rebuilds the conversations list from the chat
 * manager on each onResume and then notifies the adapter. The adapter and the click listener index
 * that same list, so a row's position picks its conversation. setupView runs last in
 * onActivityCreated, after the list and adapter are in place.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.nordavex.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The conversations that hold messages, newest first, each with its last message; a tap opens it.
 * Subclasses set up the title bar (img_left, im_contact) in setupView().
 */
public class ChatAllHistoryFragment extends Fragment {

	private final List<EMConversation> conversations = new ArrayList<EMConversation>();
	private BaseAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout must contain chat_list and chat_empty, which onActivityCreated looks
		// up.
		return inflater.inflate(R.layout.chat_fragment_history, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ListView listView = (ListView) getView().findViewById(R.id.chat_list);
		// The empty view is shown whenever the adapter count is zero.
		listView.setEmptyView(getView().findViewById(R.id.chat_empty));
		adapter = new ConversationAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation c = conversations.get(position);
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// These extras match what ChatActivity reads. Group conversations send chatType 2
				// with groupId, and all others send userId.
				if (c.isGroup()) {
					intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
					intent.putExtra("groupId", c.getUserName());
				} else {
					intent.putExtra("userId", c.getUserName());
				}
				startActivity(intent);
			}
		});
		// Calling this after the list is wired lets subclasses use getView() and the finished
		// list.
		setupView();
	}

	/** Title bar set-up; the chat demo itself needs none. */
	protected void setupView() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume means that returning from a chat shows its new messages and
		// new order.
		refresh();
	}

	public void refresh() {
		conversations.clear();
		for (EMConversation c : EMChatManager.getInstance().getAllConversations().values()) {
			// Skipping conversations with no last message guarantees that the comparator and
			// getView below can call getLastMessage() without a null check.
			if (c.getLastMessage() != null) {
				conversations.add(c);
			}
		}
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				// Arguments are swapped for descending order, so times 200 and 100 put the 200
				// conversation first. Long.compare avoids the overflow that subtracting times
				// could cause.
				return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
			}
		});
		// The adapter is null if refresh runs before onActivityCreated. The list is still rebuilt,
		// and the adapter shows it once it is created.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private class ConversationAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public EMConversation getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The platform two-line row holds the title in text1 and the last message text in
				// text2.
				convertView = LayoutInflater.from(getActivity()).inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			EMConversation c = getItem(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(ChatActivity.titleOf(getActivity(), c.getUserName(), c.isGroup()));
			((TextView) convertView.findViewById(android.R.id.text2)).setText(c.getLastMessage().getText());
			return convertView;
		}
	}
}
