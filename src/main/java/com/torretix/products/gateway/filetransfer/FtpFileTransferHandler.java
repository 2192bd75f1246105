/*
 * Downloads a list of attachments from one FTP server into a local message directory through a
 * JSCAPE Ftp client. The constructor builds the client, registers listeners and applies any proxy
 * settings. Downloads use the connection opened by connect() and closed by disconnect().
 * transferFiles walks the list, downloadAttachment builds the remote and local paths and checks
 * that the local one stays under msgTempDir, and downloadFile sets the transfer mode, streams the
 * file to disk and can delete the remote copy. A failure on one attachment is logged and audited
 * under the event id, and the loop moves on to the next.
 */
package com.torretix.products.gateway.filetransfer;

import com.torretix.products.gateway.util.Attachment;
import com.torretix.products.gateway.util.AttachmentList;
import com.torretix.products.gateway.util.FileType;
import com.torretix.products.gateway.util.LoggerUtil;
import com.torretix.products.util.uuid.Uuid;
import com.jscape.inet.ftp.Ftp;
import com.jscape.inet.ftp.FtpChangeDirEvent;
import com.jscape.inet.ftp.FtpCommandEvent;
import com.jscape.inet.ftp.FtpConnectedEvent;
import com.jscape.inet.ftp.FtpConnectionLostEvent;
import com.jscape.inet.ftp.FtpCreateDirEvent;
import com.jscape.inet.ftp.FtpDeleteDirEvent;
import com.jscape.inet.ftp.FtpDeleteFileEvent;
import com.jscape.inet.ftp.FtpDisconnectedEvent;
import com.jscape.inet.ftp.FtpDownloadEvent;
import com.jscape.inet.ftp.FtpException;
import com.jscape.inet.ftp.FtpListener;
import com.jscape.inet.ftp.FtpListingEvent;
import com.jscape.inet.ftp.FtpProgressEvent;
import com.jscape.inet.ftp.FtpRenameFileEvent;
import com.jscape.inet.ftp.FtpResponseEvent;
import com.jscape.inet.ftp.FtpUploadEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Class responsible for downloading the attachments of FTP servers.
 * 
 */

public class FtpFileTransferHandler implements FileTransferHandler, FtpListener{
    
    /**
     * Receives routine progress and listener output; per-file failures are also written here with
     * their stack trace.
     */
    private static Logger debugLogger 
        = LoggerUtil.getDebugLogger(
                    FtpFileTransferHandler.class);
    
    /**
     * Receives only per-file download failures, tagged with eventId through LoggerUtil.audit.
     */
    private static Logger auditLogger 
        = LoggerUtil.getAuditLogger(
                FtpFileTransferHandler.class);
    
    /**
     * The transaction id as text; String.valueOf turns a null transactionId into "null" rather
     * than failing.
     */
    private String eventId;
    
    /**
     * Never null after construction, because a null argument is replaced by an empty map.
     */
    private HashMap otherParams;
    
    private Ftp ftpClient;
    
    public FtpFileTransferHandler(String ftpServer,String userName,
            String password,String proxyServer,int proxyPortNum, String proxyUserName,
            String proxyPassword,Uuid transactionId, HashMap otherParams) {
        
        ftpClient = new Ftp(ftpServer,userName,password);
        // Data is moved in blocks of 10240 bytes.
        ftpClient.setBlockTransferSize(10240);
        // The client reports its events to a Log4jFtpListener and to this class's own FtpListener
        // methods, which log them to the debug logger.
        ftpClient.addFtpListener(new Log4jFtpListener(debugLogger));
        ftpClient.addFtpListener(this);
        // A proxy is applied only for a non-empty host, so an empty string means a direct
        // connection; proxy credentials are set only in that case too.
        if (proxyServer != null && proxyServer.length() > 0) {
            setProxyHost(proxyServer, proxyPortNum);
            setProxyAuthentication(proxyUserName, proxyPassword);
        }
        
        this.eventId = String.valueOf(transactionId);
        if (otherParams == null) {
            this.otherParams = new HashMap();
        }
        else {
            this.otherParams = otherParams;
        }
    }

    public void connect() throws FileTransferException {
        
        try {
            debugLogger.debug(
                    "Connecting to the ftp server "
                    + ftpClient.getHostname() 
                    + " for transfering files for event "
                    + eventId);
            
            // Only FtpException is wrapped here; unchecked exceptions from the client pass through
            // unchanged.
            ftpClient.connect();
        }
        catch (FtpException ftpException) {
            throw new FileTransferException(ftpException);
        }
    }

