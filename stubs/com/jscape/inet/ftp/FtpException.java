/* Stand-in for the JSCAPE FTP client (com.jscape.inet.ftp), written from its callers here. */
package com.jscape.inet.ftp;

/**
 * Thrown when the FTP server refuses a command or cannot be reached.
 */
public class FtpException extends Exception {

    public FtpException(String message, Throwable cause) {
        super(message, cause);
    }
}
