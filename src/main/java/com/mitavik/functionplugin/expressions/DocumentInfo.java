/*
 * Plain data record that InvoiceDocument fills and serializes to JSON as its result.
 */
package com.mitavik.functionplugin.expressions;

public class DocumentInfo {
	public String FolderId;
	public String Path;
	public String Url;
	public Long Id;
	public boolean IsNew;
}
