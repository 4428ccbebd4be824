/*
 * Single-select list of strings: each row shows its text, and the row at selectIndex is drawn
 * selected.
 */
package com.example.cny.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.cny.R;

import java.util.List;

public class CounterModeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * -1 leaves every row unselected, since adapter positions start at 0.
     */
    private int selectIndex = -1;

    public CounterModeAdapter(List<String> data) {
        super(R.layout.item_counter_mode_time, data);
    }

    public void selectItem(int index) {
        // Rebinds all rows so that the previously selected row loses its selected state.
        selectIndex = index;
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_item_content, item);
        // Selection is compared with the absolute adapter position, e.g. after selectItem(2) only
        // the third row is selected.
        helper.getView(R.id.tv_item_content).setSelected(selectIndex == helper.getAbsoluteAdapterPosition());
    }
}
