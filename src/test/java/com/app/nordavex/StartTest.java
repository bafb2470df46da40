package com.app.nordavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.app.nordavex.ui.LoginActivity;
import com.app.nordavex.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

	@Test
	public void launcherShowsTheLoginForm() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertFalse(login.isFinishing());
		for (int id : new int[] { R.id.tel, R.id.check_code, R.id.invite_code, R.id.send, R.id.next }) {
			assertTrue(login.findViewById(id).isShown());
		}
	}

	@Test
	public void storedTokenOpensTheMainScreenWithItsPagesAndMenu() {
		signIn("13900000002");
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ListView players = (ListView) main.findViewById(android.R.id.list);
		waitFor(() -> players.getAdapter() != null && players.getAdapter().getCount() > 1);

		main.findViewById(R.id.tab_book).performClick();
		waitFor(() -> main.findViewById(R.id.viewflow) != null && main.findViewById(R.id.viewflow).isShown());
		main.findViewById(R.id.tab_conversation).performClick();
		waitFor(() -> main.findViewById(R.id.im_contact) != null && main.findViewById(R.id.img_left).isShown());

		main.findViewById(R.id.img_left).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_menu).getVisibility());
		waitFor(() -> text(main, R.id.nickname).equals("Lily"));
	}
}
