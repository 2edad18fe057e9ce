/*
 * Shows a list of past anonymous accounts and reports item taps and deletions to a listener. The
 * view owns a single LinkedList that the adapter also reads, so removing from it and calling
 * notifyDataSetChanged updates the rows directly. setData appends to that list rather than
 * replacing it, and getData returns the live list itself. A delete tap finds its row from a
 * position tag set on each bind.
 */
package com.teltatra.sdk.allin.channel.google.acccount.oauth.tourist.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.tourist.bean.TouristsHistoryBean;

import java.util.LinkedList;
import java.util.List;

public class TouristsHistoryView extends FrameLayout {

    private LinkedList<TouristsHistoryBean> datas;
    private ListView historyLV;
    private KwaiHistoryAccountListener accountListener;
    private AccountAdapter adapter;

    public TouristsHistoryView(Context context) {
        this(context, null);
    }

    public TouristsHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, ResUtil.getLayout(context, "allin_google_tourists_history_view"), this);
        datas = new LinkedList<>();
        initView();
    }

    private void initView() {
        historyLV = findViewById(ResUtil.getId(getContext(), "lv_history"));
        adapter = new AccountAdapter(datas);
        adapter.setDeleteListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(accountListener != null){
                    // The tag holds the position written in getView on the latest bind, which
                    // matches the row index in datas. Removal happens only when a listener is set,
                    // so without one a delete tap does nothing.
                    int position = (Integer)v.getTag();
                    datas.remove(position);
                    adapter.notifyDataSetChanged();
                    // The listener receives the position that was already removed and the
                    // shortened live list, e.g. deleting position 1 of three entries leaves two.
                    accountListener.itemDelete(position, datas);
                }
            }
        });
        historyLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                if(accountListener != null){
                    accountListener.itemClick(datas.get(p));
                }
            }
        });
        historyLV.setAdapter(adapter);
    }
    public void setAccountListener(KwaiHistoryAccountListener accountListener) {
        this.accountListener = accountListener;
    }
    public void setData(List<TouristsHistoryBean> data){
        if(data != null){
            // New entries go after any existing ones, so passing the same list twice duplicates
            // them. Null input is ignored.
            datas.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }
    public LinkedList<TouristsHistoryBean> getData(){
        return this.datas;
    }

    public interface KwaiHistoryAccountListener{
        void itemClick(TouristsHistoryBean data);
        void itemDelete(int position, List<TouristsHistoryBean> datas);
    }

    private static class AccountAdapter extends BaseAdapter {

        private List<TouristsHistoryBean> datas;
        private OnClickListener deleteListener;

        public AccountAdapter(List<TouristsHistoryBean> datas){
            this.datas = datas;
            // A null argument falls back to a new empty list, which is then not shared with the
            // owning view.
            if(datas == null){
                this.datas = new LinkedList<>();
            }
        }

        public void setDeleteListener(OnClickListener deleteListener) {
            this.deleteListener = deleteListener;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null){
                // The delete listener is attached only when a row is first inflated, so it must be
                // set before the adapter is attached, as initView does. Recycled rows keep the
                // listener they were given then.
                convertView = LayoutInflater.from(parent.getContext()).inflate(ResUtil.getLayout(parent.getContext(), "allin_google_tourists_history_item_view"), null);
                holder = new ViewHolder();
                holder.nameTV = convertView.findViewById(ResUtil.getId(parent.getContext(), "tv_name"));
                holder.deleteIV = convertView.findViewById(ResUtil.getId(parent.getContext(), "iv_delete"));
                if(deleteListener != null){
                    holder.deleteIV.setOnClickListener(deleteListener);
                }
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // The position tag is rewritten on every bind, recycled rows included, so it matches
            // the row currently shown.
            holder.deleteIV.setTag(position);
            holder.nameTV.setText(datas.get(position).getName());
            return convertView;
        }
    }

    private static class ViewHolder{
        TextView nameTV;
        ImageView deleteIV;
    }
}
