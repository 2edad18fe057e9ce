/*
 * Feeds a ListView with one row per BindChannelBean, showing the channel name and either the bound
 * user name or a localized unbound label. Rows are recycled through a ViewHolder kept in the view
 * tag. Each row's click goes to an OnItemClickListener with its position and current item. The
 * constructor's list is held by reference, so the caller, updateItem and updateAll all work on one
 * list. Neither update method refreshes the ListView, so callers must follow them with
 * notifyDataSetChanged.
 */
package com.teltatra.sdk.allin.channel.google.login.accountmanager.adapters;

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
import com.teltatra.sdk.allin.channel.google.login.accountmanager.OverseaAccountBindManager;
import com.teltatra.sdk.allin.channel.google.login.accountmanager.beans.BindChannelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：绑定账号ListView Adapter
 */
public class BindAccountListViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * Same list object the caller passed in, not a copy, so a change made on either side shows up
     * here.
     */
    private List<BindChannelBean> items;
    private OnItemClickListener<BindChannelBean> onItemClickListener;
    public BindAccountListViewAdapter(Context context, List<BindChannelBean> items){
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener<BindChannelBean> itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    /**
     * Replaces the entry in place and throws IndexOutOfBoundsException when position is outside
     * the list.
     */
    public void updateItem(int position, BindChannelBean data){
        items.set(position, data);
    }

    public void updateAll(List<BindChannelBean> datas){
        // The copy comes first because datas may be this same list: clearing items would then also
        // empty datas before addAll, leaving zero rows.
        List<BindChannelBean> copy = new ArrayList<>(datas);
        items.clear();
        items.addAll(copy);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the ListView asks getView for no position at all.
        return items == null ? 0 : items.size();
    }

    @Override
    public BindChannelBean getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(ResUtil.getLayout(context, "allin_google_bind_item_view"),null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        BindChannelBean item = getItem(position);
        // Single-account bind types get a disabled row with no arrow, and a disabled view does not
        // pass touch clicks to its listener.
        boolean singleAccountBind = OverseaAccountBindManager.getInstance().isSingleAccountBind(item.getBindType());
        holder.initView(item, singleAccountBind);

        convertView.setEnabled(!singleAccountBind);
        convertView.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(position, getItem(position));
                }
            }
        });

        return convertView;
    }

    private static class ViewHolder{

        TextView tvBindType;
        TextView tvBindName;
        ImageView ivArrow;
        Context context;
        public ViewHolder(View view){
            context = view.getContext();
            tvBindType = (TextView) view.findViewById(ResUtil.getId(context, "tv_bind_type"));
            // Status text: the user name when the channel is bound, otherwise the unbound label.
            tvBindName = (TextView) view.findViewById(ResUtil.getId(context, "tv_bind_status"));
            ivArrow = (ImageView) view.findViewById(ResUtil.getId(context, "iv_arrow"));
        }

        public void initView(BindChannelBean item, boolean isSingleAccount){
            boolean bind = item.isBind();
            tvBindType.setText(item.getChannelName());
            tvBindName.setText(bind ? item.getUserName() : LanguageUtil.getString(context, "kwai_oversea_unbind"));

            // The arrow is set both ways because the holder is reused, and a recycled row must not
            // keep the state of its previous item.
            if (isSingleAccount){
                ivArrow.setVisibility(View.GONE);
            }else {
                ivArrow.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface OnItemClickListener<T>{
        void onItemClick(int position, T item);
    }
}
