/*
 * Receives the chosen image paths, title and content of a new topic.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import java.util.Set;

public interface NewTopicCallback {
    public void setImages(Set emotions);

    public void setTitle(String title);

    public void setContent(String content);
}
