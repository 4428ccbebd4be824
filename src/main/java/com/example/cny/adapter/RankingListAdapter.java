/*
 * Renders ranking rows whose metric depends on type: 0 shows the knock count, 1 a formatted
 * duration, and 2 the speed with a BPM label. Every row also gets a rank number, a nickname, and a
 * picture loaded with Glide.
 */
package com.example.cny.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.cny.R;
import com.example.cny.app.utils.DatetimeUtil;
import com.example.cny.data.bean.RankingListBean;

import java.util.List;

public class RankingListAdapter extends BaseQuickAdapter<RankingListBean, BaseViewHolder> {
    /**
     * Values other than 0, 1 and 2 leave the unit and content views as the recycled holder last
     * had them.
     */
    int type =0;
    public RankingListAdapter(List<RankingListBean> data) {
        super(R.layout.item_ranking_list, data);
    }

    /**
     * Does not refresh rows that are already bound, so only rows bound after this call use the new
     * type.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, RankingListBean item) {
        // The rank shown is the binding position plus 4, e.g. position 0 shows "4" and position 2
        // shows "6".
        helper.setText(R.id.tv_ranking_me, String.valueOf(helper.getBindingAdapterPosition() + 4))
                .setText(R.id.tv_ranking_nick_name, item.getName());
        TextView tvUnit = helper.getView(R.id.tv_ranking_unit);
        switch (type) {
            case 0:
                // The unit label is hidden for counts because the unit string is appended directly
                // after the number instead.
                tvUnit.setVisibility(View.GONE);
                helper.setText(R.id.tv_ranking_content, item.getJgnum() + getContext().getString(R.string.tunk_unit));
                break;
            case 1:
                tvUnit.setVisibility(View.VISIBLE);
                tvUnit.setText("Time：");
                // Jgsc is trimmed before parsing, so surrounding spaces are accepted. Any other
                // non-numeric text throws NumberFormatException.
                helper.setText(R.id.tv_ranking_content, DatetimeUtil.secondToFormat(Integer.parseInt(item.getJgsc().trim())));
                break;
            case 2:
                tvUnit.setVisibility(View.VISIBLE);
                tvUnit.setText("BPM：");
                helper.setText(R.id.tv_ranking_content, item.getJgsd() + getContext().getString(R.string.csou_unit));
                break;
        }
        // Loads getPic into the avatar view for every row, whatever the type.
        Glide.with(getContext())
                .load(item.getPic())
                .into((ImageView) helper.getView(R.id.iv_ranking_icon));

    }


}
