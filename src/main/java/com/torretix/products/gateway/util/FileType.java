package com.torretix.products.gateway.util;

/**
 * The mode in which an attachment is transferred.
 */

public enum FileType {
    ASCII,
    BINARY
}
