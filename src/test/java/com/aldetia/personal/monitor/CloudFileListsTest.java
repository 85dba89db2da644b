/*
 * Drives the cloud photo and voice file screens against the local tracking server. Each screen
 * reads its vehicle from Resource.cloudVehID, so that is set before the activity is built. The
 * test then waits with Await.until, which idles the main looper until the adapter is set. It lays
 * the list out so rows exist and checks the rows, the large-image dialog and the audio files
 * written to external storage.
 */
package com.aldetia.personal.monitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galravio.Await;
import com.galravio.application.Resource;
import com.galravio.cloud_zhbd.R;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import tracking.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class CloudFileListsTest {

	@Before
	public void setUp() throws Exception {
		// Started before every test because each screen asks this server for its file list while
		// it is being created.
		TrackingServer.start();
	}

	/**
	 * A ListView builds no child rows until it is measured and laid out, so getChildAt returns
	 * null before this call; a 480 by 800 box is tall enough for the rows the tests read.
	 */
	private static ListView shown(ListView list) {
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		return list;
	}

	/** Opens a vehicle's photo list and waits until it shows, with its progress bar closed. */
	private static ListView photos(long vehicleId) throws Exception {
		// Set before setupActivity, because the list the helper waits for is this vehicle's list.
		Resource.cloudVehID = vehicleId;
		CloudPhotoFileActivity activity = Robolectric.setupActivity(CloudPhotoFileActivity.class);
		// Taken right after setup, so the check below covers the progress dialog shown while
		// loading and not some later dialog.
		Dialog progress = ShadowDialog.getLatestDialog();
		ListView list = activity.findViewById(R.id.activity_cloud_photo_file_list);
		Await.until(() -> list.getAdapter() != null);
		// The progress dialog must already be closed once the adapter is set.
		assertFalse(progress.isShowing());
		return list;
	}

	@Test
	public void photosShowSortedAndLargeLeavingOutAnEmptyOne() throws Exception {
		// The test's name says vehicle 1001 also has an empty file on the server; the screen
		// leaves it out, so the adapter holds two rows.
		ListView list = photos(1001);
		assertEquals(2, list.getAdapter().getCount());
		shown(list);
		assertEquals("2024-04-30 08:30:00", ((TextView) list.getChildAt(0).findViewById(R.id.item_photo_file_time)).getText().toString());
		// The first row's file size as the screen formats it, in KB with one decimal.
		assertEquals("0.1KB", ((TextView) list.getChildAt(0).findViewById(R.id.item_photo_file_size)).getText().toString());
		ImageView thumbnail = list.getChildAt(1).findViewById(R.id.item_photo_file_image);
		// The thumbnail loads in the background, so the tap waits until it has a drawable.
		Await.until(() -> thumbnail.getDrawable() != null);
		list.performItemClick(list.getChildAt(1), 1, 1);
		// The tap opens a dialog with the large image, found through the newest dialog; that image
		// also loads in the background.
		ImageView large = ShadowDialog.getLatestDialog().findViewById(R.id.iv_big_image);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Await.until(() -> large.getDrawable() != null);
	}

	@Test
	public void vehicleWithoutPhotosShowsAnEmptyList() throws Exception {
		assertEquals(0, photos(1003).getAdapter().getCount());
	}

	@Test
	public void voiceFilePlaysFromATemporaryAmrFile() throws Exception {
		// As on a device, a call in the wrong state throws.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		// A one-element array lets the lambda count calls; each call is one data source handed to
		// a player.
		int[] loaded = { 0 };
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
			loaded[0]++;
			// Every source reports 1000 ms of media and no preparation delay.
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		Resource.cloudVehID = 1002;
		ActivityController<CloudVoiceFileActivity> controller = Robolectric.buildActivity(CloudVoiceFileActivity.class).setup();
		CloudVoiceFileActivity activity = controller.get();
		ListView list = activity.findViewById(R.id.activity_cloud_voice_file_list);
		Await.until(() -> list.getAdapter() != null);
		shown(list);
		// Each voice row is itself a TextView holding the recording time.
		assertEquals("2024-05-01 12:00:00", ((TextView) list.getChildAt(1)).getText().toString());
		list.performItemClick(list.getChildAt(1), 1, 1);
		File folder = Environment.getExternalStorageDirectory();
		FilenameFilter amr = (dir, name) -> name.endsWith(".amr");
		// The tapped recording is downloaded to an .amr file in external storage before it plays;
		// this waits for the first such file.
		Await.until(() -> folder.list(amr).length > 0);
		File played = folder.listFiles(amr)[0];
		// The played file must match the server's copy byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/1002/audio/20240501120000.amr")), Files.readAllBytes(played.toPath()));
		// A fresh view for position 1 must carry the selected colour, so the adapter itself marks
		// the playing row.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(activity.getColor(R.color.row_selected), ((ColorDrawable) row.getBackground()).getColor());
		// Moving the looper 2 s ahead passes the 1000 ms duration given above, so playback
		// completes and the finished toast shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("播放完毕", ShadowToast.getTextOfLatestToast());
		// Two quick taps: each file is loaded when it arrives, and one that arrives after the
		// screen is closed is not.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 1);
		// One file from the first tap plus one for each quick tap gives three.
		Await.until(() -> folder.list(amr).length == 3);
		// Three sources were loaded, one for each file that arrived while the screen was open.
		assertEquals(3, loaded[0]);
		list.performItemClick(null, 0, 0);
		controller.destroy();
		// Waits 1500 ms of wall time, still idling the looper, so the answer to the last tap can
		// come back after destroy.
		long end = System.currentTimeMillis() + 1500;
		Await.until(() -> System.currentTimeMillis() > end);
		// Still three files: the answer that came after destroy wrote no new file.
		assertEquals(3, folder.list(amr).length);
	}
}
