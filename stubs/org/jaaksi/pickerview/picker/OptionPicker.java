/*
 * Stand-in for jaaksi pickerview's OptionPicker (not served): cascading option columns, each
 * listing the subs of the option chosen in the column before.
 */
package org.jaaksi.pickerview.picker;

import android.content.Context;
import android.widget.LinearLayout;

import org.jaaksi.pickerview.dataset.OptionDataSet;
import org.jaaksi.pickerview.widget.PickerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionPicker extends BasePicker {
    public interface OnOptionSelectListener {
        void onOptionSelect(OptionPicker picker, int[] selectedPosition, OptionDataSet[] selectedOptions);
    }

    public static class Builder {
        private final Context context;
        private final int hierarchy;
        private final OnOptionSelectListener listener;

        public Builder(Context context, int hierarchy, OnOptionSelectListener listener) {
            this.context = context;
            this.hierarchy = hierarchy;
            this.listener = listener;
        }

        public OptionPicker create() {
            return new OptionPicker(context, hierarchy, listener);
        }
    }

    private final PickerView[] columns;
    private final List<List<? extends OptionDataSet>> shown = new ArrayList<>();
    private final OnOptionSelectListener listener;

    private OptionPicker(Context context, int hierarchy, OnOptionSelectListener listener) {
        super(context);
        this.listener = listener;
        columns = new PickerView[hierarchy];
        for (int i = 0; i < hierarchy; i++) {
            final int column = i;
            columns[i] = new PickerView(context);
            columns[i].setOnValueChangedListener((picker, oldVal, newVal) -> fill(column + 1));
            view.addView(columns[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            shown.add(Collections.<OptionDataSet>emptyList());
        }
    }

    public void setData(List<? extends OptionDataSet> options) {
        shown.set(0, options == null ? Collections.<OptionDataSet>emptyList() : options);
        show(0);
    }

    private void show(int column) {
        List<String> labels = new ArrayList<>();
        for (OptionDataSet option : shown.get(column)) {
            labels.add(String.valueOf(option.getCharSequence()));
        }
        columns[column].setItems(labels);
        fill(column + 1);
    }

    private void fill(int column) {
        if (column >= columns.length) {
            return;
        }
        OptionDataSet parent = selected(column - 1);
        List<? extends OptionDataSet> subs = parent == null ? null : parent.getSubs();
        shown.set(column, subs == null ? Collections.<OptionDataSet>emptyList() : subs);
        show(column);
    }

    private OptionDataSet selected(int column) {
        List<? extends OptionDataSet> options = shown.get(column);
        int position = columns[column].getValue();
        return position < options.size() ? options.get(position) : null;
    }

    /** Selects in each column the option with the given value; columns without a match stay. */
    public void setSelectedWithValues(String... values) {
        for (int i = 0; i < values.length && i < columns.length; i++) {
            List<? extends OptionDataSet> options = shown.get(i);
            for (int j = 0; j < options.size(); j++) {
                if (values[i].equals(options.get(j).getValue())) {
                    columns[i].setValue(j);
                    fill(i + 1);
                }
            }
        }
    }

    @Override
    public void onConfirm() {
        int[] positions = new int[columns.length];
        OptionDataSet[] options = new OptionDataSet[columns.length];
        for (int i = 0; i < columns.length; i++) {
            positions[i] = columns[i].getValue();
            options[i] = selected(i);
        }
        listener.onOptionSelect(this, positions, options);
    }
}
