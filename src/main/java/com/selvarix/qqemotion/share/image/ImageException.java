package com.selvarix.qqemotion.share.image;

/**
 * Thrown when an image cannot be prepared for sharing: the file is missing, unreadable or cannot
 * be decoded or written.
 */
public class ImageException extends Exception {

    public ImageException(String message) {
        super(message);
    }

    public ImageException(String message, Throwable cause) {
        super(message, cause);
    }
}
