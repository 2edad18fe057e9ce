/*
 * List of saved visitor accounts in which each row shows a name and a delete icon. The view and
 * its adapter share one LinkedList, so removing from datas and calling notifyDataSetChanged
 * updates the rows directly. Row taps and deletions go to a KwaiHistoryAccountListener; with none
 * set, taps and deletes do nothing.
 */
package com.teltatra.sdk.allin.channel.google.login.tourist.view;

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
import com.teltatra.sdk.allin.channel.google.login.tourist.bean.TouristsHistoryBean;

import java.util.LinkedList;
import java.util.List;

public class TouristsHistoryView extends FrameLayout {

    /**
     * The same list object the adapter reads; replacing it instead of mutating it would leave the
     * adapter showing the old list.
     */
    private LinkedList<TouristsHistoryBean> datas;
    private AccountAdapter adapter;
    private ListView historyLV;

    private KwaiHistoryAccountListener accountListener;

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
                // Deletion only happens when a listener is set, so without one the row stays.
                if (null != accountListener) {
                    // getView stored the row position on the delete icon's tag; casting to int
                    // makes remove take an index. E.g. deleting row 2 of 3 removes datas[2] and
                    // passes index 2 with the two remaining entries.
                    int index = (int) v.getTag();
                    datas.remove(index);
                    adapter.notifyDataSetChanged();
                    accountListener.itemDelete(index, datas);
                }
            }
        });

        historyLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != accountListener) {
                    accountListener.itemClick(datas.get(position));
                }
            }
        });

        historyLV.setAdapter(adapter);

    }

    public void setAccountListener(KwaiHistoryAccountListener accountListener) {
        this.accountListener = accountListener;
    }

    /**
     * Appends rather than replaces, so calling twice with the same list doubles the rows; null is
     * ignored.
     */
    public void setData(List<TouristsHistoryBean> data) {
        if (null != data) {
            datas.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list shared with the adapter, not a copy.
     */
    public LinkedList<TouristsHistoryBean> getData() {
        return datas;
    }

    private static class AccountAdapter extends BaseAdapter {

        private List<TouristsHistoryBean> datas;

        private OnClickListener deleteListener;

        /**
         * A null list becomes an empty one; this view always passes its own non-null list.
         */
        public AccountAdapter(List<TouristsHistoryBean> datas) {
            this.datas = datas;
            if (this.datas == null) {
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
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(ResUtil.getLayout(parent.getContext(), "allin_google_tourists_history_item_view"), null);
                holder = new ViewHolder();
                holder.nameTV = convertView.findViewById(ResUtil.getId(parent.getContext(), "tv_name"));
                holder.deleteIV = convertView.findViewById(ResUtil.getId(parent.getContext(), "iv_delete"));

                // The listener is attached only when a row is first inflated, so setDeleteListener
                // must run before rows are built; initView sets it before setAdapter.
                if (null != deleteListener) {
                    holder.deleteIV.setOnClickListener(deleteListener);
                }

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Reset on every bind because recycled rows move to new positions, and the delete
            // listener reads this tag as the index.
            holder.deleteIV.setTag(position);

            holder.nameTV.setText(datas.get(position).getName());

            return convertView;
        }
    }

    private static class ViewHolder {
        TextView nameTV;
        ImageView deleteIV;
    }


    /**
     * itemDelete receives the removed index and the list as it is after removal.
     */
    public interface KwaiHistoryAccountListener {
        void itemClick(TouristsHistoryBean account);

        void itemDelete(int index, List<TouristsHistoryBean> datas);
    }
}
