package com.selvarix.qqemotion.android.classify.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.db.dao.HeClassifyDao;
import com.selvarix.qqemotion.util.DisplayOptions;

import java.util.List;

/**
 * Rows of the "recommended topics" section, one per entry of the normal list. A tap on a row goes
 * to the adapter's headerClickListener, which opens the class detail.
 */
class ClassifyRowAdapter {

    final ClassifyAdapter owner;

    ClassifyRowAdapter(ClassifyAdapter owner) {
        this.owner = owner;
    }

    private List normalList() {
        return owner.owner.classifyData == null ? null : owner.owner.classifyData.getNormalList();
    }

    int getCount() {
        final List list = normalList();
        return list == null ? 0 : list.size();
    }

    View getView(int position, ViewGroup parent) {
        final HeClassifyDao.ClassifyInfo info = (HeClassifyDao.ClassifyInfo) normalList().get(position);
        final View view = LayoutInflater.from(owner.owner.getActivity())
                .inflate(R.layout.item_classify_recommend, parent, false);
        ((TextView) view.findViewById(R.id.classify_name)).setText(info.name);
        ((TextView) view.findViewById(R.id.count)).setText(
                owner.owner.getString(R.string.classify_recommend_count, info.count));
        owner.owner.imageLoader.display(view.findViewById(R.id.cover), "http://pic.cdn.example/" + info.cover,
                DisplayOptions.create(owner.owner.getResources()));
        view.setTag(new ClassifyItemTag(position, info));
        view.setOnClickListener(owner.headerClickListener);
        return view;
    }
}
