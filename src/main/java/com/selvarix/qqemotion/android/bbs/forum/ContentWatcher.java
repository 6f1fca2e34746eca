package com.selvarix.qqemotion.android.bbs.forum;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

/**
 * 输入框监听事件限制输入长度
 */
class ContentWatcher implements TextWatcher {
    final NewTopicFragment owner;

    ContentWatcher(NewTopicFragment owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // 限制255个字符
        final String content = editable.toString();
        // This only warns at more than 255 characters. The content is not cut, and the full text
        // still goes to the callback.
        if (content.length() > 255) {
            Toast.makeText(owner.getActivity(), "帖子内容长度不能超过255个字符", Toast.LENGTH_SHORT).show();
        }
        owner.callback.setContent(content);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
