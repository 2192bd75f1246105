/* Stand-in for the JSCAPE FTP client (com.jscape.inet.ftp), written from its callers here. */
package com.jscape.inet.ftp;

public class FtpDisconnectedEvent {

    private final String hostname;

    public FtpDisconnectedEvent(String hostname) {
        this.hostname = hostname;
    }

    public String getHostname() {
        return hostname;
    }
}
