/*
 * Backs a grid or list of function buttons for a tools panel. The constructor fills a fixed list
 * of six function entries, and getView shows each entry's name on a button inflated from a layout
 * resource looked up by name. Every button stores its row position as its tag and shares this
 * adapter as its click handler. onClick uses that tag to find the position and entry again and
 * passes both to the listener set through setItemChildClickListener.
 */
package com.teltatra.sdk.allin.comp.tools_mock.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.comp.tools_mock.func.AccountInfoFunction;
import com.teltatra.sdk.allin.comp.tools_mock.func.BaseFunction;
import com.teltatra.sdk.allin.comp.tools_mock.func.DeviceInfoFunction;
import com.teltatra.sdk.allin.comp.tools_mock.func.EnvSwitchFunction;
import com.teltatra.sdk.allin.comp.tools_mock.func.OptionsFunction;
import com.teltatra.sdk.allin.comp.tools_mock.func.PluginListFunction;
import com.teltatra.sdk.allin.comp.tools_mock.func.ServerAddressFunction;

import java.util.ArrayList;
import java.util.List;

public class FuncPanelAdapter extends BaseAdapter implements View.OnClickListener {

  /**
   * Filled only in the constructor and not changed afterwards, so positions stay stable for
   * getItemId and for the button tags.
   */
  private final List<BaseFunction> mList = new ArrayList<>();
  private ItemChildClickListener<BaseFunction> itemChildClickListener;

  public FuncPanelAdapter() {
    mList.add(new EnvSwitchFunction());
    mList.add(new DeviceInfoFunction());
    mList.add(new ServerAddressFunction());
    mList.add(new AccountInfoFunction());
    mList.add(new PluginListFunction());
    mList.add(new OptionsFunction());
  }

  @Override
  public int getCount() {
    return mList.size();
  }

  @Override
  public BaseFunction getItem(int position) {
    return mList.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, which works because the list order is fixed.
    return position;
  }

  @Override
  public View getView(int position, View itemView, ViewGroup parent) {
    ViewHolder holder;
    // A null itemView means there is no recycled row to reuse. In that case a new row is inflated
    // and its button is cached in a ViewHolder stored as the view's tag; otherwise the cached
    // holder is reused.
    if (itemView == null) {
      Context context = parent.getContext();
      itemView = LayoutInflater.from(context)
          .inflate(
              ResUtil.getLayout(context, "allin_teltatra_game_item_func_panel"),
              parent,
              false);
      holder = new ViewHolder();
      holder.mItemBtnFunc = itemView
          .findViewById(ResUtil.getId(context, "item_btn_func"));

      itemView.setTag(holder);
    } else {
      holder = (ViewHolder) itemView.getTag();
    }
    BaseFunction function = mList.get(position);
    // Rebound on every call because a recycled button may still carry another row's position.
    holder.mItemBtnFunc.setTag(position);
    holder.mItemBtnFunc.setText(function.getFuncName());
    holder.mItemBtnFunc.setOnClickListener(this);
    return itemView;
  }

  @Override
  public void onClick(View v) {
    // Clicks that happen before a listener is set are dropped.
    if (itemChildClickListener != null) {
      int position = (int) v.getTag();
      itemChildClickListener.onChildViewClick(v, position, mList.get(position));
    }
  }

  public void setItemChildClickListener(ItemChildClickListener<BaseFunction> itemChildClickListener) {
    this.itemChildClickListener = itemChildClickListener;
  }

  static class ViewHolder {

    Button mItemBtnFunc;
  }
}
