/*
 * Holds the photo list parsed from the server answer, returned as stored.
 */
package com.galravio.bean;

import java.util.List;

/** The answer of app/App/ImgFileInfoList.json. */
public class PhotoFile {
	private List<PhotoFileItem> list;

	public List<PhotoFileItem> getList() {
		return list;
	}
}
