/*
 * Checks two custom widgets directly under Robolectric: the height the max-height scroll view
 * measures to, and where the switch knob ends up after an animated check.
 */
package com.ixvavik.aiczmj.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.ixvavik.aiczmj.widget.IOSSwitch;
import com.ixvavik.aiczmj.widget.MaxHeightNestedScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

/** The shared widgets' measuring and drawing rules, on a screen. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void maxHeightScrollViewStaysWithinBothItsMaximumAndItsParent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaxHeightNestedScrollView scroll = new MaxHeightNestedScrollView(activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.maxHeight, "200px").build());
        View content = new View(activity);
        content.setMinimumHeight(500);
        scroll.addView(content);
        int width = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        // With 1000 px available it stops at its 200 px maximum. With only 100 available it takes
        // 100, the smaller of the two limits.
        scroll.measure(width, View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        assertEquals(200, scroll.getMeasuredHeight());
        scroll.measure(width, View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        assertEquals(100, scroll.getMeasuredHeight());
    }

    @Test
    public void switchTurnedOnBeforeItsFirstLayoutDrawsTheKnobAtTheOnEnd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IOSSwitch ios = new IOSSwitch(activity);
        // The switch is checked with animation before it is attached or laid out. Idling for 500
        // ms lets the animation finish.
        ios.setChecked(true, true);
        activity.setContentView(ios);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // knobPosition is private, so it is read by reflection. At the on end it sits half a
        // height from the right edge, for example 80 - 30/2 = 65 for an 80x30 switch, within 0.5
        // px.
        Field knob = IOSSwitch.class.getDeclaredField("knobPosition");
        knob.setAccessible(true);
        assertEquals(ios.getMeasuredWidth() - ios.getMeasuredHeight() / 2f, knob.getFloat(ios), 0.5f);
    }
}
