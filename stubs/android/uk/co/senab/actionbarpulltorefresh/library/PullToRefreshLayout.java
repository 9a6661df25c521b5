// Small replacement for the pull-to-refresh library, written for this app.
// A FrameLayout around the content (a WebView): dragging the content down from its top
// shows a header text, and letting go past the pull distance starts a refresh.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {

    private final TextView header;
    private final int touchSlop;
    private OnRefreshListener listener;
    private Options options = Options.create().build();
    private boolean refreshing;
    private boolean pulling;
    private float startY;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        int padding = dp(8);
        header.setPadding(padding, padding, padding, padding);
        header.setVisibility(GONE);
    }

    /** Used by ActionBarPullToRefresh to hand over the listener and header options. */
    void setUp(OnRefreshListener listener, Options options) {
        this.listener = listener;
        if (options != null) {
            this.options = options;
        }
        if (this.options.colourResId != 0) {
            header.setTextColor(getContext().getResources().getColor(this.options.colourResId));
        }
    }

    /** Whether a refresh is in progress. */
    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        pulling = false;
        if (refreshing) {
            showHeader(options.refreshingText);
        } else {
            header.setVisibility(GONE);
        }
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling) {
                    startPullIfDraggedDown(event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch; keep the gesture so a pull can follow.
                startY = y;
                pulling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!pulling) {
                    startPullIfDraggedDown(y);
                } else {
                    boolean farEnough = y - startY >= pullDistance();
                    showHeader(farEnough ? options.releaseText : options.pullText);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pulling && y - startY >= pullDistance()) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefreshStarted(getContent());
                    }
                } else {
                    endPull();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                endPull();
                return true;
        }
        return pulling;
    }

    /** Starts a pull once the finger has moved down past the touch slop with the content at its top. */
    private void startPullIfDraggedDown(float y) {
        View content = getContent();
        if (content != null && content.canScrollVertically(-1)) {
            startY = y; // the content is still scrolling; measure the pull from where it reaches the top
            return;
        }
        if (y - startY > touchSlop) {
            pulling = true;
            showHeader(options.pullText);
        }
    }

    private void endPull() {
        pulling = false;
        header.setVisibility(GONE);
    }

    /**
     * The header becomes a child laid over the top of this layout, whereas the real library shows
     * its header over the action bar.
     */
    private void showHeader(String text) {
        if (header.getParent() == null) {
            // Added last so it is drawn on top of the content.
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        header.setText(text);
        header.setVisibility(VISIBLE);
    }

    /** The pulled view: the first child that is not the header. */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header) {
                return child;
            }
        }
        return null;
    }

    private float pullDistance() {
        return getHeight() > 0 ? getHeight() / 3f : dp(80);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
