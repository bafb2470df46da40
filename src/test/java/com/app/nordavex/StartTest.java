/*
 * Launches LoginActivity under Robolectric and checks that it stays open with the phone,
 * check-code and invite-code fields and the send and next buttons on screen.
 */
package com.app.nordavex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.app.nordavex.ui.LoginActivity;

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
		// isShown is true only when the view and every ancestor are visible and attached, so a
		// hidden parent layout fails this too.
		for (int id : new int[] { R.id.tel, R.id.check_code, R.id.invite_code, R.id.send, R.id.next }) {
			assertTrue(login.findViewById(id).isShown());
		}
	}
}
