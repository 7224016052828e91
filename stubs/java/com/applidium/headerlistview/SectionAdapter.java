/*
 * Stand-in for HeaderListView's SectionAdapter (com.applidium headerlistview is not served on any
 * registry here): flattens the sections into one list for a ListView. Each section shows its header
 * row (when hasSectionHeaderView) followed by its rows. Headers are not clickable; a click on a row
 * reaches onRowItemClick with its section and row.
 */
package com.applidium.headerlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

public abstract class SectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    public abstract int numberOfSections();

    public abstract int numberOfRows(int section);

    public abstract Object getRowItem(int section, int row);

    public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

    public abstract int getSectionHeaderViewTypeCount();

    public abstract int getSectionHeaderItemViewType(int section);

    public abstract boolean hasSectionHeaderView(int section);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    public abstract void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id);

    /** Section and row of a list position; the row is -1 for the section's header. */
    private int[] locate(int position) {
        int sections = numberOfSections();
        for (int section = 0; section < sections; section++) {
            if (hasSectionHeaderView(section)) {
                if (position == 0) {
                    return new int[]{section, -1};
                }
                position--;
            }
            int rows = numberOfRows(section);
            if (position < rows) {
                return new int[]{section, position};
            }
            position -= rows;
        }
        throw new IndexOutOfBoundsException("no row at this position");
    }

    @Override
    public int getCount() {
        int count = 0;
        int sections = numberOfSections();
        for (int section = 0; section < sections; section++) {
            count += (hasSectionHeaderView(section) ? 1 : 0) + numberOfRows(section);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? null : getRowItem(at[0], at[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a row, 1 + getSectionHeaderItemViewType(section) a header.
        return 1 + getSectionHeaderViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? 1 + getSectionHeaderItemViewType(at[0]) : 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return locate(position)[1] >= 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        return at[1] < 0 ? getSectionHeaderView(at[0], convertView, parent)
                : getRowView(at[0], at[1], convertView, parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int[] at = locate(position);
        if (at[1] >= 0) {
            onRowItemClick(parent, view, at[0], at[1], id);
        }
    }
}
