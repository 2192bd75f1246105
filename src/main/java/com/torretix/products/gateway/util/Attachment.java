package com.torretix.products.gateway.util;

/**
 * A file attached to a message: its path on the file server, the mode it is transferred in and
 * whether it is deleted from the server once it has arrived.
 */

public class Attachment {

    private String filePath;

    private FileType fileTransferMode;

    private boolean toBeDeleted;

    public Attachment(String filePath, FileType fileTransferMode, boolean toBeDeleted) {
        this.filePath = filePath;
        this.fileTransferMode = fileTransferMode;
        this.toBeDeleted = toBeDeleted;
    }

    public String getFilePath() {
        return filePath;
    }

    public FileType getFileTransferMode() {
        return fileTransferMode;
    }

    public boolean getToBeDeleted() {
        return toBeDeleted;
    }
}
