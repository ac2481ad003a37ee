/*
 * Runs GagaConfig.getSwitch against a local HTTP server that serves byte arrays from a map, with
 * ver.json built from the stub file and edited by each test. The tests check the ten returned
 * values, the update dialog, and what the download path does on success and on a 404.
 */
package bradatix.updateapksamples;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// 通过 GagaConfig.getSwitch 访问 127.0.0.1 上提供 stubs/update-server 内容的服务器
@RunWith(RobolectricTestRunner.class)
public class GagaConfigTest {
	/**
	 * Served as /update.apk and compared byte for byte with the saved download.
	 */
	private static final byte[] APK = {'P', 'K', 3, 4, 42};
	/**
	 * Key order matches the order of the array getSwitch is expected to return.
	 */
	private static final String[] KEYS = {"userUrl", "weiboUrl", "roleUrl", "gameUrl", "GameSwitch",
			"GameSwitchChannel", "GameSwitchversion", "gamecenterUrl", "welVCode", "welbgimgUrl"};

	/**
	 * Maps a request path to its response body; a path with no entry is answered with 404.
	 */
	private final Map<String, byte[]> files = new HashMap<>();
	private HttpServer server;
	private String updateServer;
	private Activity activity;
	private JSONObject ver;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = files.get(exchange.getRequestURI().getPath());
			// A length of -1 sends no body, which is used for the 404.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null) {
					out.write(body);
				}
			}
		});
		server.start();
		updateServer = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Only the first object of the stub's JSON array is kept, and tests edit it in place.
		ver = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/update-server/ver.json")),
				StandardCharsets.UTF_8)).getJSONObject(0);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private String[] getSwitch() {
		// Serialising again on each call makes a test's edits to ver visible to the next request.
		files.put("/ver.json", new JSONArray().put(ver).toString().getBytes(StandardCharsets.UTF_8));
		return GagaConfig.getSwitch(activity, updateServer, "ver.json");
	}

	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Polls for up to 200 rounds of 25 ms, about 5 seconds, idling the main looper so that
		// runnables posted with runOnUiThread run. A timeout is not a failure; the assertion after
		// the call reports it.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void switchConfigReturnsTenValuesInOrder() throws Exception {
		String[] expected = new String[10];
		for (int i = 0; i < 10; i++) {
			expected[i] = ver.getString(KEYS[i]);
		}
		assertArrayEquals(expected, getSwitch());

		// 可选项缺省时为空字符串，不沿用上一次的值
		ver.remove("welVCode");
		ver.remove("welbgimgUrl");
		expected[8] = expected[9] = "";
		assertArrayEquals(expected, getSwitch());
	}

	@Test
	public void missingRequiredFieldGivesEmptyValues() {
		ver.remove("gamecenterUrl");
		// One missing required key empties all ten slots, not just its own.
		assertArrayEquals(new String[] {"", "", "", "", "", "", "", "", "", ""}, getSwitch());
	}

	@Test
	public void newerVersionDownloadsAndStartsInstaller() throws Exception {
		files.put("/update.apk", APK);
		getSwitch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.contains("Update Sample") && message.contains("1.1"));

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The download runs on its own thread, so the test waits until the installer intent has
		// been posted.
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		Uri uri = intent.getData();
		assertEquals("file", uri.getScheme());
		// The intent carries a file Uri whose path is the saved APK.
		assertArrayEquals(APK, Files.readAllBytes(new File(uri.getPath()).toPath()));
	}

	@Test
	public void sameVersionShowsNoDialog() throws Exception {
		// With verCode set to 1, no dialog is expected, so 1 must not exceed the installed version
		// code.
		ver.put("verCode", "1");
		getSwitch();
		// Runs anything posted to the main thread before checking that no dialog appeared.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void failedDownloadGivesToastAndNoInstaller() throws Exception {
		getSwitch();
		// Nothing is registered for /update.apk, so the server answers 404 and opening the stream
		// throws.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
