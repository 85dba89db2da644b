package com.galravio.bean;

/** A photo with its bytes; photos sort by their time. */
public class PhotoFileList implements Comparable<PhotoFileList> {
	private String crateTime;
	private String size;
	private byte[] imgUrl;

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

	public byte[] getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(byte[] imgUrl) {
		this.imgUrl = imgUrl;
	}

	@Override
	public int compareTo(PhotoFileList another) {
		return crateTime.compareTo(another.crateTime);
	}
}
