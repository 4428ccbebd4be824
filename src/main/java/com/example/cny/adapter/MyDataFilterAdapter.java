/*
 * Adapter for a list of filter labels that highlights one chosen row. setSelection stores a
 * position and redraws every row. convert then colours each row's text and sets its selected state
 * by comparing that row's position with the stored one.
 */
package com.example.cny.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.cny.R;

import java.util.List;

public class MyDataFilterAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * -1 means nothing selected yet.
     */
    private int selection = -1;

    public MyDataFilterAdapter(List<String> data) {
        super(R.layout.item_data_filter, data);
    }

    public void setSelection(int position) {
        selection = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        boolean selected = selection == helper.getAbsoluteAdapterPosition();
        helper.setText(R.id.tv_data_filter, item)
                .setTextColorRes(R.id.tv_data_filter, selected ? R.color.tab_pressed : R.color.text33);
        helper.getView(R.id.tv_data_filter).setSelected(selected);
    }
}
