/* Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview), which no registry
 * serves: instead of wheels, show() asks with a plain AlertDialog list for column 1, then for the
 * linked column 2 and column 3, and reports the chosen indexes. A column that is absent or empty
 * after the first one gives index 0 without asking; an empty first column shows a dialog whose
 * confirm button gives index 0. Items are labelled with String.valueOf(item). */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<?> options1Items;
    private List<? extends List<?>> options2Items;
    private List<? extends List<? extends List<?>>> options3Items;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPicker(List<?> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
    }

    public void show() {
        pick(0, 0, 0);
    }

    /** Asks for the index of column level (0, 1 or 2); index1 and index2 are the earlier picks. */
    private void pick(final int level, final int index1, final int index2) {
        List<?> items;
        if (level == 0) {
            items = options1Items;
        } else if (level == 1) {
            items = itemAt(options2Items, index1);
        } else {
            items = itemAt(itemAt(options3Items, index1), index2);
        }
        boolean empty = items == null || items.isEmpty();
        if (level > 0 && empty) {
            choose(level, index1, index2, 0);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (empty) {
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    choose(level, index1, index2, 0);
                }
            });
        } else {
            CharSequence[] labels = new CharSequence[items.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = String.valueOf(items.get(i));
            }
            builder.setItems(labels, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    choose(level, index1, index2, which);
                }
            });
        }
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    private void choose(int level, int index1, int index2, int index) {
        if (level == 0) {
            pick(1, index, 0);
        } else if (level == 1) {
            pick(2, index1, index);
        } else if (listener != null) {
            listener.onOptionsSelect(index1, index2, index, null);
        }
    }

    private static List<?> itemAt(List<?> lists, int index) {
        if (lists == null || index >= lists.size()) {
            return null;
        }
        return (List<?>) lists.get(index);
    }
}
