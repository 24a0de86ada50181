// Stand-in for the Appian SDK (see README).
package com.appiancorp.suiteapi.knowledge;

import com.appiancorp.suiteapi.content.Content;

public class Document extends Content {
	private String extension;
	private int fileSystemId;

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public int getFileSystemId() {
		return fileSystemId;
	}

	public void setFileSystemId(int fileSystemId) {
		this.fileSystemId = fileSystemId;
	}
}
