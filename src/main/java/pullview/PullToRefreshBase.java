/*
 * Stacks a header, the wrapped list and a footer in one ViewGroup, with the header laid out just
 * above the top edge and the footer just below the bottom edge. Touch handling decides whether a
 * drag is a pull down from the list's top or a pull up from its bottom, takes the gesture from the
 * list, and scrolls the whole control to expose header or footer. Releasing past the full header
 * or footer height starts a refresh or load and calls the listener; the caller must then call the
 * matching complete method to hide it.
 */
package pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.example.ximidemo.R;

/**
 * 下拉刷新、上拉加载:头部、可刷新的列表、底部。头部和底部在控件上下边界之外,拉动时滚动整个控件使其露出
 */
public abstract class PullToRefreshBase<T extends View> extends ViewGroup {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int NONE = 0, DOWN = 1, UP = 2;
	private T refreshableView;
	private View header, footer;
	private TextView headerHint, headerTime, footerHint;
	private OnRefreshListener<T> listener;
	private boolean pullLoadEnabled, refreshing, loading;
	/**
	 * pulling holds which drag is in progress and stays NONE until the touch slop is passed in a
	 * direction that is allowed.
	 */
	private int pulling = NONE, touchSlop;
	/**
	 * downY is where the touch began, for the slop test; lastY is the previous position, for the
	 * per-move deltas.
	 */
	private float downY, lastY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		footer = inflater.inflate(R.layout.pull_to_load_footer, this, false);
		headerHint = (TextView) header.findViewById(R.id.pull_to_refresh_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.pull_to_refresh_header_time);
		footerHint = (TextView) footer.findViewById(R.id.pull_to_load_footer_hint_textview);
		refreshableView = createRefreshableView(context, attrs);
		// The wrapped view is created with this control's attributes, so it would otherwise carry
		// the same id and be found in the control's place.
		refreshableView.setId(View.NO_ID);
		refreshableView.setVisibility(View.VISIBLE); // the layout's visibility is this view's alone
		addView(header);
		addView(refreshableView);
		addView(footer);
	}

	/** 创建被包裹的列表,attrs为布局中写给本控件的属性 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	/** 是否可以上拉加载更多 */
	public void setPullLoadEnabled(boolean enabled) {
		pullLoadEnabled = enabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		headerTime.setText(label);
	}

	public void onPullDownRefreshComplete() {
		refreshing = false;
		show(header, false);
		headerHint.setText("下拉可以刷新");
		if (!loading) {
			// The control stays scrolled while a load is still showing the footer; that load's
			// completion scrolls back.
			scrollTo(0, 0);
		}
	}

	public void onPullUpRefreshComplete() {
		loading = false;
		show(footer, false);
		footerHint.setText("上拉可以加载更多");
		if (!refreshing) {
			scrollTo(0, 0);
		}
	}

	private void show(View v, boolean progress) {
		v.findViewById(v == header ? R.id.pull_to_refresh_header_progressbar : R.id.pull_to_load_footer_progressbar)
				.setVisibility(progress ? View.VISIBLE : View.GONE);
	}

	private boolean isReadyForPullDown() {
		AbsListView list = (AbsListView) refreshableView;
		// The cast requires T to be an AbsListView. The list counts as at its top when empty, or
		// when the first item is shown with its top not above the top padding.
		return list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	private boolean isReadyForPullUp() {
		AbsListView list = (AbsListView) refreshableView;
		int n = list.getChildCount();
		return n == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(n - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Header and footer get the full width and their natural height, while the list fills the
		// control exactly, so the other two sit outside its bounds.
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		measureChild(header, w, unspecified);
		measureChild(footer, w, unspecified);
		refreshableView.measure(w, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l, h = b - t;
		header.layout(0, -header.getMeasuredHeight(), w, 0);
		refreshableView.layout(0, 0, w, h);
		footer.layout(0, h, w, h + footer.getMeasuredHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = lastY = ev.getY();
			pulling = NONE;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && pulling == NONE) {
			startPull(ev);
		}
		// Returning true once a pull has started takes the rest of the gesture away from the list.
		return pulling != NONE;
	}

	/** 手指移过触摸阈值时,列表在顶部则开始下拉,在底部则开始上拉 */
	private void startPull(MotionEvent ev) {
		float dy = ev.getY() - downY;
		// No new pull starts while a refresh or load is showing.
		if (refreshing || loading) {
			return;
		}
		if (dy > touchSlop && isReadyForPullDown()) {
			pulling = DOWN;
		} else if (dy < -touchSlop && pullLoadEnabled && isReadyForPullUp()) {
			pulling = UP;
		}
		// Resetting lastY here makes the scroll start from the point where the slop was crossed
		// instead of jumping by it.
		lastY = ev.getY();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 列表没有接收触摸时(如空列表)也要收到后面的移动
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pulling == NONE) {
				startPull(ev);
				return true;
			}
			// 阻尼:手指移动距离的一半
			int y = getScrollY() - (int) ((ev.getY() - lastY) / 2);
			lastY = ev.getY();
			if (pulling == DOWN) {
				// Clamping at 0 stops a downward pull from scrolling the other way and exposing
				// the footer.
				scrollTo(0, Math.min(y, 0));
				headerHint.setText(-getScrollY() > header.getHeight() ? "松开后刷新" : "下拉可以刷新");
			} else if (pulling == UP) {
				scrollTo(0, Math.max(y, 0));
				footerHint.setText(getScrollY() > footer.getHeight() ? "松开后加载" : "上拉可以加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int mode = pulling;
			pulling = NONE;
			if (mode == DOWN && -getScrollY() > header.getHeight()) {
				refreshing = true;
				// Scrolling to exactly the header height keeps the whole header visible while
				// refreshing.
				scrollTo(0, -header.getHeight());
				headerHint.setText("正在刷新…");
				show(header, true);
				if (listener != null) {
					listener.onPullDownToRefresh(this);
				}
			} else if (mode == UP && getScrollY() > footer.getHeight()) {
				loading = true;
				scrollTo(0, footer.getHeight());
				footerHint.setText("正在加载…");
				show(footer, true);
				if (listener != null) {
					listener.onPullUpToRefresh(this);
				}
			} else if (mode != NONE) {
				// A pull released short of the threshold springs back with no callback.
				scrollTo(0, 0);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
