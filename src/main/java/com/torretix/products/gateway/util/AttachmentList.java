package com.torretix.products.gateway.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The attachments of a message, in the order they were added.
 */

public class AttachmentList {

    private List<Attachment> attachments = new ArrayList<Attachment>();

    public void addAttachment(Attachment attachment) {
        attachments.add(attachment);
    }

    public Attachment getAttachment(int index) {
        return attachments.get(index);
    }

    public int size() {
        return attachments.size();
    }
}
