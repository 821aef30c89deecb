// Stand-in for the PullToRefreshView library (com.yalantis.pulltomakesoup), which no registry here serves:
// androidx's SwipeRefreshLayout does the pull-to-refresh, and the screen's listener is handed on to it.
package com.yalantis.pulltomakesoup;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class PullToRefreshView extends SwipeRefreshLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) listener::onRefresh);
    }
}
