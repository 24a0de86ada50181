/*
 * Pairs a boxed folder id with a boolean flag, with no behavior.
 */
package com.mitavik.functionplugin.expressions;

public class FolderInfo {
	public Long Id;
	public boolean IsNew;
}
