/*
 * Adds a pull-up "load more" footer to a ListView. The footer starts hidden by negative top
 * padding, and onScroll marks when the list end is visible. Upward drag there is turned by
 * onTouchEvent into footer bottom padding and a state: default, release or loading. A release past
 * the threshold animates the padding back through a Scroller in computeScroll and calls
 * onLoadMore. The caller must call stopLoadMore after loading, because pulls are ignored while
 * loading.
 */
package com.telnovan.sale.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.telnovan.sale.R;

public class MyListView extends ListView implements AbsListView.OnScrollListener {
    private View footerView;// 底部
    private TextView fTv;// 文字
    /**
     * Measured once in addLoadXML; the pull distance is reduced by it, so padding grows only once
     * the footer is fully revealed.
     */
    private int fHeight;// 底部布局高度
    private Scroller mScroller;
    /**
     * True while the footer is detached; touch pulls are skipped then, and add or remove never
     * runs twice.
     */
    private boolean removeFooterView = false;
    /**
     * Set by onScroll when the last position is visible; gates both drag and release handling.
     */
    private boolean isLoadingMore = false;
    /**
     * True only in the loading state, blocking new pulls until stopLoadMore.
     */
    private boolean isLoad = false;
    // 加载状态
    private int loadState;
    public static final int state_down_loosen = 1;// 松开加载
    public static final int state_down_load = 2;// 加载中
    public static final int state_down_default = 0;// 默认上拉加载
    /**
     * -1 means no anchor yet; it is reset on down and up, so each gesture measures from where the
     * end was first reached.
     */
    private int startY = -1;

