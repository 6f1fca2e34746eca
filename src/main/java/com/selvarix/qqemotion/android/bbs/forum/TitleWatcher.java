package com.selvarix.qqemotion.android.bbs.forum;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

/**
 *帖子标题 编辑事件
 *
 * @see TextWatcher
 */
class TitleWatcher implements TextWatcher {

    /**
     *此监听器从属的Fragment
     */
    final NewTopicFragment owner;

    TitleWatcher(NewTopicFragment owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        final String title = editable.toString();
        //帖子标题不能超过32个字符
        if (title.length() > 32) {
            // This only warns at more than 32 characters. The text is not cut, and the full title
            // still goes to the callback.
            Toast.makeText(owner.getActivity(), "帖子标题长度不能超过32个字符", Toast.LENGTH_SHORT).show();
        }
        owner.callback.setTitle(title);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
