// Stand-in for XUI's OptionsPickerView (library not served): only what the app calls.
package com.xuexiang.xui.widget.picker.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.widget.picker.wheelview.interfaces.IPickerViewItem;
import com.xuexiang.xui.widget.picker.widget.configure.PickerOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An AlertDialog with one single-choice ListView column per level (tagged "options1", "options2");
 * the second column follows the first. OK hands the checked indices to the select listener and
 * closes the dialog unless the listener returns true.
 */
public class OptionsPickerView<T> {

    private final PickerOptions mOptions;
    private List<T> mOptions1Items = Collections.emptyList();
    private List<? extends List<? extends T>> mOptions2Items;
    private AlertDialog mDialog;

    public OptionsPickerView(PickerOptions options) {
        mOptions = options;
    }

    public void setPicker(T[] options1Items) {
        setPicker(Arrays.asList(options1Items), null);
    }

    public void setPicker(List<T> options1Items, List<? extends List<? extends T>> options2Items) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
    }

    public void show() {
        // The dialog is built once, so items passed to setPicker after the first show are not
        // displayed; XUI's picker refreshes its wheels on setPicker.
        if (mDialog == null) mDialog = createDialog();
        mDialog.show();
        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            ListView column1 = mDialog.getWindow().getDecorView().findViewWithTag("options1");
            ListView column2 = mDialog.getWindow().getDecorView().findViewWithTag("options2");
            int options1 = column1.getCheckedItemPosition();
            int options2 = column2 == null ? 0 : column2.getCheckedItemPosition();
            // The third index is always 0 in this stub, which has no third column; XUI's picker
            // passes the third wheel's position.
            if (!mOptions.optionsSelectListener.onOptionsSelect(v, options1, options2, 0)) mDialog.dismiss();
        });
    }

    private AlertDialog createDialog() {
        LinearLayout row = new LinearLayout(mOptions.context);
        ListView column1 = addColumn(row, "options1");
        setItems(column1, mOptions1Items, mOptions.option1);
        if (mOptions2Items != null) {
            ListView column2 = addColumn(row, "options2");
            setItems(column2, secondLevel(column1.getCheckedItemPosition()), mOptions.option2);
            column1.setOnItemClickListener((parent, view, position, id) -> setItems(column2, secondLevel(position),
                    mOptions.restoreItem ? 0 : column2.getCheckedItemPosition()));
        }
        AlertDialog dialog = new AlertDialog.Builder(mOptions.context)
                .setTitle(mOptions.titleText)
                .setView(row)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.getWindow().setGravity(mOptions.isDialog ? Gravity.CENTER : Gravity.BOTTOM);
        return dialog;
    }

    private List<? extends T> secondLevel(int options1) {
        return options1 >= 0 && options1 < mOptions2Items.size() ? mOptions2Items.get(options1) : Collections.emptyList();
    }

    private ListView addColumn(LinearLayout row, String tag) {
        ListView column = new ListView(mOptions.context);
        column.setTag(tag);
        column.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        if (mOptions.dividerColor != 0) {
            column.setDivider(new ColorDrawable(mOptions.dividerColor));
            column.setDividerHeight(1);
        }
        row.addView(column, new LinearLayout.LayoutParams(0, DensityUtils.dp2px(240f), 1f));
        return column;
    }

    private void setItems(ListView column, List<? extends T> items, int checked) {
        List<String> labels = new ArrayList<>();
        for (T item : items) {
            labels.add(item instanceof IPickerViewItem ? ((IPickerViewItem) item).getPickerViewText() : String.valueOf(item));
        }
        column.setAdapter(new ArrayAdapter<String>(mOptions.context, android.R.layout.simple_list_item_single_choice, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                if (convertView == null) {
                    if (mOptions.textSizeContent > 0) view.setTextSize(mOptions.textSizeContent);
                    if (mOptions.textColorCenter != 0) {
                        view.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                                new int[]{mOptions.textColorCenter, view.getTextColors().getDefaultColor()}));
                    }
                }
                return view;
            }
        });
        column.clearChoices();
        if (!labels.isEmpty()) {
            int position = Math.max(0, Math.min(checked, labels.size() - 1));
            column.setItemChecked(position, true);
            column.setSelection(position);
        }
    }
}