    /**
     * Duration in milliseconds of the release animation.
     */
    private int htTime;


    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadState = state_down_default;
        htTime = 300;
        addLoadXML();

    }

    public MyListView(Context context) {
        // Chains through the three-argument constructor, so addLoadXML runs whichever constructor
        // is used.
        this(context, null);
    }

    public MyListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    /**
     * Registers the list as its own scroll listener; a later setOnScrollListener call replaces it
     * and isLoadingMore then stops updating.
     */
    public void addLoadXML() {

        // 底部布局
        footerView = View.inflate(getContext(), R.layout.lv_footerview, null);
        // 控件初始化
        fTv = (TextView) footerView.findViewById(R.id.tv_lv_footerview);

        // Not selectable, so a tap on the footer reaches no screen's row handler.
        this.addFooterView(footerView, null, false);
        // 设置文字
        fTv.setText("加载更多");
        // 控制脚布局变化情况
        footerView.measure(0, 0);
        // measure(0, 0) uses UNSPECIFIED specs, giving the natural height; a top padding of minus
        // that height hides the footer while it stays in the list.
        fHeight = footerView.getMeasuredHeight();

        // 隐藏脚布局
        footerView.setPadding(0, -fHeight, 0, 0);// -重要

        // 设置滚动监听
        this.setOnScrollListener(this);
        // 设置滚动模式
        mScroller = new Scroller(getContext(), new DecelerateInterpolator());// 减速

    }

    // 移除footerView
    public void myRemoveFooterView() {
        if (!removeFooterView) {
            removeFooterView = true;
            this.removeFooterView(footerView);

        }
    }

    // 添加footerView
    public void myAddFooterView() {
        if (removeFooterView) {
            removeFooterView = false;
            this.addFooterView(footerView, null, false);

        }
    }

    /**
     * 触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按下
                startY = -1;
                break;
            case MotionEvent.ACTION_MOVE:// 移动
                // 判断是否移除footerView
                if (!removeFooterView) {
                    // 判断加载更多脚布局是否隐藏、状态改变
                    if (isLoadingMore && !isLoad) {
                        // 判断最后一条是否显示
                        if (this.getLastVisiblePosition() == this.getCount() - 1) {
                            // The anchor is taken at the first move with the footer showing, so dy
                            // counts only the drag past the end.
                            if (startY == -1) {// 第一次的时候记录位置
                                startY = (int) ev.getRawY();
                            }

                            // 手指移动时记录当前移动的位置，上拉距离
                            int endY = (int) ev.getRawY();
                            // Positive when the finger moves up.
                            int dy = startY - endY;
                            // 脚布局滚动情况
                            if (dy < 0) {
                                footerView.setPadding(0, -fHeight, 0, 0);// 隐藏footerView
                            } else {
                                // With fHeight 100, a 180 px drag gives 80, which is over 50, so
                                // the state becomes release; at 120 px it is 20 and falls back to
                                // default; below fHeight it is negative.
                                int paddingB = dy - fHeight;
                                footerView.setPadding(0, 0, 0, paddingB);

                                // 根据上拉距离判断加载状态
                                if (paddingB > 50 && loadState == state_down_default) {
                                    // State flips only when crossing 50, so the footer text
                                    // updates once per crossing, not on every move.
                                    loadState = state_down_loosen;
                                    // 加载状态变化
                                    getRefreshDownstate();
                                } else if (paddingB <= 50
                                        && loadState != state_down_default) {
                                    loadState = state_down_default;
                                    // 加载状态变化
                                    getRefreshDownstate();

                                }
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:// 抬起
                // 抬手后变量重置
                startY = -1;
                if (isLoadingMore) {

                    // The release state starts a load, the default state re-hides the footer, and
                    // the loading state is left as is.
                    if (loadState == state_down_loosen) {// 松手后完全显示footview
                        // 开始动画
                        startScroll();

                    } else if (loadState == state_down_default) {// 松手后隐藏footview
                        // 隐藏footerView
                        footerView.setPadding(0, -fHeight, 0, 0);
                    }
                }

                break;
        }

        // The event is always passed on, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    /**
     * 计算滚动情况
     */
    @Override
    public void computeScroll() {
        // 滚动中为true，滚动结束为false
        if (mScroller.computeScrollOffset()) {
            // 滚动中动态设置footerView位置
            footerView.setPadding(0, 0, 0, mScroller.getCurrY());
            // 实时刷新
            postInvalidate();
        }
    }

    /**
     * 加载状态变化
     */
    private void getRefreshDownstate() {
        // Sets the footer text for the state; isLoad is set true only for loading.
        switch (loadState) {
            case state_down_default:// 上拉加载
                // 更改文字
                fTv.setText("上拉加载更多");
                isLoad = false;
                break;
            case state_down_loosen:// 松开加载
                fTv.setText("松开加载");
                isLoad = false;//恢复
                break;
            case state_down_load:// 加载中
                fTv.setText("加载中...");
                isLoad = true;//加载中不再响应上拉
                break;
        }
    }

    /**
     * 滚动监听
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // True when the last adapter position, footer included, is on screen and the list is not
        // empty.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount
                && totalItemCount > 0) {
            // 如果滑动到最后一条，并且有数据 变为true
            isLoadingMore = true;
        } else {
            isLoadingMore = false;
        }

    }

    // 开始动画
    public void startScroll() {
        // 当前位置
        int startY2 = footerView.getPaddingBottom();
        // Acts only when the footer was pulled beyond its height. The Scroller then runs from this
        // padding to 0 over htTime. computeScroll applies each step and postInvalidate requests
        // the next, which leaves the footer at its natural height while loading.
        if (startY2 > 0) {
            loadState = state_down_load;
            getRefreshDownstate();
            // 从当前位置滚回0
            mScroller.startScroll(0, startY2, 0, -startY2, htTime);
            // 动画开始（系统）
            invalidate();
            // 回调接口(实现加载更多)
            if (loadListner != null) {
                // Called once per qualifying release, after the loading state is set, so further
                // pulls are already blocked.
                loadListner.onLoadMore();
            }
        }
    }

    /**
     * 加载情况
     */
    public void stopLoadMore() {
        // Does nothing unless a load is in progress; returning to default clears isLoad so pulls
        // work again.
        if (loadState == state_down_load) {
            loadState = state_down_default;
            // 加载状态变化
            getRefreshDownstate();
            footerView.setPadding(0, 0, 0, -fHeight);//隐藏
        }

    }

    /**
     * 加载接口
     */
    private MyListViewListener loadListner;

    /**
     * Implemented by the caller to fetch more rows; it must be followed by stopLoadMore.
     */
    public interface MyListViewListener {
        void onLoadMore();
    }

    public void setLoadListner(MyListViewListener loadListner) {
        this.loadListner = loadListner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

}
