/*
 * Carries a photo's time, size and image bytes for display.
 */
package com.galravio.bean;

/** A photo with its bytes; photos sort by their time. */
public class PhotoFileList implements Comparable<PhotoFileList> {
	private String crateTime;
	private String size;
	private byte[] imgBytes;

	public String getCrateTime() {
		return crateTime;
	}

	public void setCrateTime(String crateTime) {
		this.crateTime = crateTime;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public byte[] getImgBytes() {
		return imgBytes;
	}

	public void setImgBytes(byte[] imgBytes) {
		this.imgBytes = imgBytes;
	}

	@Override
	public int compareTo(PhotoFileList another) {
		// Compares time strings character by character, so the order is chronological only when
		// all times share one zero-padded format such as yyyy-MM-dd HH:mm:ss.
		return crateTime.compareTo(another.crateTime);
	}
}
