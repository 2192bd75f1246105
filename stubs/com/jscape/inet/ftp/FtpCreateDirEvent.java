/* Stand-in for the JSCAPE FTP client (com.jscape.inet.ftp), written from its callers here. */
package com.jscape.inet.ftp;

public class FtpCreateDirEvent {
}
