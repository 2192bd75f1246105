/* Stand-in for the JSCAPE FTP client (com.jscape.inet.ftp), written from its callers here. */
package com.jscape.inet.ftp;

/**
 * Sent for each block that a transfer copies.
 */
public class FtpProgressEvent {

    /** The mode of a download. */
    public static final int DOWNLOAD = 1;

    private final int mode;

    private final long bytes;

    private final long totalBytes;

    /**
     * @param bytes the bytes copied so far
     * @param totalBytes the size of the file, or -1 where the server did not tell it
     */
    public FtpProgressEvent(int mode, long bytes, long totalBytes) {
        this.mode = mode;
        this.bytes = bytes;
        this.totalBytes = totalBytes;
    }

    public int getMode() {
        return mode;
    }

    public long getBytes() {
        return bytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
