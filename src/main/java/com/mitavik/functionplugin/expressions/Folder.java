/*
 * Turns a path under a given parent folder into the id of its deepest folder, creating any folder
 * that is missing. The public getFolderId splits the path with java.nio and visits one name at a
 * time. For each name, the private overload lists the child folders of the current parent and
 * returns the id of a match. If none matches, it falls back to createFolder. Each id returned
 * becomes the parent for the next name, so folders that already exist are reused and only the
 * missing tail of the path is created.
 */
package com.mitavik.functionplugin.expressions;

import com.appiancorp.suiteapi.common.exceptions.InvalidFolderException;
import com.appiancorp.suiteapi.common.exceptions.PrivilegeException;
import com.appiancorp.suiteapi.common.exceptions.StorageLimitException;
import com.appiancorp.suiteapi.content.Content;
import com.appiancorp.suiteapi.content.ContentConstants;
import com.appiancorp.suiteapi.content.ContentFilter;
import com.appiancorp.suiteapi.content.ContentService;
import com.appiancorp.suiteapi.content.exceptions.ContentExpiredException;
import com.appiancorp.suiteapi.content.exceptions.DuplicateUuidException;
import com.appiancorp.suiteapi.content.exceptions.InsufficientNameUniquenessException;
import com.appiancorp.suiteapi.content.exceptions.InvalidContentException;
import com.appiancorp.suiteapi.content.exceptions.InvalidTypeMaskException;
import com.appiancorp.suiteapi.content.exceptions.NotLockOwnerException;
import com.appiancorp.suiteapi.content.exceptions.PendingApprovalException;
import com.appiancorp.suiteapi.knowledge.KnowledgeFolder;

import java.nio.file.Path;
import java.nio.file.Paths;

public class Folder {
	public static long getFolderId(ContentService service, long parentId, String repositoryPath) throws PrivilegeException,
			InvalidContentException, StorageLimitException, InsufficientNameUniquenessException, DuplicateUuidException,
			InvalidFolderException, NumberFormatException, InvalidTypeMaskException, NotLockOwnerException,
			PendingApprovalException, ContentExpiredException {
		// The walk starts at the caller's folder; the path is always read relative to it.
		long currentFolder = parentId;
		// Paths.get uses the host file system's separators, so on a Unix-like host "a/b/c" gives
		// three names and three lookups, and a leading slash adds no empty name.
		Path path = Paths.get(repositoryPath);
		for (int i = 0; i < path.getNameCount(); i++)
			currentFolder = getFolderId(service, currentFolder, path.getName(i));
		return currentFolder;
	}

	private static long getFolderId(ContentService service, long parent, Path path) throws PrivilegeException,
			InvalidContentException, StorageLimitException, InsufficientNameUniquenessException, DuplicateUuidException,
			InvalidFolderException, NumberFormatException, InvalidTypeMaskException {
		// Only folders directly under the parent are searched, so each level of the path needs its
		// own lookup.
		Content[] folders = service.getChildren(parent, ContentFilter.FOLDERS, 0);
		// Names are compared with equals, so matching is exact and case-sensitive, and the first
		// match in the returned order wins.
		for (int i = 0; i < folders.length; i++)
			if (folders[i].getName().equals(path.toString()))
				return folders[i].getId();
		// Reached only when no child folder matches, so a folder is never created next to an
		// existing one of the same name by this walk.
		return createFolder(service, parent, path.toString());
	}

	private static long createFolder(ContentService service, long parent, String name) throws PrivilegeException,
			InvalidContentException, StorageLimitException, InsufficientNameUniquenessException, DuplicateUuidException {
		KnowledgeFolder folder = new KnowledgeFolder();
		folder.setParent(parent);
		folder.setName(name);
		// The id returned by create becomes the parent for the next path name in the caller's
		// loop.
		return service.create(folder, ContentConstants.UNIQUE_NONE);
	}
}
