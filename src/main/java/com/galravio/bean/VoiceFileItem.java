package com.galravio.bean;

/** A recording of the vehicle, as the server lists it. */
public class VoiceFileItem {
	private String crateTime;

	public String getCrateTime() {
		return crateTime;
	}
}
