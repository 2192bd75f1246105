/* Stand-in for the JSCAPE FTP client (com.jscape.inet.ftp), written from its callers here. */
package com.jscape.inet.ftp;

public class FtpUploadEvent {

    private final String filename;

    public FtpUploadEvent(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }
}
