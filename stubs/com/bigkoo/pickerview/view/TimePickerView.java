// Stand-in for Android-PickerView (view.TimePickerView), written from the app's callers: one NumberPicker
// wheel per shown field (year, month, day, hour, minute, second), kept inside the start / end range; show()
// puts the wheels into the decor view (the activity content if none was given), returnData() hands the
// current date to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder options;
    private final LinearLayout root;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final Calendar current = Calendar.getInstance();
    private final Calendar start;
    private final Calendar end;

    /**
     * Only the listeners, type, labels, date, range, cyclic and bgColor options are read. Text
     * size, title and divider colours, centring, dialog, outside-cancel and visible-count settings
     * have no effect here, unlike in Android-PickerView.
     */
    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        start = options.startDate != null ? (Calendar) options.startDate.clone() : yearsFromNow(-100);
        end = options.endDate != null ? (Calendar) options.endDate.clone() : yearsFromNow(100);
        if (options.date != null) {
            current.setTimeInMillis(options.date.getTimeInMillis());
        }
        clamp();
        root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(options.bgColor);
        for (int i = 0; i < FIELDS.length; i++) {
            if (options.type == null || i >= options.type.length || !options.type[i]) {
                continue;
            }
            final int index = i;
            NumberPicker wheel = new NumberPicker(options.context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    int value = FIELDS[index] == Calendar.MONTH ? newVal - 1 : newVal;
                    current.set(FIELDS[index], value);
                    clamp();
                    refreshWheels();
                    if (TimePickerView.this.options.timeSelectChangeListener != null) {
                        TimePickerView.this.options.timeSelectChangeListener.onTimeSelectChanged(current.getTime());
                    }
                }
            });
            wheels[i] = wheel;
            root.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        refreshWheels();
    }

    private static Calendar yearsFromNow(int years) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, years);
        return c;
    }

    private void clamp() {
        if (current.before(start)) {
            current.setTimeInMillis(start.getTimeInMillis());
        } else if (current.after(end)) {
            current.setTimeInMillis(end.getTimeInMillis());
        }
    }

    private boolean sameUpTo(Calendar other, int fieldIndex) {
        for (int i = 0; i < fieldIndex; i++) {
            if (current.get(FIELDS[i]) != other.get(FIELDS[i])) {
                return false;
            }
        }
        return true;
    }

    private void refreshWheels() {
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker wheel = wheels[i];
            if (wheel == null) {
                continue;
            }
            int field = FIELDS[i];
            int offset = field == Calendar.MONTH ? 1 : 0;
            int min = sameUpTo(start, i) ? start.get(field) : current.getActualMinimum(field);
            int max = sameUpTo(end, i) ? end.get(field) : current.getActualMaximum(field);
            wheel.setMinValue(0);
            wheel.setMaxValue(Math.max(max, min) + offset);
            wheel.setMinValue(min + offset);
            wheel.setValue(current.get(field) + offset);
            wheel.setWrapSelectorWheel(options.cyclic);
            final String label = options.labels != null && i < options.labels.length && options.labels[i] != null
                    ? options.labels[i] : "";
            wheel.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return value + label;
                }
            });
        }
    }

    public boolean isShowing() {
        return root.getParent() != null;
    }

    public void show() {
        show(true);
    }

    /**
     * withAnim is ignored, so the wheels appear without the entry animation that
     * Android-PickerView plays when it is true.
     */
    public void show(boolean withAnim) {
        if (isShowing()) {
            return;
        }
        // Without a decorView this falls back to the activity's content view, whereas
        // Android-PickerView uses the window's decor view.
        ViewGroup host = options.decorView;
        if (host == null && options.context instanceof Activity) {
            host = ((Activity) options.context).findViewById(android.R.id.content);
        }
        if (host != null) {
            host.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void dismiss() {
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    /** Hands the date on the wheels to the OnTimeSelectListener. */
    public void returnData() {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(getDate(), root);
        }
    }

    public Date getDate() {
        return current.getTime();
    }

    public View getRootView() {
        return root;
    }
}
