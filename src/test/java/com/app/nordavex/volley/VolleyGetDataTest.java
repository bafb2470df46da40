/*
 * Tests for the caching and error codes of VolleyGetData and VolleyPostData. The listener records
 * each callback in arrival order, as "ok <body>" or "error <code>". The first test starts its own
 * BackendServer so it can stop it, which proves later replies come from the cache.
 */
package com.app.nordavex.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.nordavex.AppTestSupport;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VolleyGetDataTest extends AppTestSupport {

	private final List<String> replies = new ArrayList<String>();

	private final GetDataListener listener = new GetDataListener() {
		@Override
		public void onSuccess(String response) {
			replies.add("ok " + response);
		}

		@Override
		public void onError(int errorCode, String errorMessage) {
			replies.add("error " + errorCode);
		}
	};

	@Test
	public void successRepliesAreKeptForTheirUrlAndFailuresAreNot() {
		BackendServer own = BackendServer.start();
		String jobs = own.url() + "common/jobs?pid=0";
		// checkCode=0 is refused by BackendServer's user/check, because the codes it issues run
		// from 1000 to 9999.
		String wrongCode = own.url() + "user/check?mobile=13700002002&checkCode=0&inviteiCode=";
		VolleyGetData.get(jobs, listener);
		VolleyGetData.get(wrongCode, listener);
		// The two GETs may complete in either order, so the jobs reply is found below by its "ok"
		// prefix.
		waitFor(() -> replies.size() == 2);
		assertTrue(replies.contains("error " + GetDataListener.ERROR_RESULT));
		String jobsReply = replies.get(replies.get(0).startsWith("ok") ? 0 : 1);
		own.stop();
		replies.clear();

		// served from the cache at once, without the (stopped) server
		VolleyGetData.get(jobs, listener);
		// Asserted without waiting: a cached reply reaches the listener within the call itself.
		assertEquals(jobsReply, replies.get(0));
		// the refused reply was not kept: the request goes out again and fails
		VolleyGetData.get(wrongCode, listener);
		waitFor(() -> replies.size() == 2);
		// A server that cannot be reached gives ERROR_REQUEST, while a refused reply gave
		// ERROR_RESULT.
		assertEquals("error " + GetDataListener.ERROR_REQUEST, replies.get(1));
		// not cacheable: goes to the network even with a kept reply
		VolleyGetData.get(jobs, listener, false);
		waitFor(() -> replies.size() == 3);
		assertEquals("error " + GetDataListener.ERROR_REQUEST, replies.get(2));
	}

	@Test
	public void aPostWhoseBodyCannotBeBuiltReportsAnError() {
		VolleyPostData.post(server.url() + "order/status", (Map<String, String>) null, listener);
		// A null parameter map fails before any request is made: exactly one ERROR_FORMAT entry,
		// recorded synchronously.
		assertEquals("[error " + GetDataListener.ERROR_FORMAT + "]", replies.toString());
	}
}
