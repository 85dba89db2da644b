package com.galravio.bean;

import java.util.List;

/** The answer of app/App/AudioInfoList.json. */
public class VoiceFile {
	private List<VoiceFileItem> obj;

	public List<VoiceFileItem> getObj() {
		return obj;
	}
}
