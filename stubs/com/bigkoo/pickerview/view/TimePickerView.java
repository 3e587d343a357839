// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview), not served by any registry: only what this app calls.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.Calendar;
import java.util.Date;

/**
 * Date/time picker shown over the bottom of the activity: one {@link WheelView} per enabled field
 * (year, month, day, hours, minutes, seconds). {@link #returnData()} hands the chosen date to the
 * builder's listener.
 */
public class TimePickerView {

    /**
     * The year wheel spans 1900 to 2100, as in the library, but this stub's builder has no
     * setRangDate, so the range cannot be changed.
     */
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;
    private static final String[] WHEEL_IDS = {"year", "month", "day", "hour", "min", "second"};

    private final TimePickerBuilder builder;
    private final Context context;
    private final FrameLayout rootView;
    private final WheelView[] wheels = new WheelView[6];
    private Dialog dialog;
    private boolean showing;
    private boolean keyBackCancelable;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
        this.context = builder.context;

        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x60000000);
        rootView.setClickable(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        View content;
        if (builder.layoutRes != 0) {
            content = LayoutInflater.from(context).inflate(builder.layoutRes, rootView, false);
            if (builder.customListener != null) {
                builder.customListener.customLayout(content);
            }
        } else {
            content = defaultContent();
        }
        content.setClickable(true);
        if (content.getBackground() == null) {
            content.setBackgroundColor(Color.WHITE);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        rootView.addView(content, lp);

        initWheels(content);
    }

    /**
     * The picker appears at once here, without the slide-in animation the library plays, and this
     * stub has no show(View) overload.
     */
    public void show() {
        if (showing) {
            return;
        }
        showing = true;
        Activity activity = findActivity(context);
        if (activity != null) {
            ViewGroup decor = activity.findViewById(android.R.id.content);
            decor.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
        } else {
            dialog = new Dialog(context);
            dialog.setContentView(rootView);
            dialog.setCancelable(keyBackCancelable);
            dialog.setOnDismissListener(d -> showing = false);
            dialog.show();
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * The picker is removed at once here, whereas the library first plays a slide-out animation.
     */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /** Lets the back key close the picker. */
    public void setKeyBackCancelable(boolean isCancelable) {
        this.keyBackCancelable = isCancelable;
        if (dialog != null) {
            dialog.setCancelable(isCancelable);
        }
        rootView.setOnKeyListener(isCancelable ? new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && isShowing()) {
                    dismiss();
                    return true;
                }
                return keyCode == KeyEvent.KEYCODE_BACK && isShowing();
            }
        } : null);
    }

    /** Sends the date on the wheels to the builder's OnTimeSelectListener. */
    public void returnData() {
        if (builder.timeSelectListener != null) {
            // This stub always passes null as the view, while the library passes the view given to
            // show(View).
            builder.timeSelectListener.onTimeSelect(getSelectedDate(), null);
        }
    }

    private Date getSelectedDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        Calendar initial = initialCalendar();
        int year = wheels[0] != null ? START_YEAR + wheels[0].getCurrentItem() : initial.get(Calendar.YEAR);
        int month = wheels[1] != null ? wheels[1].getCurrentItem() : initial.get(Calendar.MONTH);
        int day = wheels[2] != null ? wheels[2].getCurrentItem() + 1 : initial.get(Calendar.DAY_OF_MONTH);
        int hour = wheels[3] != null ? wheels[3].getCurrentItem() : initial.get(Calendar.HOUR_OF_DAY);
        int minute = wheels[4] != null ? wheels[4].getCurrentItem() : initial.get(Calendar.MINUTE);
        int second = wheels[5] != null ? wheels[5].getCurrentItem() : initial.get(Calendar.SECOND);
        c.set(year, month, 1, hour, minute, second);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c.getTime();
    }

    private Calendar initialCalendar() {
        return builder.date != null ? builder.date : Calendar.getInstance();
    }

    private void initWheels(View content) {
        ViewGroup container = null;
        int containerId = context.getResources().getIdentifier("timepicker", "id", context.getPackageName());
        if (containerId != 0 && content.findViewById(containerId) instanceof ViewGroup) {
            container = content.findViewById(containerId);
        }
        if (container == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            if (content instanceof ViewGroup) {
                ((ViewGroup) content).addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            container = row;
        }

        Calendar initial = initialCalendar();
        int[] mins = {START_YEAR, 1, 1, 0, 0, 0};
        int[] maxs = {END_YEAR, 12, 31, 23, 59, 59};
        int[] current = {
                initial.get(Calendar.YEAR) - START_YEAR, initial.get(Calendar.MONTH),
                initial.get(Calendar.DAY_OF_MONTH) - 1, initial.get(Calendar.HOUR_OF_DAY),
                initial.get(Calendar.MINUTE), initial.get(Calendar.SECOND)};
        for (int i = 0; i < 6; i++) {
            WheelView wheel = null;
            int id = context.getResources().getIdentifier(WHEEL_IDS[i], "id", context.getPackageName());
            if (id != 0 && container.findViewById(id) instanceof WheelView) {
                wheel = container.findViewById(id);
            }
            boolean enabled = builder.type != null && i < builder.type.length && builder.type[i];
            if (!enabled) {
                if (wheel != null) {
                    wheel.setVisibility(View.GONE);
                }
                continue;
            }
            if (wheel == null) {
                wheel = new WheelView(context);
                container.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            wheel.setVisibility(View.VISIBLE);
            wheel.setTextSize(builder.textSizeContent);
            wheel.setDividerColor(builder.dividerColor);
            wheel.isCenterLabel(builder.isCenterLabel);
            String label = builder.labels != null && i < builder.labels.length ? builder.labels[i] : null;
            wheel.setLabel(label == null || label.isEmpty() ? null : label);
            wheel.setAdapter(new NumericWheelAdapter(mins[i], maxs[i]));
            wheel.setCurrentItem(current[i]);
            wheels[i] = wheel;
        }
        OnItemSelectedListener dayUpdater = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        };
        if (wheels[0] != null) {
            wheels[0].setOnItemSelectedListener(dayUpdater);
        }
        if (wheels[1] != null) {
            wheels[1].setOnItemSelectedListener(dayUpdater);
        }
        updateDays();
    }

    /** Keeps the day wheel to the length of the chosen month. */
    private void updateDays() {
        if (wheels[2] == null) {
            return;
        }
        Calendar initial = initialCalendar();
        Calendar c = Calendar.getInstance();
        c.clear();
        int year = wheels[0] != null ? START_YEAR + wheels[0].getCurrentItem() : initial.get(Calendar.YEAR);
        int month = wheels[1] != null ? wheels[1].getCurrentItem() : initial.get(Calendar.MONTH);
        c.set(year, month, 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (wheels[2].getAdapter() == null || wheels[2].getAdapter().getItemsCount() != days) {
            int currentDay = wheels[2].getCurrentItem();
            wheels[2].setAdapter(new NumericWheelAdapter(1, days));
            wheels[2].setCurrentItem(Math.min(currentDay, days - 1));
        }
    }

    private View defaultContent() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        TextView cancel = new TextView(context);
        cancel.setText(android.R.string.cancel);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView submit = new TextView(context);
        submit.setText(android.R.string.ok);
        submit.setPadding(pad, pad, pad, pad);
        submit.setGravity(Gravity.END);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
                dismiss();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        layout.addView(bar);
        return layout;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
