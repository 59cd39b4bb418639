/*
 * Lists the names of Kind items in kind_item rows. setDatas replaces the whole list and refreshes
 * the view, and a null list counts as empty. Rows are inflated but their text is not bound while
 * the parent MListView reports that it is measuring. For that reason the parent must be an
 * MListView.
 */
package com.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galroro.R;
import com.selvarel.datas.Kind;

import java.util.List;

public class KindAdapter extends BaseAdapter {

    private List<Kind> kinds;

    /**
     * Holds the list by reference without copying it.
     */
    public void setDatas(List<Kind> kinds) {
        this.kinds = kinds;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return kinds == null ? 0 : kinds.size();
    }

    @Override
    public Object getItem(int position) {
        return getCount() >= 0 ? kinds.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hv;
        if (convertView == null) {
            hv = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kind_item, null);
            hv.firstTextV = convertView.findViewById(R.id.kind_name);
            convertView.setTag(hv);
        } else {
            hv = (ViewHolder) convertView.getTag();
        }
        // Casting requires the parent to be an MListView, otherwise a ClassCastException is
        // thrown. During measurement, rows keep whatever text they had.
        if (((MListView) parent).isOnMeasure) return convertView;
        hv.firstTextV.setText(kinds.get(position).getTrueName());

        return convertView;
    }
}
