/*
 * Exposes an Appian expression function that takes a JSON upload request, finds or creates the
 * target folder path, and stores each Base64 payload as a document there. It returns JSON carrying
 * the folder id. uploadDocument puts the caller's ContentService into the _service field, which
 * every helper reads, so the field must be set before rawUploadDocument runs. Each file name is
 * looked up in the target folder. A match gets a new version whose bytes are written straight to
 * the version's internal file; otherwise a new document is uploaded. Exceptions from the content
 * service, JSON parsing and IO reach the caller unchanged.
 */
package com.mitavik.functionplugin.expressions;

import com.appiancorp.services.ServiceContext;
import com.appiancorp.suiteapi.common.ServiceLocator;
import com.appiancorp.suiteapi.common.exceptions.InvalidFolderException;
import com.appiancorp.suiteapi.common.exceptions.InvalidVersionException;
import com.appiancorp.suiteapi.common.exceptions.PrivilegeException;
import com.appiancorp.suiteapi.common.exceptions.StorageLimitException;
import com.appiancorp.suiteapi.content.Approval;
import com.appiancorp.suiteapi.content.Content;
import com.appiancorp.suiteapi.content.ContentConstants;
import com.appiancorp.suiteapi.content.ContentFilter;
import com.appiancorp.suiteapi.content.ContentOutputStream;
import com.appiancorp.suiteapi.content.ContentService;
import com.appiancorp.suiteapi.content.exceptions.ContentExpiredException;
import com.appiancorp.suiteapi.content.exceptions.DuplicateUuidException;
import com.appiancorp.suiteapi.content.exceptions.InsufficientNameUniquenessException;
import com.appiancorp.suiteapi.content.exceptions.InvalidContentException;
import com.appiancorp.suiteapi.content.exceptions.InvalidTypeMaskException;
import com.appiancorp.suiteapi.content.exceptions.NotLockOwnerException;
import com.appiancorp.suiteapi.content.exceptions.PendingApprovalException;
import com.appiancorp.suiteapi.expression.annotations.Category;
import com.appiancorp.suiteapi.expression.annotations.Function;
import com.appiancorp.suiteapi.expression.annotations.Parameter;
import com.appiancorp.suiteapi.knowledge.Document;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.apache.commons.io.IOUtils;

@Category("invoiceDocumentCategory")
public class InvoiceDocument {
	/**
	 * Instance state shared by all helpers and replaced on every uploadDocument call.
	 */
	private ContentService _service;
	
  @Function
  public String uploadDocument(ServiceContext sc, @Parameter String query)
	 throws PrivilegeException, InvalidContentException, StorageLimitException, InsufficientNameUniquenessException, DuplicateUuidException, InvalidFolderException, NumberFormatException, InvalidTypeMaskException, InvalidVersionException, NotLockOwnerException, PendingApprovalException, ContentExpiredException, IOException {
    _service = ServiceLocator.getContentService(sc);
    
    return rawUploadDocument(query);
  }
  
  private String rawUploadDocument(String query)
   throws PrivilegeException, InvalidContentException, StorageLimitException, InsufficientNameUniquenessException, DuplicateUuidException, InvalidFolderException, NumberFormatException, InvalidTypeMaskException, NotLockOwnerException, PendingApprovalException, ContentExpiredException, InvalidVersionException, IOException {
  	DocumentCreatingQuery queryObj = getDocumentCreatingQueryObject(query);
  	// Repository is a boxed Long that is unboxed here, so a request without it throws
  	// NullPointerException; ParentFolder is resolved relative to that folder.
  	long folderId = Folder.getFolderId(_service, queryObj.Repository, queryObj.ParentFolder);
    createDocument(queryObj, folderId);
    
    // Only FolderId is set. Gson leaves out null fields by default, so the result looks like
    // {"FolderId":"123","IsNew":false}.
    return getDocumentInfo(folderId);
  }
  
  private DocumentCreatingQuery getDocumentCreatingQueryObject(String query) {
  	return new Gson().fromJson(query, DocumentCreatingQuery.class);
  }
  
  private String getDocumentInfo(long folderId) {
  	DocumentInfo documentInfo = new DocumentInfo();
  	documentInfo.FolderId = Long.toString(folderId);
  	return new Gson().toJson(documentInfo);
  }
  
