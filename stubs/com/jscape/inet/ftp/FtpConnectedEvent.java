/* Stand-in for the JSCAPE FTP client (com.jscape.inet.ftp), written from its callers here. */
package com.jscape.inet.ftp;

public class FtpConnectedEvent {

    private final String hostname;

    public FtpConnectedEvent(String hostname) {
        this.hostname = hostname;
    }

    public String getHostname() {
        return hostname;
    }
}
