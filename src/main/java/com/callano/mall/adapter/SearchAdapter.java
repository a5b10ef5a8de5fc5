/*
 * Backs a list of past search texts, each row with a remove button. The constructor copies the
 * given records into a private ArrayList, so removals here leave the caller's list untouched.
 * getView reuses a recycled row's VH tag, binds the text and wires the button to removeItem, which
 * updates the list and redraws, then reports the removed text through Callback if one is set.
 */
package com.callano.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callano.mall.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {
    /**
     * Stored as the row's tag so a recycled convertView skips the findViewById lookups.
     */
    static class VH {
        public TextView tvSearch;
        public ImageButton btnRemove;
    }

    private ArrayList<String> mSearchRecords;

    private Callback mCallback;

    public SearchAdapter(List<String> records) {
        mSearchRecords = new ArrayList<>();
        mSearchRecords.addAll(records);
    }

    @Override
    public int getCount() {
        return mSearchRecords.size();
    }

    @Override
    public String getItem(int position) {
        return mSearchRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift down after a removal.
        return position;
    }

    private void removeItem(String record) {
        // Removes the first equal string, so with duplicate texts a tap may remove an earlier row
        // showing the same text rather than the tapped one.
        mSearchRecords.remove(record);
        notifyDataSetChanged();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        VH vh;
        View view;
        if (convertView == null) {
            vh = new VH();
            view = LayoutInflater.from(context).inflate(R.layout.item_search, parent, false);
            vh.tvSearch = (TextView) view.findViewById(R.id.tv_search);
            vh.btnRemove = (ImageButton) view.findViewById(R.id.btn_remove);
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (VH) view.getTag();
        }

        final String record = mSearchRecords.get(position);

        vh.tvSearch.setText(record);
        vh.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItem(record);
                if (null != mCallback)
                    mCallback.call(record);
            }
        });
        return view;
    }
    public interface Callback {
        void call(String record);
    }
}
