package com.torretix.products.gateway.filetransfer;

/**
 * Thrown when a connection to a file server or a file transfer fails.
 */

public class FileTransferException extends Exception {

    public FileTransferException(Throwable cause) {
        super(cause);
    }

    public FileTransferException(String message, Throwable cause) {
        super(message, cause);
    }
}
