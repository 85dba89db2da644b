package com.galravio.bean;

/** A photo of the vehicle, as the server lists it. */
public class PhotoFileItem {
	private String crateTime;
	private String size;

	public String getCrateTime() {
		return crateTime;
	}

	public String getSize() {
		return size;
	}
}
