/* Stand-in for the JSCAPE FTP client (com.jscape.inet.ftp), written from its callers here. */
package com.jscape.inet.ftp;

/**
 * Receives the events of an Ftp client it is added to.
 */
public interface FtpListener {

    void connected(FtpConnectedEvent evt);

    void disconnected(FtpDisconnectedEvent evt);

    void upload(FtpUploadEvent evt);

    void download(FtpDownloadEvent evt);

    void progress(FtpProgressEvent evt);

    void listing(FtpListingEvent evt);

    void commandSent(FtpCommandEvent evt);

    void responseReceived(FtpResponseEvent evt);

    void connectionLost(FtpConnectionLostEvent evt);

    void changeDir(FtpChangeDirEvent evt);

    void createDir(FtpCreateDirEvent evt);

    void renameFile(FtpRenameFileEvent evt);

    void deleteDir(FtpDeleteDirEvent evt);

    void deleteFile(FtpDeleteFileEvent evt);
}
