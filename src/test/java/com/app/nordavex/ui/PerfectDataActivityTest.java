/*
 * Covers PerfectDataActivity, the profile-completion screen opened from MainActivity, and photo
 * picking through SelectHeadActivity. One test fills in the nickname, the head, card and
 * card-background photos, sex and handicap, then checks the server record and that the main screen
 * shows the new nickname and head. The other tests check that a cancelled or impossible pick
 * changes nothing, and that the picker keeps its photo and crop files across recreation. Picked
 * photos come from pickPhoto and are compared by their centre pixel.
 */
package com.app.nordavex.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.app.nordavex.R;
import com.app.nordavex.ui.main.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PerfectDataActivityTest extends AccountTestSupport {

	/**
	 * MainActivity starts the profile screen after it has loaded, so this waits until a started
	 * intent is queued and then builds the activity from that intent.
	 */
	private static PerfectDataActivity openFromMenu(MainActivity main) {
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(PerfectDataActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void completesTheProfileWithPickedPhotosAndTheMenuReloads() throws Exception {
		int id = signIn("13700004050");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PerfectDataActivity perfect = openFromMenu(main);
		// The checks run in order: the nickname first, then the head photo. Each failure is
		// reported by a toast.
		perfect.findViewById(R.id.next).performClick();
		assertEquals("昵称不能为空", lastToast());
		((EditText) perfect.findViewById(R.id.nick_name)).setText("新球友");
		perfect.findViewById(R.id.next).performClick();
		assertEquals("请选择头像", lastToast());

		perfect.findViewById(R.id.lin_header).performClick();
		// pickPhoto returns the picker, which must finish once the crop result comes back.
		assertTrue(pickPhoto(perfect, 0xFFE53935, false).isFinishing());
		// Compared exactly, because the crop output is a PNG filled with a single colour.
		waitFor(() -> shownColor(perfect, R.id.img_head) == 0xFFE53935);
		perfect.findViewById(R.id.img_card).performClick();
		// The card photo takes the camera path; the head and background photos come from the
		// gallery.
		assertTrue(pickPhoto(perfect, 0xFF1E88E5, true).isFinishing());
		waitFor(() -> shownColor(perfect, R.id.img_card) == 0xFF1E88E5);
		perfect.findViewById(R.id.img_card_bg).performClick();
		assertTrue(pickPhoto(perfect, 0xFF00897B, false).isFinishing());
		waitFor(() -> shownColor(perfect, R.id.img_card_bg) == 0xFF00897B);
		perfect.findViewById(R.id.woman).performClick();
		((EditText) perfect.findViewById(R.id.almost)).setText("18");
		perfect.findViewById(R.id.next).performClick();
		waitFor(perfect::isFinishing);
		assertEquals("资料补充完成", lastToast());

		JsonObject info = info(id), base = info.getAsJsonObject("baseInfo");
		assertEquals("新球友", info.get("nikeName").getAsString());
		assertEquals("F", base.get("sex").getAsString());
		assertEquals("18", base.get("usga").getAsString());
		assertEquals("MEMBER", info.getAsJsonArray("member").get(0).getAsJsonObject().get("type").getAsString());
		// The main screen's header is checked with near, within 8 per channel, rather than
		// exactly. It must come to show the head photo's colour and the new nickname.
		waitFor(() -> "新球友".equals(text(main, R.id.nickname)) && near(shownColor(main, R.id.user_header), 0xFFE53935));
	}

	@Test
	public void aCancelledOrImpossiblePickClosesThePickerAndChangesNothing() {
		int id = signIn("13700004051");
		PerfectDataActivity perfect = openFromMenu(Robolectric.buildActivity(MainActivity.class).setup().get());
		// The head's colour before any pick, or 0 when no bitmap is shown.
		int before = shownColor(perfect, R.id.img_head);
		perfect.findViewById(R.id.lin_header).performClick();
		SelectHeadActivity select = Robolectric.buildActivity(SelectHeadActivity.class, shadowOf(perfect).getNextStartedActivity()).setup().get();
		// No camera app is installed in this test, so taking a photo cannot start and the picker
		// simply closes.
		select.findViewById(R.id.take_photo).performClick();
		assertTrue("no camera app: the picker closes", select.isFinishing());
		select = Robolectric.buildActivity(SelectHeadActivity.class, shadowOf(perfect).getNextStartedActivity()).setup().get();
		select.findViewById(R.id.choose_from_gallery).performClick();
		// A cancelled gallery result also closes the picker.
		shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(select.isFinishing());
		assertEquals(before, shownColor(perfect, R.id.img_head));
		// Nothing was submitted, so the server's nikeName is still empty.
		assertEquals("", info(id).get("nikeName").getAsString());
	}

	@Test
	public void thePickerKeepsThePhotoAndCropFilesWhenTheSystemRecreatesIt() {
		// Built without an intent from MainActivity, because only the picker's lifecycle matters
		// here.
		PerfectDataActivity perfect = Robolectric.buildActivity(PerfectDataActivity.class).setup().get();
		perfect.findViewById(R.id.lin_header).performClick();
		ActivityController<SelectHeadActivity> select = Robolectric.buildActivity(SelectHeadActivity.class,
				shadowOf(perfect).getNextStartedActivity()).setup();
		installCamera();
		select.get().findViewById(R.id.take_photo).performClick();
		// The output Uri the picker handed to the camera before any recreation.
		Uri photo = shadowOf(select.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// recreate rebuilds the picker as the system would, and the camera result then goes to the
		// new instance. The crop request must still point at the original photo Uri, so that Uri
		// has to carry over.
		select.recreate().get().onActivityResult(SelectHeadActivity.REQUEST_CODE_TAKE_PHOTO, Activity.RESULT_OK, null);
		assertEquals(photo, shadowOf(select.get()).getNextStartedActivityForResult().intent.getData());
		// A second recreation before the crop result still lets the picker finish.
		select.recreate().get().onActivityResult(SelectHeadActivity.REQUEST_CROP_PHOTO, Activity.RESULT_OK, null);
		assertTrue(select.get().isFinishing());
	}
}
