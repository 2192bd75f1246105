package com.torretix.products.gateway.filetransfer;

import com.torretix.products.gateway.util.AttachmentList;
import com.torretix.products.gateway.util.FileType;

/**
 * Transfers the attachments of a message from a file server into the message's temporary
 * folder.
 */

public interface FileTransferHandler {

    public void connect() throws FileTransferException;

    public void disconnect() throws FileTransferException;

    public void transferFiles(AttachmentList attachmentList,
            String msgTempDir, String fileLocation);

    public void downloadFile(String remoteFileName, String localFileName,
            FileType fileType, boolean deleteOnSuccess) throws FileTransferException;
}
