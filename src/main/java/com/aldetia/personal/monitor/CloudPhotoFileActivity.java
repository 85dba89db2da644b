/*
 * Lists the photos stored for the vehicle in Resource.cloudVehID and shows one enlarged on tap.
 * onCreate shows the progress bar and starts a thread that calls getPhotoFile. That method
 * replaces list with the server's entries and sends one byte request per index through
 * getPhotoFileItem. Every reply, success or error, reaches showImageView, which keeps only
 * non-empty images in imgList and counts replies in answered. When the count equals list.size(),
 * imgList is sorted and bound to the list view, and row clicks then index imgList.
 */
package com.aldetia.personal.monitor;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galravio.api.TrackingRequest;
import com.galravio.application.Resource;
import com.galravio.bean.PhotoFile;
import com.galravio.bean.PhotoFileItem;
import com.galravio.bean.PhotoFileList;
import com.galravio.cloud_zhbd.R;
import com.galravio.main.BaseActivity;
import com.galravio.util.ToastUtil;
import com.galravio.widget.ImmersedStatusbarUtils;
import com.aldetia.adapter.PhotoFileAdapter;
import com.aldetia.api.CloudRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_cloud_photo_file)
public class CloudPhotoFileActivity extends BaseActivity {
	Context mContext;
	Dialog mImageDialog;
	ListView mListView;
	private LinearLayout linear;// 添加沉浸式

	PhotoFileAdapter mPhotoFileAdapter;
	/**
	 * Server entries in server order; the fileId lookup and showImageView read it by the index
	 * each request was sent with.
	 */
	List<PhotoFileItem> list = new ArrayList<PhotoFileItem>();
	/**
	 * Only images that arrived non-empty, so it can be shorter than list; the adapter shows this
	 * list, so a row position indexes it.
	 */
	List<PhotoFileList> imgList = new ArrayList<PhotoFileList>();
	/**
	 * Replies counted so far, success or error, starting at 0; the list is shown when it reaches
	 * list.size().
	 */
	int answered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.init(true, "照片列表", "", null);
		mContext = this;

		mListView = findViewById(R.id.activity_cloud_photo_file_list);

		/**
		 * 添加沉浸式
		 */
		linear = findViewById(R.id.activity_cloud_photo_file_linear);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ImmersedStatusbarUtils.initAfterSetContentView(this, linear);
		}

		// Hidden once every item has answered, when the server list is empty, or when the list
		// request fails.
		showProgressBar();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				showDialogImage(position);
			}
		});

		// 获取照片文件列表
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The list request starts from a new thread rather than directly inside onCreate.
				getPhotoFile();
			}
		}).start();
	}

	/**
	 * A new dialog is built on each tap and kept in mImageDialog.
	 */
	private void showDialogImage(int position) {
		// 加载对话框
		mImageDialog = new Dialog(mContext, R.style.edit_AlertDialog_style);
		mImageDialog.setContentView(R.layout.dialog_show_image);
		ImageView imageView = mImageDialog
				.findViewById(R.id.iv_big_image);
		// Glide decodes the downloaded image bytes directly.
		Glide.with(mContext).load(imgList.get(position).getImgBytes()).into(imageView);
		mImageDialog.setCanceledOnTouchOutside(true);
		Window w = mImageDialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// Offsets the window 0 horizontally and 40 vertically; the changed attributes are handed
		// to the dialog before show().
		lp.x = 0;
		lp.y = 40;
		mImageDialog.onWindowAttributesChanged(lp);
		mImageDialog.show();
	}

	// 获取照片文件的图片信息
	private void getPhotoFileItem(final int position) {
		Log.d("tagssssss",position+"");
		Map<String, String> map = new HashMap<String, String>();
		map.put("vehicleId", Resource.cloudVehID + "");
		map.put("fileId", list.get(position).getCrateTime());

		String method = "app/App/GetImgFileStream.json";
		CloudRequest.sendRequestByte(mContext, method, map, new TrackingRequest.SuccessResponsByteListener() {

			@Override
			public void onResponseByte(byte[] content) {
				// An empty payload adds nothing to imgList, but the item still counts as answered.
				showImageView(position, content);
			}
		}, new TrackingRequest.ErrorResponseListener() {

			@Override
			public void onErrorResponse(String result) {
				// An error is turned into an empty payload so the reply still counts; without it
				// one failure would keep answered below list.size() and the list would never
				// appear.
				showImageView(position, new byte[0]);
			}
		});
	}

	// 展示照片
	private void showImageView(int position, byte[] imgByteArray) {
		if (imgByteArray.length > 0) {
			PhotoFileList photoFileList = new PhotoFileList();
			photoFileList.setCrateTime(list.get(position).getCrateTime());
			photoFileList.setSize(list.get(position).getSize());
			photoFileList.setImgBytes(imgByteArray);
			imgList.add(photoFileList);
		}

		// 全部照片加载完成后才关闭进度条并显示列表
		if (++answered == list.size()) {
			// Example: three entries with the second failing: answered reaches 1, 2, 3, imgList
			// holds two images, and the adapter gets two rows. Sorting uses PhotoFileList's own
			// ordering, since replies can arrive in any order.
			Collections.sort(imgList);
			disMissProgressBar();
			mPhotoFileAdapter = new PhotoFileAdapter(mContext, imgList);
			mListView.setAdapter(mPhotoFileAdapter);
		}
	}

	// 获取照片文件列表
	private void getPhotoFile() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("vehicleId", Resource.cloudVehID + "");
		String method = "app/App/ImgFileInfoList.json";
		CloudRequest.sendRecordRequest(mContext, method, map, new TrackingRequest.SuccessResponseListener() {
			@Override
			public void onResponse(String result) {
				try {
					// Only flag "1" is handled; another flag or a JSONException leaves the
					// progress bar showing and no adapter set.
					if (new JSONObject(result).optString("flag").equals("1")) {
						Gson gson = new Gson();
						PhotoFile photoFile = gson.fromJson(result, PhotoFile.class);
						// The server list replaces the field, and one byte request is sent per
						// index. getPhotoFileItem reads back into this same list by that index.
						// An empty list has no item to answer, so it is shown at once.
						list = photoFile.getList();
						for (int i = 0; i < list.size(); i++) {
							getPhotoFileItem(i);
						}
						if (list.isEmpty()) {
							disMissProgressBar();
							mPhotoFileAdapter = new PhotoFileAdapter(mContext, imgList);
							mListView.setAdapter(mPhotoFileAdapter);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new TrackingRequest.ErrorResponseListener() {
			@Override
			public void onErrorResponse(String result) {
				disMissProgressBar();
				ToastUtil.showShort("获取照片列表失败");
			}
		});
	}
}
