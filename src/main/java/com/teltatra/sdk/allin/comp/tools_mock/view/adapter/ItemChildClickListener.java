/*
 * Callback for a click on a child view of a list row, with that row's position and item.
 */
package com.teltatra.sdk.allin.comp.tools_mock.view.adapter;

import android.view.View;

public interface ItemChildClickListener<T> {

  void onChildViewClick(View clickView, int position, T item);
}
