/*
 * Formats each DataDetailBean into seven text fields. Each field uses a localized format string
 * from resources with exactly one bean value substituted.
 */
package com.example.cny.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.cny.R;
import com.example.cny.app.utils.DatetimeUtil;
import com.example.cny.data.bean.DataDetailBean;

import java.util.List;

public class MyDataAdapter extends BaseQuickAdapter<DataDetailBean, BaseViewHolder> {
    /**
     * Set through setType, but convert does not read it.
     */
    int type =0;
    public MyDataAdapter(List<DataDetailBean> data) {
        super(R.layout.item_data, data);


    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, DataDetailBean item) {
        // Each resource string is used as a format pattern with one argument. Jgsc must parse as
        // an integer: a non-numeric value throws NumberFormatException while binding. The parsed
        // value is passed to DatetimeUtil.formatTimeToSecond before formatting.
        helper.setText(R.id.tv_practice_model, String.format(getContext().getString(R.string.practice_model), item.getSort()))
                .setText(R.id.tv_practice_requirements, String.format(getContext().getString(R.string.practice_requirements), item.getLxyq()))
                .setText(R.id.tv_knock_duration, String.format(getContext().getString(R.string.knock_duration), DatetimeUtil.formatTimeToSecond(Integer.parseInt(item.getJgsc()))))
                .setText(R.id.tv_knock_num, String.format(getContext().getString(R.string.knock_num), item.getJgnum()))
                .setText(R.id.tv_integral, String.format(getContext().getString(R.string.generated_integral), item.getJf()))
                .setText(R.id.tv_practice_duration, String.format(getContext().getString(R.string.practice_duration), item.getStamp()))
                .setText(R.id.tv_knock_speed, String.format(getContext().getString(R.string.knock_speed), item.getJgsd()));


    }


}
