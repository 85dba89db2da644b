/*
 * Lists the vehicle's voice recordings and plays one on tap. onCreate creates one MediaPlayer and
 * starts a thread that calls getVoiceFile, which replaces list with the server's entries and binds
 * them to the list view. A row click highlights the row, resets the player and asks
 * getVoiceFileItem for that entry's audio bytes. playAmrVoice writes non-empty bytes to a
 * temporary .amr file, and startPlaying plays it. onDestroy releases the player and sets it to
 * null, which the byte callback checks before playing.
 */
package com.aldetia.personal.monitor;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galravio.api.TrackingRequest;
import com.galravio.application.Resource;
import com.galravio.bean.VoiceFile;
import com.galravio.bean.VoiceFileItem;
import com.galravio.cloud_zhbd.R;
import com.galravio.main.BaseActivity;
import com.galravio.util.ToastUtil;
import com.galravio.widget.ImmersedStatusbarUtils;
import com.aldetia.adapter.VoiceFileAdapter;
import com.aldetia.api.CloudRequest;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_cloud_voice_file)
public class CloudVoiceFileActivity extends BaseActivity implements MediaPlayer.OnCompletionListener {
	/**
	 * The single player shared by every tap; it is null only after onDestroy.
	 */
	private MediaPlayer mediaPlayer;
	Context mContext;
	ListView mListView;
	VoiceFileAdapter mVoiceFileAdapter;
	/**
	 * Replaced by the server's entries in getVoiceFile; rows and fileId lookups index it by
	 * position.
	 */
	List<VoiceFileItem> list = new ArrayList<VoiceFileItem>();
	private LinearLayout linear;// 添加沉浸式

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.init(true, "录音文件", "", null);
		mContext = this;
		mediaPlayer = new MediaPlayer();
		// Each finished playback calls onCompletion below.
		mediaPlayer.setOnCompletionListener(this);
		mListView = findViewById(R.id.activity_cloud_voice_file_list);

		/**
		 * 添加沉浸式
		 */
		linear = findViewById(R.id.activity_cloud_voice_file_linear);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ImmersedStatusbarUtils.initAfterSetContentView(this, linear);
		}

		showProgressBar();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows exist only after getVoiceFile sets the adapter, so mVoiceFileAdapter is set
				// by the time a click arrives.
				mVoiceFileAdapter.setSelectItem(position);
				mVoiceFileAdapter.notifyDataSetInvalidated();
				// reset() stops the file that is playing; startPlaying resets again, because an
				// earlier tap's file may start before this tap's file arrives.
				mediaPlayer.reset();
				getVoiceFileItem(position);
			}
		});

		// 请求录音文件列表
		new Thread(new Runnable() {
			@Override
			public void run() {
				getVoiceFile();
			}
		}).start();
	}

	// 获取录音文件的音频信息
	private void getVoiceFileItem(final int position) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("vehicleId", Resource.cloudVehID + "");
		// The entry's getCrateTime() value is sent as the file id.
		map.put("fileId", list.get(position).getCrateTime());
		String method = "app/App/GetAudioInfo.json";
		CloudRequest.sendRequestByte(mContext, method, map, new TrackingRequest.SuccessResponsByteListener() {

			@Override
			public void onResponseByte(byte[] content) {
				// An empty payload plays nothing and leaves the player in its reset state. A file
				// that arrives after the screen is closed is not played.
				if (content.length > 0 && mediaPlayer != null) {
					playAmrVoice(content);
				}
			}
		}, new TrackingRequest.ErrorResponseListener() {

			@Override
			public void onErrorResponse(String result) {
				// The player stays reset after a failed request, so nothing plays.
				ToastUtil.showShort("获取录音失败");
			}
		});
	}

	// 请求录音文件列表
	private void getVoiceFile() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("vehicleId", Resource.cloudVehID + "");
		String method = "app/App/AudioInfoList.json";
		CloudRequest.sendRecordRequest(mContext, method, map, new TrackingRequest.SuccessResponseListener() {
			@Override
			public void onResponse(String result) {
				try {
					if (new JSONObject(result).optString("flag").equals("1")) {
						Gson gson = new Gson();
						VoiceFile voiceFile = gson.fromJson(result, VoiceFile.class);
						list = voiceFile.getObj();

						// Only flag "1" hides the progress bar here; another flag or a
						// JSONException leaves it showing.
						disMissProgressBar();
						mVoiceFileAdapter = new VoiceFileAdapter(mContext, list);
						mListView.setAdapter(mVoiceFileAdapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new TrackingRequest.ErrorResponseListener() {
			@Override
			public void onErrorResponse(String result) {
				disMissProgressBar();
				ToastUtil.showShort("获取录音列表失败");
			}
		});
	}

	// 播放AMR语音
	private void playAmrVoice(byte[] soundByteArray) {
		File temp;
		try {
			// Each call creates a new, uniquely named file in the external storage root;
			// deleteOnExit only asks for removal when the virtual machine exits normally.
			temp = File.createTempFile("bsjVoice", ".amr", Environment.getExternalStorageDirectory());
			temp.deleteOnExit();
			// The stream is closed before playing, so all bytes are written by the time the player
			// opens the file.
			try (FileOutputStream fos = new FileOutputStream(temp)) {
				fos.write(soundByteArray);
			}
			startPlaying(temp);

		} catch (IOException ex) {
			Log.d("String", "string = " + ex);
			ex.printStackTrace();
		}
	}

	private void startPlaying(File file) {
		try (FileInputStream fis = new FileInputStream(file)) {
			// setDataSource is only valid on an idle MediaPlayer, and reset() returns it to idle.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(fis.getFD());
			// prepare() blocks until the file is ready; an IOException from opening, setDataSource
			// or prepare shows the failure toast.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			ToastUtil.showShort("播放失败");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			// Setting the field to null after release lets a late byte reply see that the screen
			// is gone and skip playing.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		ToastUtil.showShort("播放完毕");
	}
}
