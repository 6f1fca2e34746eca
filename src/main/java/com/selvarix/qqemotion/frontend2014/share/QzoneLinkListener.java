/*
 * Turns each of the Qzone SDK's three link-share outcomes into one debug line through the owning
 * QzoneSender's logger.
 */
package com.selvarix.qqemotion.frontend2014.share;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Result of a Qzone link share; it is only logged.
 */
class QzoneLinkListener implements IUiListener {
    final QzoneSender owner;

    QzoneLinkListener(QzoneSender owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(Object response) {
        // The response is joined by string concatenation, so a null response appears as "null".
        owner.logger.debug("qzone link share done: " + response);
    }

    @Override
    public void onError(UiError error) {
        // Only the error's message text goes into the log.
        owner.logger.debug("qzone link share failed: " + error.errorMessage);
    }

    @Override
    public void onCancel() {
        owner.logger.debug("qzone link share cancelled");
    }
}
