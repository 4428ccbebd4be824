/*
 * Single-select list of strings: each row shows its text, and the row whose adapter position
 * equals selectIndex is marked selected.
 */
package com.example.cny.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.cny.R;

import java.util.List;

public class BetaAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * -1 means no row is selected, because no adapter position is negative.
     */
    private int selectIndex = -1;

    public BetaAdapter(List<String> data) {
        super(R.layout.item_beta, data);
    }

    public void selectItem(int index) {
        // A full refresh rebinds every row, so the selected state is cleared from the old row as
        // well as set on the new one.
        selectIndex = index;
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return selectIndex;
    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_item_content, item);
        helper.getView(R.id.tv_item_content).setSelected(selectIndex == helper.getAbsoluteAdapterPosition());

    }


}
