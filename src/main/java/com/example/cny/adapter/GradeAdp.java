/*
 * Lists GradeItemBean rows that pair a knock speed with a grade, and styles layout position 0
 * differently from every later row.
 */
package com.example.cny.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.cny.R;
import com.example.cny.data.bean.GradeItemBean;

import java.util.List;

public class GradeAdp extends BaseQuickAdapter<GradeItemBean, BaseViewHolder> {

    public GradeAdp(List<GradeItemBean> list) {
        super(R.layout.item_grade, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, GradeItemBean item) {
        // Only rows after the first show the icon and switch both texts to text99; row 0 shows the
        // hint with the layout's text33.
        if (holder.getLayoutPosition() == 0) {
            // Both branches set visibility and colours explicitly. Otherwise a recycled holder
            // would keep the icon, hint and colours from the row it showed before.
            holder.setVisible(R.id.img_grade, false);
            holder.setVisible(R.id.tv_grade_icon_hint, true);
            holder.setTextColorRes(R.id.tv_knock_speed, R.color.text33)
                    .setTextColorRes(R.id.tv_grade, R.color.text33);
        }else {
            holder.setVisible(R.id.img_grade, true);
            holder.setVisible(R.id.tv_grade_icon_hint, false);
            // Every row after the first shows the same vip image.
            holder.setImageResource(R.id.img_grade, R.mipmap.vip);
            holder.setTextColorRes(R.id.tv_knock_speed, R.color.text99)
                    .setTextColorRes(R.id.tv_grade, R.color.text99);
        }
        // The text is set after the branch, so every row, including row 0, shows its knock speed
        // and grade.
        holder.setText(R.id.tv_knock_speed, item.getKnockSpeed())
                .setText(R.id.tv_grade, item.getGrade());
    }
}