  private void createDocument(DocumentCreatingQuery query, long folderId)
   throws PrivilegeException, InvalidContentException, StorageLimitException, InsufficientNameUniquenessException, DuplicateUuidException, IOException, InvalidVersionException, InvalidTypeMaskException, NotLockOwnerException, PendingApprovalException, ContentExpiredException {
    // The folder is listed once, before any uploads, so lookups only see documents that existed
    // when the call began.
    Content[] documents = _service.getChildren(folderId, ContentFilter.DOCUMENTS, 0);
  	
  	// A null Content list throws NullPointerException; an empty one creates nothing and still
  	// returns the folder JSON.
  	for (int iContent = 0; iContent < query.Content.size(); iContent++) {
  		String fileName = null;
  		// The first file takes Name as it is, and later ones add their 1-based position: Name
  		// "inv" with three contents gives "inv", "inv2" and "inv3".
  		if (iContent == 0) fileName = query.Name;
  		else fileName = query.Name + Integer.toString(iContent + 1);
  		
  		Long documentId = findDocument(documents, fileName);
  		// The sentinel 0 from findDocument chooses between adding a version and creating a new
  		// document.
  		if (documentId != 0)
  			createNewVersionDocument(documentId, query.Content.get(iContent));
  		else createNewDocument(fileName, folderId, query.Content.get(iContent));
  	}
  }
  
  // Returns 0 when no document with the given name exists
  private Long findDocument(Content[] documents, String fileName) {
  	for (int iDocument = 0; iDocument < documents.length; iDocument++)
  		if (documents[iDocument].getName().equals(fileName)) return documents[iDocument].getId();
  	
  	return 0L;
  }
  
  private void createNewVersionDocument(Long documentId, FileContent content)
  throws FileNotFoundException, IOException, PrivilegeException, InvalidContentException, InvalidVersionException, NotLockOwnerException, PendingApprovalException, ContentExpiredException, StorageLimitException, InsufficientNameUniquenessException {
  	// The current version is used as the template for the new version.
  	Content document = _service.getVersion(documentId, ContentConstants.VERSION_CURRENT);
  	
  	((Document)document).setFileSystemId(ContentConstants.ALLOCATE_FSID);
  	
  	// The first id in the approval is taken as the new version's content id, and its file is
  	// written below.
  	Approval approval = _service.createVersion(document, 1);
  	Long newVersionContentId = approval.getId()[0];
  	// Bytes are written straight to this internal path instead of going through an upload stream,
  	// and only Data from the content is used.
  	String filePath = _service.getInternalFilename(newVersionContentId);
  	
  	File parentDir = new File(filePath).getAbsoluteFile().getParentFile();
  	// Creates missing parent directories so that opening the FileOutputStream does not fail with
  	// FileNotFoundException.
  	if (!parentDir.exists())
  		parentDir.mkdirs();
  	
  	try (FileOutputStream output = new FileOutputStream(filePath)) {
  		IOUtils.copy(new ByteArrayInputStream(getContentByte(content.Data)), output);
  	}
  	
  	// This must follow the write, which the closed try block has finished, so the stored size
  	// matches the bytes just written.
  	_service.setSizeOfDocumentVersion(newVersionContentId);
  }
  
  private void createNewDocument(String fileName, long folderId, FileContent content)
  throws PrivilegeException, InvalidContentException, StorageLimitException, InsufficientNameUniquenessException, DuplicateUuidException, IOException {
  	Document document = new Document();
    document.setName(fileName);
  	document.setExtension(content.Extension);
    document.setParent(folderId);
          
    // The document's bytes go through the returned stream, which is closed once they are written
    // or writing fails.
    try (ContentOutputStream stream = _service.upload(document, ContentConstants.UNIQUE_NONE)) {
    	// The whole decoded payload is written in a single call.
    	stream.write(getContentByte(content.Data));
    }
  }
  
  private byte[] getContentByte(String content) {
  	// Uses the basic Base64 decoder, so line breaks or URL-safe characters throw
  	// IllegalArgumentException; every 4 input characters give up to 3 bytes.
  	return Base64.getDecoder().decode(content);
  }
}
