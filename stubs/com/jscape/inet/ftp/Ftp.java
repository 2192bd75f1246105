/* Stand-in for the JSCAPE FTP client (com.jscape.inet.ftp), written from its callers here. */
package com.jscape.inet.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPHTTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * An FTP client that hands the protocol to Apache Commons Net. It connects to the FTP port, 21,
 * of its host, directly or through an HTTP proxy with CONNECT, and opens passive data
 * connections, which go through the proxy too.
 */
public class Ftp {

    private final String hostname;

    private final String username;

    private final String password;

    private final List<FtpListener> listeners = new ArrayList<FtpListener>();

    private int blockTransferSize = 8192;

    private int fileType = FTP.BINARY_FILE_TYPE;

    private String proxyHost;

    private int proxyPort;

    private String proxyUserName;

    private String proxyPassword;

    private FTPClient client;

    public Ftp(String hostname, String username, String password) {
        this.hostname = hostname;
        this.username = username;
        this.password = password;
    }

    public String getHostname() {
        return hostname;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    /** Sets the size of the blocks that a download copies and reports progress for. */
    public void setBlockTransferSize(int blockTransferSize) {
        this.blockTransferSize = blockTransferSize;
    }

    /** From the next connect() on, connects through this HTTP proxy. */
    public void setProxyHost(String proxyHost, int proxyPort) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    public void setProxyAuthentication(String proxyUserName, String proxyPassword) {
        this.proxyUserName = proxyUserName;
        this.proxyPassword = proxyPassword;
    }

    public void addFtpListener(FtpListener listener) {
        listeners.add(listener);
    }

    public void connect() throws FtpException {
        client = proxyHost == null ? new FTPClient()
                : new FTPHTTPClient(proxyHost, proxyPort, proxyUserName, proxyPassword);
        FtpException failure;
        try {
            client.connect(hostname, FTP.DEFAULT_PORT);
            if (FTPReply.isPositiveCompletion(client.getReplyCode())
                    && client.login(username, password)) {
                client.enterLocalPassiveMode();
                for (FtpListener listener : listeners) {
                    listener.connected(new FtpConnectedEvent(hostname));
                }
                return;
            }
            failure = new FtpException(client.getReplyString().trim(), null);
        }
        catch (IOException e) {
            failure = new FtpException(e.getMessage(), e);
        }
        try {
            client.disconnect();
        }
        catch (IOException e) {
            // The connection is given up anyway; the failure to connect is what is reported.
        }
        throw failure;
    }

    public void disconnect() throws FtpException {
        try {
            try {
                client.logout();
            }
            finally {
                client.disconnect();
            }
        }
        catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
        for (FtpListener listener : listeners) {
            listener.disconnected(new FtpDisconnectedEvent(hostname));
        }
    }

    /** The transfers that follow are in ASCII mode. */
    public void setAscii() {
        fileType = FTP.ASCII_FILE_TYPE;
    }

    /** The transfers that follow are in binary mode. */
    public void setBinary() {
        fileType = FTP.BINARY_FILE_TYPE;
    }

    /** Copies the remote file into output, which stays open. */
    public void download(OutputStream output, String remoteFile) throws FtpException {
        try {
            check(client.setFileType(fileType));
            // -1 where the server gives no size, as some do in ASCII mode.
            String size = client.getSize(remoteFile);
            long totalBytes = size == null ? -1 : Long.parseLong(size.trim());
            InputStream input = client.retrieveFileStream(remoteFile);
            check(input != null);
            byte[] block = new byte[blockTransferSize];
            long bytes = 0;
            try {
                for (int count; (count = input.read(block)) != -1;) {
                    output.write(block, 0, count);
                    bytes += count;
                    for (FtpListener listener : listeners) {
                        listener.progress(new FtpProgressEvent(
                                FtpProgressEvent.DOWNLOAD, bytes, totalBytes));
                    }
                }
            }
            finally {
                input.close();
            }
            check(client.completePendingCommand());
        }
        catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
        for (FtpListener listener : listeners) {
            listener.download(new FtpDownloadEvent(remoteFile));
        }
    }

    public void deleteFile(String remoteFile) throws FtpException {
        try {
            check(client.deleteFile(remoteFile));
        }
        catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /** Throws the server's last reply when a command did not succeed. */
    private void check(boolean succeeded) throws FtpException {
        if (!succeeded) {
            throw new FtpException(client.getReplyString().trim(), null);
        }
    }
}
