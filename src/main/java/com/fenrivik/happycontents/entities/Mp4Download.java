/*
 * Plain bean with a getter and setter for each field of one download record.
 */
package com.fenrivik.happycontents.entities;

/**
 * A row of Mp4DownLoadDBAction: where a video's mp4 is kept and how much of it has arrived.
 */
public class Mp4Download {

	private String id;
	private String url;
	private String filePath;
	/**
	 * Bytes the full file should have.
	 */
	private long fileLength;
	/**
	 * Bytes written so far. When this equals fileLength, the download is finished, which is what
	 * the play activity checks before playing from disk.
	 */
	private long dataLoadIndex;
	private long moovLoadIndex;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public long getDataLoadIndex() {
		return dataLoadIndex;
	}

	public void setDataLoadIndex(long dataLoadIndex) {
		this.dataLoadIndex = dataLoadIndex;
	}

	public long getMoovLoadIndex() {
		return moovLoadIndex;
	}

	public void setMoovLoadIndex(long moovLoadIndex) {
		this.moovLoadIndex = moovLoadIndex;
	}
}
