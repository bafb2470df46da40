/*
 * Hosts the chat library's contact list fragment in a plain container layout; start opens this
 * screen from any Context with an explicit Intent.
 */
package com.app.nordavex.ui.conversation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.nordavex.R;
import com.app.nordavex.framework.BaseActivity;
import com.easemob.chatuidemo.activity.ContactlistFragment;

public class ContactsActivity extends BaseActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        setupData();
        setupView();
    }

    private void setupData()
    {
    }

    private void setupView()
    {
        ContactlistFragment contactListFragment = new ContactlistFragment();
        // commitAllowingStateLoss does not throw when state has already been saved, but the commit
        // may then be lost on restore.
        getSupportFragmentManager().beginTransaction().add(R.id.body, contactListFragment).commitAllowingStateLoss();
    }

    public static void start(Context context)
    {
        Intent intent = new Intent();
        intent.setClass(context, ContactsActivity.class);
        context.startActivity(intent);
    }
}
