package com.app.nordavex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.app.nordavex.ui.LoginActivity;
import com.app.nordavex.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -q test -Dtest=StartApp): opens the launcher activity against the
 * backend stand-in and saves its screen; with -Dmobile=NUMBER it also logs in with the code that
 * the stand-in prints and saves the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestSupport {

	@Test
	public void start() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		screenshot(login, "start");
		System.out.println("Login screen saved to target/screens/start.png");
		String mobile = System.getProperty("mobile");
		if (mobile == null || mobile.isEmpty()) {
			return;
		}
		((EditText) login.findViewById(R.id.tel)).setText(mobile);
		login.findViewById(R.id.send).performClick();
		waitFor(() -> server.lastCheckCode(mobile) != null);
		((EditText) login.findViewById(R.id.check_code)).setText(server.lastCheckCode(mobile));
		login.findViewById(R.id.next).performClick();
		waitFor(() -> shadowOf(login).getNextStartedActivity() != null || login.isFinishing());
		assertTrue(lastToast(), login.isFinishing());
		Intent main = new Intent(login, MainActivity.class);
		Activity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		waitFor(() -> true);
		screenshot(mainActivity, "main");
		System.out.println("Main screen saved to target/screens/main.png");
	}
}
