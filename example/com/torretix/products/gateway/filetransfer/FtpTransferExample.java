package com.torretix.products.gateway.filetransfer;

import com.torretix.products.gateway.util.Attachment;
import com.torretix.products.gateway.util.AttachmentList;
import com.torretix.products.gateway.util.FileType;
import com.torretix.products.util.uuid.Uuid;

import java.io.File;

import org.apache.log4j.BasicConfigurator;

/**
 * Example: downloads the attachments of a message from an FTP server into the message's
 * temporary folder, logging to the console.
 *
 * Arguments: server user password fileLocation msgTempDir file... where each file is written
 * name,MODE,delete: MODE is ASCII or BINARY, and delete is true when the file is deleted from the
 * server after its download, for example notes.txt,ASCII,true. A proxy is read from the system
 * properties proxy.host, proxy.port, proxy.user and proxy.password.
 */

public class FtpTransferExample {

    public static void main(String[] args) throws FileTransferException {
        BasicConfigurator.configure();
        String fileLocation = args[3];
        String msgTempDir = args[4];
        new File(msgTempDir, fileLocation).mkdirs();

        AttachmentList attachmentList = new AttachmentList();
        for (int fileCount = 5; fileCount < args.length; fileCount++) {
            String[] file = args[fileCount].split(",");
            attachmentList.addAttachment(new Attachment(file[0],
                    FileType.valueOf(file[1]), Boolean.parseBoolean(file[2])));
        }

        FileTransferHandler handler = new FtpFileTransferHandler(args[0], args[1], args[2],
                System.getProperty("proxy.host"), Integer.getInteger("proxy.port", 0),
                System.getProperty("proxy.user"), System.getProperty("proxy.password"),
                new Uuid(), null);
        handler.connect();
        handler.transferFiles(attachmentList, msgTempDir, fileLocation);
        handler.disconnect();
    }
}
