/*
 * Implements every callback of the JSCAPE FtpListener interface with an empty body, so registering
 * an instance on an Ftp client produces no output. FtpFileTransferHandler adds one to its client
 * alongside itself, and the class's own callbacks do the actual logging.
 */
package com.torretix.products.gateway.filetransfer;

import com.jscape.inet.ftp.FtpChangeDirEvent;
import com.jscape.inet.ftp.FtpCommandEvent;
import com.jscape.inet.ftp.FtpConnectedEvent;
import com.jscape.inet.ftp.FtpConnectionLostEvent;
import com.jscape.inet.ftp.FtpCreateDirEvent;
import com.jscape.inet.ftp.FtpDeleteDirEvent;
import com.jscape.inet.ftp.FtpDeleteFileEvent;
import com.jscape.inet.ftp.FtpDisconnectedEvent;
import com.jscape.inet.ftp.FtpDownloadEvent;
import com.jscape.inet.ftp.FtpListener;
import com.jscape.inet.ftp.FtpListingEvent;
import com.jscape.inet.ftp.FtpProgressEvent;
import com.jscape.inet.ftp.FtpRenameFileEvent;
import com.jscape.inet.ftp.FtpResponseEvent;
import com.jscape.inet.ftp.FtpUploadEvent;

import org.apache.log4j.Logger;

/**
 * FtpListener for the JSCAPE Ftp File Transfer API that
 * holds a Log4j logger; all events are currently ignored.
 * 
 *
 */

public class Log4jFtpListener implements FtpListener{
    
    private Logger logger;
    /**
     * Only stores the logger given by the caller; none of the callbacks below reads it.
     */
    public Log4jFtpListener(Logger logger) {
        this.logger = logger;
    }

    public void connected(FtpConnectedEvent evt) {
    }

    public void disconnected(FtpDisconnectedEvent evt) {
    }

    public void upload(FtpUploadEvent evt) {
    }

    public void download(FtpDownloadEvent evt) {
    }

    /**
     * Progress events, which can arrive once per transferred block, are ignored here.
     */
    public void progress(FtpProgressEvent evt) {
    }

    public void listing(FtpListingEvent evt) {
    }

    public void commandSent(FtpCommandEvent evt) {
    }

    public void responseReceived(FtpResponseEvent evt) {
    }

    /**
     * A dropped connection is also ignored here; the handler's own callback logs it.
     */
    public void connectionLost(FtpConnectionLostEvent evt) {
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
