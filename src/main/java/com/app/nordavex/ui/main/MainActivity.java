package com.app.nordavex.ui.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.app.nordavex.R;
import com.app.nordavex.framework.BaseActivity;
import com.app.nordavex.ui.appointment.AppointmentIndexFragment;
import com.app.nordavex.ui.book.BookListFragment;
import com.app.nordavex.ui.conversation.ConversationFragment;

/**
 * Main screen: three pages (约球, 订场, 消息) switched by the bottom tabs, and the side menu
 * (LeftMemuFragment) over them, opened and closed by toggle(). The menu's order entry shows after
 * showOrder().
 */
public class MainActivity extends BaseActivity {

	private static final String TAG_MENU = "menu";
	private static final String[] TAGS = { "appointment", "book", "conversation" };

	private final Fragment[] pages = new Fragment[TAGS.length];
	private TextView[] tabs;
	private View main_menu, main_mask;
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabs = new TextView[] { (TextView) findViewById(R.id.tab_appointment),
				(TextView) findViewById(R.id.tab_book), (TextView) findViewById(R.id.tab_conversation) };
		main_menu = findViewById(R.id.main_menu);
		main_mask = findViewById(R.id.main_mask);
		for (TextView tab : tabs) {
			tab.setOnClickListener(myClickListener);
		}
		main_mask.setOnClickListener(myClickListener);

		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < TAGS.length; i++) {
			pages[i] = fm.findFragmentByTag(TAGS[i]);
		}
		// The menu is added at once (hidden) so it loads the user and can call showOrder().
		if (fm.findFragmentByTag(TAG_MENU) == null) {
			fm.beginTransaction().add(R.id.main_menu, new LeftMemuFragment(), TAG_MENU).commit();
		}
		select(0);
	}

	private Fragment newPage(int index) {
		switch (index) {
		case 1:
			return new BookListFragment();
		case 2:
			return new ConversationFragment();
		default:
			return new AppointmentIndexFragment();
		}
	}

	/** Shows page index, creating it on first use; the other pages are hidden, not destroyed. */
	private void select(int index) {
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < pages.length; i++) {
			if (i == index) {
				if (pages[i] == null) {
					pages[i] = newPage(i);
					ft.add(R.id.main_content, pages[i], TAGS[i]);
				} else {
					ft.show(pages[i]);
				}
			} else if (pages[i] != null) {
				ft.hide(pages[i]);
			}
			tabs[i].setTextColor(Color.parseColor(i == index ? "#19763D" : "#666666"));
		}
		ft.commit();
		current = index;
	}

	private boolean isMenuShowing() {
		return main_menu.getVisibility() == View.VISIBLE;
	}

	/** Opens the side menu, or closes it when open. */
	public void toggle() {
		int visibility = isMenuShowing() ? View.GONE : View.VISIBLE;
		main_menu.setVisibility(visibility);
		main_mask.setVisibility(visibility);
	}

	/** Reveals the menu's order entry (users over 10000 points or VIP). */
	public void showOrder() {
		findViewById(R.id.my_order).setVisibility(View.VISIBLE);
	}

	View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tab_appointment:
				select(0);
				break;
			case R.id.tab_book:
				select(1);
				break;
			case R.id.tab_conversation:
				select(2);
				break;
			case R.id.main_mask:
				toggle();
				break;
			default:
				break;
			}
		}
	};
}
