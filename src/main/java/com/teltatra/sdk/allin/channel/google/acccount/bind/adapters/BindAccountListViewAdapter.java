/*
 * Feeds a ListView with one row per BindChannelBean, held in its own list; callers change it
 * through updateItem or updateAll and must then call notifyDataSetChanged themselves. getView
 * inflates the row layout only once per recycled view, keeps its widgets in a ViewHolder stored as
 * the view's tag, and binds the channel name, the user name or an unbound label, and the arrow.
 * Row clicks pass through SingleClickListener to an optional OnItemClickListener, which gets the
 * position and the item at that position.
 */
package com.teltatra.sdk.allin.channel.google.acccount.bind.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.channel.google.acccount.bind.beans.BindChannelBean;

import java.util.ArrayList;
import java.util.List;

public class BindAccountListViewAdapter extends BaseAdapter {

    /**
     * A separate list from the caller's, filled by addAll; the bean objects themselves are shared
     * with the caller.
     */
    private List<BindChannelBean> items = new ArrayList<>();

    private Context context;


    private OnItemClickListener<BindChannelBean> onItemClickListener;

    public BindAccountListViewAdapter(Context context, List<BindChannelBean> items) {
        this.context = context;
        this.items.addAll(items);
    }

    public void setOnItemClickListener(OnItemClickListener<BindChannelBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    // update data
    public void updateItem(int position, BindChannelBean bean) {
        // Position must be in range or List.set throws IndexOutOfBoundsException; nothing is
        // redrawn until notifyDataSetChanged is called.
        items.set(position, bean);
    }

    public void updateAll(List<BindChannelBean> beans) {
        items.clear();
        items.addAll(beans);
    }

    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public BindChannelBean getItem(int position) {
        return this.items == null ? null : this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and widget lookup happen only for a fresh row; a recycled row reuses the
        // holder kept in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResUtil.getLayout(context, "allin_google_bind_item_view"), null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BindChannelBean item = getItem(position);
        boolean canUnbind = item.isCanUnbind();
        holder.initView(item,canUnbind);
        // A disabled view does not perform clicks from touches, so a row that may not be unbound
        // ignores the listener set below.
        convertView.setEnabled(canUnbind);
        // The listener is replaced on every bind because a recycled view may now show a different
        // position; the item is read again at click time.
        convertView.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, getItem(position));
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {

        TextView tvBindType;
        TextView tvBindName;
        ImageView ivArrow;
        Context context;

        public ViewHolder(View view) {
            context = view.getContext();
            tvBindType = (TextView) view.findViewById(ResUtil.getId(context, "tv_bind_type"));
            tvBindName = (TextView) view.findViewById(ResUtil.getId(context, "tv_bind_status"));
            ivArrow = (ImageView) view.findViewById(ResUtil.getId(context, "iv_arrow"));
        }

        public void initView(BindChannelBean item,boolean canUnbind) {
            boolean isBind = item.isBind();
            tvBindType.setText(item.getChannelName());
            // Bound rows show the user name; unbound rows show a localized unbound label.
            tvBindName.setText(isBind ? item.getUserName() : LanguageUtil.getString(context, "kwai_oversea_unbind"));
            if (canUnbind) {
                ivArrow.setVisibility(View.VISIBLE);
            } else {
                ivArrow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The adapter fills T with BindChannelBean and passes the item read by getItem at click time.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(int position, T t);
    }
}
