/*
 * The two states of the topic reply input: adding emotions or editing content.
 */
package com.selvarix.qqemotion.android.bbs.forum;

enum InputMode {

    addEmotion(),

    editContent();

}
