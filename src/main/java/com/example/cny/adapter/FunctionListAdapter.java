/*
 * Binds each FunctionBean to a row: the background drawable, icon, title and description all come
 * from the bean.
 */
package com.example.cny.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.cny.R;
import com.example.cny.data.bean.FunctionBean;

import java.util.List;

public class FunctionListAdapter extends BaseQuickAdapter<FunctionBean, BaseViewHolder> {
    public FunctionListAdapter(List<FunctionBean> data) {
        super(R.layout.layout_function_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FunctionBean item) {
        // getBgRes and getIconRes are used as resource ids, so each must name an existing drawable
        // or Android throws Resources.NotFoundException. getFunction supplies the title and
        // getText supplies the body.
        helper.getView(R.id.lin_function).setBackgroundResource(item.getBgRes());
        ((ImageView) helper.getView(R.id.function_item_icon)).setImageResource(item.getIconRes());
        ((TextView) helper.getView(R.id.function_item_title)).setText(item.getFunction());
        ((TextView) helper.getView(R.id.function_item_content)).setText(item.getText());
    }



}
