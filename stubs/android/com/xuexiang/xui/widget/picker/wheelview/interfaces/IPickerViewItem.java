// Stand-in for XUI's IPickerViewItem (library not served): only what the app calls.
package com.xuexiang.xui.widget.picker.wheelview.interfaces;

/** An option that gives the text a picker column shows for it. */
public interface IPickerViewItem {
    String getPickerViewText();
}
