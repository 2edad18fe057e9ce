/*
 * Lists saved login accounts and lets the user pick one, log in with another account, or enter a
 * delete mode in which each row shows a delete icon. Rows come from an inner adapter that holds
 * the caller's own list. A delete is confirmed in a full-screen dialog; it removes the entry from
 * that list, reports the event and passes the position and remaining list to the listener. With
 * more than two accounts, the list height is fixed from the first row's measured height so that
 * about 2.33 rows show.
 */
package com.teltatra.sdk.allin.channel.google.acccount.oauth.history.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.view.FullScreenDialog;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.history.beans.AccountHistoryBean;
import com.teltatra.sdk.allin.channel.google.utils.GoogleReport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账号历史view
 */
public class LoginAccountHistoryView extends RelativeLayout {
    private ListView historyLV;
    private LoginAccountAdapter adapter;
    private TextView finishTV;
    /**
     * Receives every user action from this view; the owner sets it through setAccountListener.
     */
    private KwaiHistoryAccountListener accountListener;
    /**
     * Shown in normal mode and hidden in delete mode, where finishTV takes its place.
     */
    private LinearLayout bottomContainerLL;


    public LoginAccountHistoryView(Context context) {
        this(context, null);
    }

    public LoginAccountHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this view before initView runs, because initView looks up
        // its children by resource name.
        inflate(context, ResUtil.getLayout(context, "allin_google_history_list_view"), this);
        initView();
    }


    private void initView() {
        historyLV = findViewById(ResUtil.getId(getContext(), "lv_history"));
        adapter = new LoginAccountAdapter();
        // Each row's delete icon forwards its click here. The clicked icon carries its row
        // position as a tag, which the dialog reads when the user confirms.
        adapter.setDeleteListener(new SingleClickListener() {
            @Override
            public void onSingleClick(final View v) {
                //单击删除
                showConfirmDeleteDialog(v);
            }
        });
        historyLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                if (accountListener != null) {
                    // The position is used directly as an index into the adapter's list, which is
                    // the list last passed to setData.
                    accountListener.itemClick(adapter.getDatas().get(i));
                }
            }
        });
        historyLV.setAdapter(adapter);

        finishTV = findViewById(ResUtil.getId(getContext(), "tv_finish"));
        finishTV.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (accountListener != null) {
                    accountListener.finish();
                }
                // Leaving delete mode after notifying the listener hides the row delete icons and
                // brings back the bottom buttons.
                changeDeleteMode(false);
            }
        });

        bottomContainerLL = findViewById(ResUtil.getId(getContext(), "ll_bottom_container"));

        FrameLayout loginContainer = findViewById(ResUtil.getId(getContext(), "new_login_container"));
        loginContainer.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (accountListener != null) {
                    // The click is reported only when a listener is set, just before that listener
                    // is asked to start another login.
                    GoogleReport.loginReport("allin_sdk_login_history_new_login_click", null);
                    accountListener.otherAccountLogin();
                }
            }
        });

        //删除账号
        FrameLayout deleteContainer = findViewById(ResUtil.getId(getContext(), "delete_container"));
        deleteContainer.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                GoogleReport.loginReport("allin_sdk_login_history_detele_list_click", null);
                changeDeleteMode(true);
            }
        });
    }

    /**
     * Builds and shows a confirmation dialog for deleting the row whose delete icon is v; nothing
     * changes until the confirm button is pressed.
     */
    private void showConfirmDeleteDialog(final View v) {
        final FullScreenDialog root = new FullScreenDialog(getContext());
        root.requestWindowFeature(Window.FEATURE_NO_TITLE);
        root.setContentView(ResUtil.getLayout(getContext(), "allin_google_tip_no_icon_title"));
        TextView messageTV = root.findViewById(ResUtil.getId(getContext(), "tv_dialog_message"));
        messageTV.setText(ResUtil.getString(getContext(), "allin_google_history_tips"));
        TextView confirmTV = root.findViewById(ResUtil.getId(getContext(), "tv_dialog_ok"));
        confirmTV.setText(ResUtil.getString(getContext(), "allin_google_history_confirm"));
        confirmTV.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View vee) {
                root.dismiss();
                // The tag holds the position written in getView when the row was last bound.
                int position = (int) v.getTag();

                Map<String, Object> params = new HashMap<>();
                List<AccountHistoryBean> historyInfoList = adapter.getDatas();
                // If the list has shrunk below the tagged position, nothing is removed; the report
                // and toast below still run, and the report then carries no loginType.
                if (position >= 0 && position < historyInfoList.size()) {
                    // The adapter keeps the reference passed to setData rather than a copy, so
                    // this removal changes the caller's list.
                    AccountHistoryBean info = historyInfoList.remove(position);
                    if (info != null) {
                        params.put("loginType", info.getKwaiLoginType());
                    }
                    adapter.notifyDataSetChanged();
                    // Calling setData with the same list re-measures the height, so going from
                    // three rows to two switches it to wrap content. Once the list is empty,
                    // setData returns early and the previous height stays.
                    setData(historyInfoList);
                    accountListener.itemDelete(position, historyInfoList);
                }
                GoogleReport.loginReport("allin_sdk_login_history_detele_click", params);
                ToastManager.showToastPop(getContext(), LanguageUtil.getString(getContext(), "allin_google_history_delete_success"));
            }
        });

        TextView cancelTV = root.findViewById(ResUtil.getId(getContext(), "tv_dialog_cancel"));
        cancelTV.setText(ResUtil.getString(getContext(), "allin_google_history_cancel"));
        cancelTV.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                root.dismiss();
            }
        });

        root.show();
    }

    /**
     * Sets delete mode on the adapter and redraws the rows so each one shows or hides its delete
     * icon. finishTV and the bottom buttons swap visibility, so exactly one of them is shown.
     */
    private void changeDeleteMode(boolean isDelete) {
        adapter.setDeleteMode(isDelete);
        adapter.notifyDataSetChanged();
        if (isDelete) {
            finishTV.setVisibility(VISIBLE);
            bottomContainerLL.setVisibility(GONE);
        } else {
            finishTV.setVisibility(GONE);
            bottomContainerLL.setVisibility(VISIBLE);
        }
    }

    public void setAccountListener(KwaiHistoryAccountListener accountListener) {
        this.accountListener = accountListener;
    }

    /**
     * A null or empty list is ignored and the adapter keeps what it already holds. Otherwise the
     * list is stored by reference and the height is recomputed; any exception from binding or
     * measuring is printed and swallowed.
     */
    public void setData(List<AccountHistoryBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        try {
            adapter.setDatas(list);
            adapter.notifyDataSetChanged();
            setHistoryListViewHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setHistoryListViewHeight() {
        ListAdapter listAdapter = historyLV.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int count = listAdapter.getCount();
        // Only one row is measured, with unbounded specs, and its height stands for every row.
        // Because convertView is null, the adapter creates a fresh row view for this measurement.
        View listItem = listAdapter.getView(
                historyLV.getFirstVisiblePosition(), null, historyLV);
        listItem.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        totalHeight = listItem.getMeasuredHeight();

        final double maxHistoryShowCount = 2.33;
        if (count > 2) {
            int listPaddings = historyLV.getDividerHeight() * (count - 1);
            // Example: 60 px rows, a 1 px divider and five accounts give (int)(60 * 2.33) = 139,
            // plus 4 dividers, for 143 px.
            totalHeight = (int) (totalHeight * maxHistoryShowCount) + listPaddings;
        } else {
            // With one or two accounts the list sizes to its content.
            totalHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }

        ViewGroup.LayoutParams params = historyLV.getLayoutParams();
        params.height = totalHeight;
        historyLV.setLayoutParams(params);

    }

    public interface KwaiHistoryAccountListener {
        void otherAccountLogin();

        void finish();

        void itemClick(AccountHistoryBean item);

        void itemDelete(int position, List<AccountHistoryBean> itemList);
    }

    /**
     * Holds the current list, the delete-mode flag and the delete click callback. getCount treats
     * a null list as empty, while getItem and getView index the list directly.
     */
    private static class LoginAccountAdapter extends BaseAdapter {
        private List<AccountHistoryBean> datas;
        private boolean isDeleteMode;
        private View.OnClickListener deleteListener;

        public void setDatas(List<AccountHistoryBean> datas) {
            this.datas = datas;
        }

        public List<AccountHistoryBean> getDatas() {
            return datas;
        }

        public boolean isDeleteMode() {
            return isDeleteMode;
        }

        public void setDeleteMode(boolean deleteMode) {
            isDeleteMode = deleteMode;
        }

        public void setDeleteListener(View.OnClickListener deleteListener) {
            this.deleteListener = deleteListener;
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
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
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = new LoginAccountItemView(parent.getContext());
                viewHolder = new ViewHolder();
                viewHolder.itemView = (LoginAccountItemView) convertView;
                //删除点击事件
                viewHolder.itemView.getDeleteIV().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deleteListener != null) {
                            deleteListener.onClick(v);
                        }
                    }
                });
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.itemView.setItemBean(datas.get(position), isDeleteMode);
            // The position tag is rewritten on every bind because recycled row views move between
            // positions; the delete dialog depends on it.
            viewHolder.itemView.getDeleteIV().setTag(position);
            return convertView;
        }
    }

    private static class ViewHolder {
        LoginAccountItemView itemView;
    }
}
