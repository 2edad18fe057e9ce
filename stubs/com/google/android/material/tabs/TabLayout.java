/*
 * Unlike the library's TabLayout, which extends HorizontalScrollView and can scroll, this row is a
 * LinearLayout that splits its width evenly among its tabs.
 */
package com.google.android.material.tabs;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Material Components' TabLayout (an AAR library): a small working row of tabs. Each
 * tab is a TabView (its text in field textView, orange and underlined while selected); clicking one
 * selects it and tells the listeners.
 */
public class TabLayout extends LinearLayout {
    /**
     * The colors are fixed; the library takes tab text and indicator colors from theme attributes,
     * which this stub's AttributeSet constructor ignores.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#FF5000");
    private static final int NORMAL_COLOR = Color.parseColor("#9C9C9C");

    /** Told when the selected tab changes. */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** One tab: its text, tag and view. */
    public static class Tab {
        private TabView view;
        private Object tag;
        private int position = -1;

        public Tab setText(CharSequence text) {
            view.textView.setText(text);
            return this;
        }

        public Tab setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Object getTag() {
            return tag;
        }

        public int getPosition() {
            return position;
        }
    }

    /** A tab's view: its text over the selection line. */
    public final class TabView extends LinearLayout {
        private final TextView textView;
        private final View indicator;

        TabView(Context context, Tab tab) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(NORMAL_COLOR);
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f));
            indicator = new View(context);
            indicator.setBackgroundColor(SELECTED_COLOR);
            indicator.setVisibility(INVISIBLE);
            // The indicator is a fixed 24 by 2 dp bar under the text, not the library's sliding
            // indicator.
            addView(indicator, new LayoutParams(dp(24), dp(2)));
            setOnClickListener(v -> selectTab(tab));
        }

        void setChosen(boolean chosen) {
            textView.setTextColor(chosen ? SELECTED_COLOR : NORMAL_COLOR);
            indicator.setVisibility(chosen ? VISIBLE : INVISIBLE);
        }
    }

    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selected;

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Tab newTab() {
        Tab tab = new Tab();
        tab.view = new TabView(getContext(), tab);
        return tab;
    }

    public void addTab(Tab tab, boolean setSelected) {
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        if (setSelected) {
            selectTab(tab);
        }
    }

    public void removeAllTabs() {
        tabs.clear();
        removeAllViews();
        selected = null;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return selected == null ? -1 : selected.position;
    }

    public void selectTab(Tab tab) {
        if (tab == selected) {
            if (tab != null) {
                for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                    l.onTabReselected(tab);
                }
            }
            return;
        }
        Tab old = selected;
        selected = tab;
        if (old != null) {
            old.view.setChosen(false);
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabUnselected(old);
            }
        }
        if (tab != null) {
            tab.view.setChosen(true);
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabSelected(tab);
            }
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.remove(listener);
    }

    private int dp(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
