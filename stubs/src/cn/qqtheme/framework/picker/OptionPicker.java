/*
 * Replacement for the AndroidPicker library's OptionPicker (cn.qqtheme, not served): instead of a
 * wheel it shows an android.app.AlertDialog with a single-choice list and 确定/取消 buttons; 确定
 * reports the checked option through OnOptionPickListener. The wheel's look (cycling, divider, text
 * size) does not apply to a list and is ignored.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class OptionPicker {

    public interface OnOptionPickListener {

        void onOptionPicked(int index, String item);
    }

    private final Activity activity;
    private final String[] options;
    private boolean canceledOnTouchOutside = true;
    private int selectedIndex;
    private OnOptionPickListener listener;

    public OptionPicker(Activity activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    public void setCycleDisable(boolean cycleDisable) {
    }

    public void setDividerRatio(float ratio) {
    }

    public void setTextSize(int size) {
    }

    public void show() {
        final int[] checked = {selectedIndex >= 0 && selectedIndex < options.length ? selectedIndex : 0};
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(options, checked[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checked[0] = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null && options.length > 0) {
                            listener.onOptionPicked(checked[0], options[checked[0]]);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }
}
