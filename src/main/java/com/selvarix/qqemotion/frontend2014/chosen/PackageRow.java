/*
 * Holds one topic group and its list position. A three-column row reads its title, subtitle and
 * covers from it, and its views carry it as their tag.
 */
package com.selvarix.qqemotion.frontend2014.chosen;

import com.selvarix.qqemotion.android.topic.model.Topic;

class PackageRow
{
    final ChosenFragment fragment;

    final int position;

    final Topic group;

    PackageRow(ChosenFragment fragment, int position, Topic group)
    {
        this.fragment = fragment;
        this.position = position;
        this.group = group;
    }

}
