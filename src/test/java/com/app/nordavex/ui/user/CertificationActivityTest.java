/*
 * Robolectric tests for the membership and coach certification screens. Each screen is built from
 * the intent its entry point starts: the membership screen from the profile screen, the coach
 * screen from the main menu. The shared certify helper then drives the screen through a refusal,
 * an image pick and a submit. Afterwards each test reads the user's record back through info to
 * see what the upload changed.
 */
package com.app.nordavex.ui.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.app.nordavex.R;
import com.app.nordavex.ui.AccountTestSupport;
import com.app.nordavex.ui.main.MainActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CertificationActivityTest extends AccountTestSupport {

	/** Asks for an image until one is picked, then uploads it and closes with the server's message. */
	private static void certify(Activity screen, String message) throws Exception {
		screen.findViewById(R.id.next).performClick();
		// Next is tapped before any image is chosen, so the screen must refuse with this toast and
		// stay open.
		assertEquals("请选择证书图片", lastToast());
		screen.findViewById(R.id.img_card).performClick();
		pickPhoto(screen, 0xFFFB8C00, false);
		// The upload is only sent once the picked colour is actually shown in the image view, so
		// the submit below cannot run before the pick has finished.
		waitFor(() -> shownColor(screen, R.id.img_card) == 0xFFFB8C00);
		screen.findViewById(R.id.next).performClick();
		// Submitting closes the screen, and its toast carries the message the upload returned.
		waitFor(screen::isFinishing);
		assertEquals(message, lastToast());
	}

	@Test
	public void membershipCardFromMyProfileIsUploaded() throws Exception {
		int id = member("13700004070", "会员君", 0);
		Activity index = Robolectric.buildActivity(MyIndexActivity.class, MyIndexActivityTest.started(MyIndexActivity::start)).setup().get();
		index.findViewById(R.id.membership_certification).performClick();
		Activity screen = Robolectric.buildActivity(MembershipCertificationActivity.class, shadowOf(index).getNextStartedActivity()).setup().get();
		assertEquals("球会会员认证", text(screen, R.id.tx_title));
		certify(screen, "会员认证资料已提交，请等待审核");
		JsonArray member = info(id).getAsJsonArray("member");
		// The newest certificate is appended, so the check reads the last entry of the member list
		// rather than the first.
		assertEquals("MEMBER", member.get(member.size() - 1).getAsJsonObject().get("type").getAsString());
	}

	@Test
	public void coachCertificateFromTheMenuIsUploadedAndThenReadsInProgress() throws Exception {
		int id = member("13700004071", "教练君", 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> "教练君".equals(text(main, R.id.nickname)));
		main.findViewById(R.id.coaching_certification).performClick();
		Activity screen = Robolectric.buildActivity(CoachingCertificationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		certify(screen, "教练认证资料已提交，请等待审核");
		// A coach upload moves the user's coachStatus to "P", which the main menu then treats as
		// in progress.
		assertEquals("P", info(id).getAsJsonObject("baseInfo").get("coachStatus").getAsString());
		// The tap is repeated inside waitFor because the main screen may only learn the new status
		// later. The loop passes once a tap starts no activity and toasts 认证中.
		waitFor(() -> {
			main.findViewById(R.id.coaching_certification).performClick();
			return shadowOf(main).getNextStartedActivity() == null && "认证中".equals(lastToast());
		});
	}
}