    public void disconnect() throws FileTransferException {
    
        try {
            debugLogger.debug( "Disconnecting from Ftp Server "
                    + ftpClient.getHostname() 
                    + " after transfering files for event "
                    + eventId);
            // Catches any Exception, not only FtpException, so every failure reaches the caller as
            // FileTransferException.
            ftpClient.disconnect();
        }
        catch (Exception e) {
           throw new FileTransferException(e);
        }
    }

    /*
     * @see com.torretix.products.gateway.filetransfer.FileTransferHandler#transferFiles(com.torretix.products.gateway.util.AttachmentList, java.lang.String, java.lang.String)
     */
    public void transferFiles(AttachmentList attachmentList,
            String msgTempDir, String fileLocation) {
        
        debugLogger.info("Transferring files using FTP started");
        
        Attachment attachment = null;
        
        // Each download has its own try, so one failed attachment does not stop the rest of the
        // list.
        for (int fileCount = 0; fileCount < attachmentList.size(); fileCount++) {
            
            try {
                attachment = attachmentList.getAttachment(fileCount);
                downloadAttachment(attachment,msgTempDir,fileLocation);
            } catch (FileTransferException fileTransferException) {                
                // attachment still holds the item fetched in this iteration, so the message names
                // the file that failed.
                String exceptionMessage = new StringBuffer()
                	.append("Download failed for file ")
                	.append(attachment.getFilePath())
                	.append(". Continuing with remaining files.").toString();
                debugLogger.error(exceptionMessage,fileTransferException);
                LoggerUtil.audit(
                        auditLogger,
                        this.eventId, 
                        Level.ERROR,
                        exceptionMessage);
            }
        }
        
        debugLogger.debug("Transferring files using FTP finished");
    }

    private void downloadAttachment(Attachment attachment, String msgTempDir,
            String fileLocation) throws FileTransferException {
        
        String filePath = attachment.getFilePath();
        
        
        // The remote path always uses "/", while the local path uses the platform separator. For
        // msgTempDir "/tmp/m", fileLocation "in" and filePath "a.txt", the result is remote
        // "in/a.txt" and local "/tmp/m/in/a.txt" on Unix.
        String remoteFileName = new StringBuffer()
        	.append(fileLocation)
        	.append("/")
        	.append(filePath).toString();
        String localFileName = new StringBuffer()
        	.append(msgTempDir)
        	.append(File.separator)
        	.append(fileLocation)
        	.append(File.separator)
        	.append(filePath).toString();
        
        try {
            // The check runs before any local file is opened. For example, filePath "../../x"
            // gives "/tmp/m/in/../../x", which resolves to "/tmp/x", lies outside "/tmp/m" and is
            // rejected.
            if (!isInsideDirectory(msgTempDir, localFileName)) {
                throw new FileTransferException(
                        new StringBuffer()
                            .append("Local file ")
                            .append(localFileName)
                            .append(" is outside the directory ")
                            .append(msgTempDir).toString(),
                        new IOException("Invalid local file path"));
            }
        }
        catch (IOException ioException) {
            // An IOException from resolving canonical paths becomes a per-file failure, which
            // transferFiles logs before continuing.
            throw new FileTransferException(ioException);
        }
        
        downloadFile(remoteFileName,localFileName,
                     attachment.getFileTransferMode(),
                     attachment.getToBeDeleted());
    }

    private static boolean isInsideDirectory(String baseDir, String fileName)
            throws IOException {
        // Canonicalising resolves "." and ".." segments and drops the appended trailing separator.
        String base = new File(baseDir + File.separator).getCanonicalPath();
        String target = new File(fileName).getCanonicalPath();
        // Requiring a trailing separator keeps a sibling such as "/tmp/m2/x" from matching the
        // base "/tmp/m".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        // A target equal to the base directory itself also counts as inside.
        return target.equals(base) || target.startsWith(prefix);
    }

    /*
     * @see com.torretix.products.gateway.filetransfer.FileTransferHandler#downloadFile(java.lang.String, java.lang.String, com.torretix.products.gateway.util.FileType, boolean)
     */
    public void downloadFile(String remoteFileName, String localFileName, FileType fileType, boolean deleteOnSuccess) throws FileTransferException {
        
        
        debugLogger.info("Downloading file "
                + remoteFileName
                + " from server "
                + ftpClient.getHostname()
                + " to "
                + localFileName
                + " Started");
        
        OutputStream output = null;
        try {
                    
            // Any type other than ASCII uses binary mode. A null fileType throws inside the try
            // and is wrapped like any other download failure.
            if (fileType.equals(FileType.ASCII)) {
                ftpClient.setAscii();
            }
            else {
                ftpClient.setBinary();
            }
            
            // Creates or truncates the local file; a missing parent directory makes this throw,
            // and the failure is wrapped below.
            output = new FileOutputStream(localFileName);
            
            ftpClient.download(output,remoteFileName);
            // The remote file is deleted only after download returns normally. A failed delete is
            // reported as a download failure even though the local file was already written.
            if (deleteOnSuccess) {
                ftpClient.deleteFile(remoteFileName);
            }
            
            debugLogger.info("Downloading file "
	                + remoteFileName
	                + " from server "
	                + ftpClient.getHostname()
	                + " to "
	                + localFileName
	                + " Finished");
        }
        catch (Exception e) {
            throw new FileTransferException(
                    new StringBuffer()
	                    .append("Download Failed for file ")
	                    .append(remoteFileName).toString(),
	                e);
        }
        finally {
            // Close errors are only logged, so they never replace the exception thrown from the
            // try block.
            try {
               if (output != null) {
                     output.flush();
                     output.close();
               }
            } catch (Exception e) {
               debugLogger.error("Exception occured while closing file " + localFileName);
            }
         }
    }

