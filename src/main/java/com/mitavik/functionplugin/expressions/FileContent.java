/*
 * Holds one file's extension and its Base64-encoded bytes as text.
 */
package com.mitavik.functionplugin.expressions;

public class FileContent {
	public String Extension;
	public String Data;
}
