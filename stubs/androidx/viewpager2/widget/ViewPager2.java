package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndroidX ViewPager2 (an AAR library): a small working pager. It shows one page of
 * its adapter at a time, making each page's view holder the first time the page is shown.
 */
public class ViewPager2 extends FrameLayout {
    public static final int OFFSCREEN_PAGE_LIMIT_DEFAULT = -1;

    /** Told when another page is shown. */
    public abstract static class OnPageChangeCallback {
        public void onPageSelected(int position) {
        }
    }

    private RecyclerView.Adapter adapter;
    private final List<RecyclerView.ViewHolder> pages = new ArrayList<>();
    private final List<OnPageChangeCallback> callbacks = new ArrayList<>();
    private int currentItem;

    public ViewPager2(Context context) {
        super(context);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(RecyclerView.Adapter adapter) {
        removeAllViews();
        pages.clear();
        this.adapter = adapter;
        currentItem = 0;
        if (adapter != null && adapter.getItemCount() > 0) {
            show(0);
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getItemCount() - 1));
        if (item == currentItem && !pages.isEmpty()) {
            return;
        }
        currentItem = item;
        show(item);
        for (OnPageChangeCallback callback : new ArrayList<>(callbacks)) {
            callback.onPageSelected(item);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Pages once made are kept here: there is nothing to limit. */
    public void setOffscreenPageLimit(int limit) {
    }

    /** Pages change only through setCurrentItem here: there is no swiping to turn off. */
    public void setUserInputEnabled(boolean enabled) {
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.add(callback);
    }

    public void unregisterOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.remove(callback);
    }

    @SuppressWarnings("unchecked")
    private void show(int position) {
        while (pages.size() <= position) {
            pages.add(null);
        }
        if (pages.get(position) == null) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(this, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            pages.set(position, holder);
            addView(holder.itemView);
        }
        for (RecyclerView.ViewHolder page : pages) {
            if (page != null) {
                page.itemView.setVisibility(page == pages.get(position) ? View.VISIBLE : View.GONE);
            }
        }
    }
}
