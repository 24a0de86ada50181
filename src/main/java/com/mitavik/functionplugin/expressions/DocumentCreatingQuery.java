/*
 * Gson target for the upload request JSON: name, file contents, folder path and root folder id.
 */
package com.mitavik.functionplugin.expressions;

import java.util.List;

public class DocumentCreatingQuery {
	public String Name;
	public List<FileContent> Content;
	public String ParentFolder;
	public Long Repository;
}
