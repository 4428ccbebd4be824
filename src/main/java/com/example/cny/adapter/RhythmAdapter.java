/*
 * Shows rhythm images in which each Integer item is an index into two parallel seven-entry
 * drawable arrays, one for the normal state and one for the selected state.
 */
package com.example.cny.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.cny.R;

import java.util.List;

public class RhythmAdapter extends BaseQuickAdapter<Integer,BaseViewHolder> {
    /**
     * -1 matches no position, so every row starts with its normal image.
     */
    private int selectIndex=-1;
    /**
     * Items must lie between 0 and 6. Any other value throws ArrayIndexOutOfBoundsException in
     * convert.
     */
    private int[] imgs= {R.mipmap.b_01,R.mipmap.b_02,R.mipmap.b_03,
            R.mipmap.b_04,R.mipmap.b_05,R.mipmap.b_06,R.mipmap.b_07};

    /**
     * Kept in the same order as imgs, so index i picks the selected version of image i.
     */
    private int[] imgSelects= {R.mipmap.r_01,R.mipmap.r_02,R.mipmap.r_03,
            R.mipmap.r_04,R.mipmap.r_05,R.mipmap.r_06,R.mipmap.r_07};


    public RhythmAdapter(List<Integer> data) {
        super(R.layout.item_rhythm, data);
    }

    public void selectItem(int index) {
        selectIndex = index;
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        // For example, item 2 at the selected position shows r_03, and anywhere else it shows
        // b_03.
        helper.setImageResource(R.id.item_rhythm_img,
                selectIndex == helper.getAbsoluteAdapterPosition() ? imgSelects[item] : imgs[item]);

    }
}
