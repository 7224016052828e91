/*
 * Stand-in for HeaderListView (com.applidium headerlistview is not served on any registry here):
 * a FrameLayout holding a ListView that shows a SectionAdapter's headers and rows. Headers scroll
 * with the rows (no pinned header).
 */
package com.applidium.headerlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class HeaderListView extends FrameLayout {
    private final ListView listView;

    public HeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(SectionAdapter adapter) {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
    }

    public ListView getListView() {
        return listView;
    }
}