    /**
     * @return the ftpServerName
     */
    public String getFtpServer() {
        // These getters read the values stored in the client rather than keeping their own copies.
        return ftpClient.getHostname();
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return ftpClient.getPassword();
    }

    /**
     * @return the userName
     */
    public String getUserName() {
        return ftpClient.getUsername();
    }

    /* This function is used to set the proxy host name
     * and port number
     */
    public void setProxyHost(String proxyHost,int portNum) {
        // A null host is ignored and leaves the client's proxy setting unchanged.
        if (proxyHost != null) {
            ftpClient.setProxyHost(proxyHost,portNum);
        }
    }

    /* This function is used to set the proxy username
     * and password
     */
    public void setProxyAuthentication(String userName, String password) {
        // Both values must be non-null; if either is null, proxy authentication is left unset.
        if (userName != null && password != null) {
           ftpClient.setProxyAuthentication(userName, password);
        }
        
    }

    /* (non-Javadoc)
     * @see com.jscape.inet.ftp.FtpListener#connected(com.jscape.inet.ftp.FtpConnectedEvent)
     */
    public void connected(FtpConnectedEvent evt) {
        debugLogger.info("Connected to ftp server " + evt.getHostname());
    }

    /* (non-Javadoc)
     * @see com.jscape.inet.ftp.FtpListener#disconnected(com.jscape.inet.ftp.FtpDisconnectedEvent)
     */
    public void disconnected(FtpDisconnectedEvent evt) {
        debugLogger.info("Disconnected from ftp server " + evt.getHostname());
    }

    /* (non-Javadoc)
     * @see com.jscape.inet.ftp.FtpListener#upload(com.jscape.inet.ftp.FtpUploadEvent)
     */
    public void upload(FtpUploadEvent evt) {
        debugLogger.info("Uploading file " + evt.getFilename());
    }

    /* (non-Javadoc)
     * @see com.jscape.inet.ftp.FtpListener#download(com.jscape.inet.ftp.FtpDownloadEvent)
     */
    public void download(FtpDownloadEvent evt) {
        debugLogger.info("Downloading file " + evt.getFilename());
    }

    /* (non-Javadoc)
     * @see com.jscape.inet.ftp.FtpListener#progress(com.jscape.inet.ftp.FtpProgressEvent)
     */
    public void progress(FtpProgressEvent evt) {
        String fileOperation = "Upload";
        // Any mode other than DOWNLOAD is reported as an upload.
        if(evt.getMode() == FtpProgressEvent.DOWNLOAD) {
            fileOperation = "Download";
        }
        // Produces, for example, "Download in progress. Downloaded 10240/50000 bytes."
        debugLogger.info(fileOperation + " in progress. " 
                         + fileOperation 
                         + "ed "
                         + evt.getBytes() 
                         + "/" +
                         evt.getTotalBytes() 
                         + " bytes.");
    }

    /**
     * Listing, command, response and directory or file change events are not logged by this class.
     */
    public void listing(FtpListingEvent evt) {
    }

    public void commandSent(FtpCommandEvent evt) {
    }

    public void responseReceived(FtpResponseEvent evt) {
    }

    /* (non-Javadoc)
     * @see com.jscape.inet.ftp.FtpListener#connectionLost(com.jscape.inet.ftp.FtpConnectionLostEvent)
     */
    public void connectionLost(FtpConnectionLostEvent evt) {
        // Only this event is logged at error level, since it signals a connection that dropped
        // without disconnect().
        debugLogger.error("connection to FTP server is unexpectedly closed.");
    }

    public void changeDir(FtpChangeDirEvent evt) {
    }

    public void createDir(FtpCreateDirEvent evt) {
    }

    public void renameFile(FtpRenameFileEvent evt) {
    }

    public void deleteDir(FtpDeleteDirEvent evt) {
    }

    public void deleteFile(FtpDeleteFileEvent evt) {
    }
}
