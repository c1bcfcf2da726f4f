/*
 * Replacement for the handmark pull-to-refresh library (com.handmark.pulltorefresh.library),
 * which no registry serves: a GridView that can be pulled down at its top and up at its end.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Allows a pull down when the first item is fully at the top, a pull up when the last is fully
 * shown, and both when the grid is empty.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return new GridView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		GridView grid = getRefreshableView();
		if (grid.getCount() == 0) {
			return true;
		}
		View first = grid.getChildAt(0);
		return grid.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= grid.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		GridView grid = getRefreshableView();
		if (grid.getCount() == 0) {
			return true;
		}
		View last = grid.getChildAt(grid.getChildCount() - 1);
		return grid.getLastVisiblePosition() == grid.getCount() - 1 && last != null
				&& last.getBottom() <= grid.getHeight() - grid.getPaddingBottom();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
