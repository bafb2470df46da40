/*
 * Shows contacts merged from UserDao storage and the helper's in-memory map, sorted by user name
 * and displayed by nick or user name. onResume rebuilds both users and the adapter's strings in
 * the same order, so the click listener can use the list position as an index into users. Entries
 * whose user name starts with item_ open nothing; any other opens ChatActivity with that user name
 * as userId.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.nordavex.R;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The contacts saved by UserDao and those set in DemoHXSDKHelper, by user name, each shown by nick
 * (or user name). A tap on a person opens the chat; the fixed "item_..." entries open nothing.
 */
public class ContactlistFragment extends Fragment {

	private final List<User> users = new ArrayList<User>();
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.chat_fragment_contacts, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ListView listView = (ListView) getView().findViewById(R.id.chat_list);
		// The adapter starts empty and is filled on every onResume.
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = users.get(position).getUsername();
				// A tap on an entry whose user name starts with item_ is ignored.
				if (!name.startsWith("item_")) {
					startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId", name));
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		users.clear();
		// UserDao returns a fresh map on each call, so putAll below does not change the stored
		// contacts. When both sources hold the same user name, the helper's entry replaces the
		// stored one and the name appears once.
		Map<String, User> contacts = new UserDao(getActivity()).getContactList();
		DemoHXSDKHelper helper = DemoHXSDKHelper.getInstance();
		if (helper != null && helper.getContactList() != null) {
			contacts.putAll(helper.getContactList());
		}
		users.addAll(contacts.values());
		Collections.sort(users, new Comparator<User>() {
			@Override
			public int compare(User a, User b) {
				// compareTo is case-sensitive, so an upper-case name such as Zed sorts before amy.
				return a.getUsername().compareTo(b.getUsername());
			}
		});
		adapter.clear();
		for (User u : users) {
			// An empty or null nick falls back to the user name.
			adapter.add(u.getNick() != null && u.getNick().length() > 0 ? u.getNick() : u.getUsername());
		}
	}
}
