/*
 * Each test starts an in-process FTP server whose file system holds a text file and a binary file
 * under /in and one user account, and stops it afterwards. Appenders added before each test copy
 * the handler's debug and audit logger output into two string writers, and they are removed after
 * it. The tests then build a handler for localhost with one shared transaction id and check the
 * downloaded bytes, which remote files were deleted, the audit lines left by failed downloads, and
 * which connect and download failures raise FileTransferException.
 */
package com.torretix.products.gateway.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torretix.products.gateway.util.Attachment;
import com.torretix.products.gateway.util.AttachmentList;
import com.torretix.products.gateway.util.FileType;
import com.torretix.products.gateway.util.LoggerUtil;
import com.torretix.products.util.uuid.Uuid;

import java.io.File;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.apache.log4j.Appender;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.FileSystem;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/**
 * Runs the handler against an in-process FTP server on port 21, the only port its client uses.
 */
public class FtpFileTransferHandlerTest {

    /** The server keeps its text with network line ends, which an ASCII download turns local. */
    private static final String TEXT = "first line\r\nsecond line\r\n";

    /**
     * Compared byte for byte after a BINARY download, so any change to its bytes fails the test;
     * its length, 8, is also the byte count the progress test expects.
     */
    private static final byte[] BINARY = {0, 13, 10, (byte) 0xff, 10, 13, 10, 42};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Shared by the handler and the audit assertions, which look for it in each failure line.
     */
    private final Uuid transactionId = new Uuid();

    private final StringWriter debugLog = new StringWriter();

    private final StringWriter auditLog = new StringWriter();

    /**
     * SimpleLayout ends each event with a line separator, so the audit writer can later be split
     * into one line per event.
     */
    private Appender debugAppender = new WriterAppender(new SimpleLayout(), debugLog);

    private Appender auditAppender = new WriterAppender(new SimpleLayout(), auditLog);

    /**
     * Kept in a field so that tests can ask afterwards which remote files still exist.
     */
    private FileSystem fileSystem = new UnixFakeFileSystem();

    private FakeFtpServer server = new FakeFtpServer();

    @Before
    public void startServer() {
        // log4j loggers are shared by name, so these appenders must be removed in stopServer or
        // they stay attached to the loggers in later tests.
        LoggerUtil.getDebugLogger(FtpFileTransferHandler.class).addAppender(debugAppender);
        LoggerUtil.getAuditLogger(FtpFileTransferHandler.class).addAppender(auditAppender);
        fileSystem.add(new DirectoryEntry("/in"));
        fileSystem.add(new FileEntry("/in/a.txt", TEXT));
        FileEntry binaryFile = new FileEntry("/in/b.bin");
        binaryFile.setContents(BINARY);
        fileSystem.add(binaryFile);
        server.setFileSystem(fileSystem);
        // With "/" as the home directory, the relative path in/b.bin resolves to /in/b.bin.
        server.addUserAccount(new UserAccount("user", "secret", "/"));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
        LoggerUtil.getDebugLogger(FtpFileTransferHandler.class).removeAppender(debugAppender);
        LoggerUtil.getAuditLogger(FtpFileTransferHandler.class).removeAppender(auditAppender);
    }

    private FtpFileTransferHandler handler(String password, String proxyServer, int proxyPort) {
        return new FtpFileTransferHandler("localhost", "user", password, proxyServer, proxyPort,
                null, null, transactionId, null);
    }

    @Test
    public void transferFilesFetchesGoodFilesDeletesMarkedOnesAndAuditsFailures()
            throws Exception {
        File msgTempDir = folder.newFolder("msg");
        // The downloads are expected under msgTempDir/in, matching the fileLocation "in" passed
        // below.
        new File(msgTempDir, "in").mkdir();
        AttachmentList attachmentList = new AttachmentList();
        attachmentList.addAttachment(new Attachment("a.txt", FileType.ASCII, true));
        attachmentList.addAttachment(new Attachment("missing.txt", FileType.ASCII, false));
        // A name that climbs out of the temporary folder; the test expects no file x at the folder
        // root and an audit line for it instead.
        attachmentList.addAttachment(new Attachment("../../x", FileType.BINARY, false));
        attachmentList.addAttachment(new Attachment("b.bin", FileType.BINARY, false));

        FtpFileTransferHandler handler = handler("secret", null, 0);
        handler.connect();
        handler.transferFiles(attachmentList, msgTempDir.getPath(), "in");
        handler.disconnect();

        // An ASCII download replaces each CRLF with the local separator, so on Unix the file reads
        // "first line\nsecond line\n".
        assertEquals(TEXT.replace("\r\n", System.getProperty("line.separator")),
                new String(Files.readAllBytes(new File(msgTempDir, "in/a.txt").toPath()), "UTF-8"));
        assertArrayEquals(BINARY, Files.readAllBytes(new File(msgTempDir, "in/b.bin").toPath()));
        // a.txt was marked for deletion and is gone from the server, while b.bin was not and
        // remains.
        assertFalse(fileSystem.exists("/in/a.txt"));
        assertTrue(fileSystem.exists("/in/b.bin"));
        assertFalse(new File(folder.getRoot(), "x").exists());
        String[] auditLines = auditLog.toString().split("\n");
        // Only the two failures are audited, in list order; a.txt and b.bin download without audit
        // lines.
        assertEquals(2, auditLines.length);
        assertTrue(auditLines[0].contains(transactionId + ": Download failed for file missing.txt"));
        assertTrue(auditLines[1].contains(transactionId + ": Download failed for file ../../x"));
    }

    @Test
    public void handlerLogsItsOwnConnectionAndProgressEvents() throws Exception {
        FtpFileTransferHandler handler = handler("secret", null, 0);
        handler.connect();
        handler.downloadFile("in/b.bin", folder.newFile().getPath(), FileType.BINARY, false);
        handler.disconnect();

        String log = debugLog.toString();
        assertTrue(log.contains("Connected to ftp server localhost"));
        assertTrue(log.contains("Download in progress. Downloaded 8/8 bytes."));
    }

    @Test(expected = FileTransferException.class)
    public void downloadFileOfMissingRemoteFileFails() throws Exception {
        FtpFileTransferHandler handler = handler("secret", null, 0);
        handler.connect();
        handler.downloadFile("in/missing.txt", folder.newFile().getPath(), FileType.ASCII, false);
    }

    @Test(expected = FileTransferException.class)
    public void connectWithWrongPasswordFails() throws Exception {
        handler("wrong", null, 0).connect();
    }

    @Test(expected = FileTransferException.class)
    public void connectThroughUnreachableProxyFails() throws Exception {
        // Binding to port 0 picks a free port, and closing the socket leaves nothing listening
        // there, so the proxy connection is refused.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        handler("secret", "localhost", closedPort).connect();
    }
}
