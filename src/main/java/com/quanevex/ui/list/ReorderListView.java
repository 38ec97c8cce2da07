package com.quanevex.ui.list;

import app.ui.ChannelReorderListener;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.k3.tvguide.models.Channel;

import app.data.AppRepository;

import java.util.Timer;
import java.util.TimerTask;

/*
    List view whose items can be reordered by dragging them at a grabber element.
    
    The layout attributes are given without a namespace:
        grabber="@id/..."        id of the grabber view inside an item
        top_spacer="@id/..."     id of the spacer view above the item content
        bottom_spacer="@id/..."  id of the spacer view below the item content
    
    The spacers are expanded to the height of the dragged item to show the drop zone.
*/
public class ReorderListView extends ListView {
    
    /** Listener that handles a completed drop. */
    public static interface DropListener {
    }
    
    /**
     * Must be a ChannelReorderListener: the drop handling casts it to that type to reach its
     * activity and adapter.
     */
    public DropListener dropListener;
    
    /** Drawing support: If not null, this view is showing the "drag" version of 
        the configured item. We are drawing on top of the list using windowmanager
        and this is the view that we are drawing over the list */
    public WindowManager.LayoutParams dragLayoutParams;
    public WindowManager windowManager;
    public ImageView floatingView;
    public Bitmap dragBitmap;
    
    /** Drawn position for drop zone (top/bottom spacers) while dragging - the 
        spacers are expanded at this position and form a blank hole. -1 means 
        above the first item. The value is relative to the current list in the 
        adapter. */
    public int dropPosition;
        
    /**
     * Adapter position of the picked-up item. Its view stays shrunk to height 1 until the drag
     * ends.
     */
    public int dragPosition;    
    
    /** Y offset from top of the list item where user grabbed and y offset between 
        the raw screen coordinate and the list coordinate when the drag started */
    public int grabOffsetY, rawOffsetY;
    
    /** ID of the grabber element that needs to be grabbed to re-order the list. */
    public int grabberId = -1;
    
    /** ID's of the "spacer" elements to enlarge when dragging stuff in the list. */
    public int topSpacerId = -1, bottomSpacerId = -1;
    
    /** Timer-specific variables for auto-scrolling with touch events */
    public float scrollOffset = -1;
    /**
     * Non-null only while autoscroll runs. startAutoScroll creates a timer only when this is null,
     * so repeated move events do not stack timers.
     */
    public Timer scrollTimer = null;
    public TimerTask scrollTask;
    public float scrollSpeed;

    /**
     * Missing attributes leave the ids at -1.
     */
    public ReorderListView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.style.Widget_ListView);
        
        // The attributes are read without a namespace.
        grabberId = attrs.getAttributeResourceValue(null, "grabber", -1);
        topSpacerId = attrs.getAttributeResourceValue(null, "top_spacer", -1);
        bottomSpacerId = attrs.getAttributeResourceValue(null, "bottom_spacer", -1);
        
        // A row that autoscroll takes off the screen is reused for another row, so it gets its
        // height back and its spacers closed.
        setRecyclerListener(new RecyclerListener() {
            @Override public void onMovedToScrapHeap(View view) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.setLayoutParams(params);
                for (View spacer : new View[] {view.findViewById(topSpacerId), view.findViewById(bottomSpacerId)}) {
                    if (spacer != null) {
                        ViewGroup.LayoutParams spacerParams = spacer.getLayoutParams();
                        spacerParams.height = 0;
                        spacer.setLayoutParams(spacerParams);
                    }
                }
            }
        });
    }    
    
    /**
     * A drag starts only on ACTION_DOWN over the grabber. floatingView then becomes non-null, and
     * onTouchEvent treats that as "dragging".
     */
    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Set to null to stop any bad reordering if we missed a move/up event.
            floatingView = null;
            
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            
            // There might not be a view visible for pointToPosition()...If so just pass on the event.
            int itemNum = pointToPosition(x, y);
            if (itemNum == ListView.INVALID_POSITION)
                return super.onInterceptTouchEvent(ev);
            View item = getViewAtPosition(itemNum);
            if (item == null)
                return super.onInterceptTouchEvent(ev);
            
            // Check if we have a handle element and the click is within that element
            View dragHandle = findViewById(grabberId);
            if (dragHandle != null) {
                // The "grab offset" is the y-difference between the top-left corner of the item
                // and where the user grabbed it. This is used to position the drag&drop item
                // correctly on the list (so there wont be a visible "jump")
                grabOffsetY = y - item.getTop();
                
                // Offset between the raw screen y and the y within the list.
                rawOffsetY = (int) ev.getRawY() - y;
                
                // The current x is part of the drag&drop/handle element?
                if (x >= dragHandle.getLeft() && x <= dragHandle.getRight()) {
                    // Snapshot of the item, drawn as the floating view while dragging.
                    item.setDrawingCacheEnabled(true);
                    // Copy the bitmap before disabling the cache, since disabling it may discard
                    // the cached bitmap.
                    Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());
                    item.setDrawingCacheEnabled(false);

                    // Take the screen offset of the list so the floating view lines up horizontally.
                    Rect listLocationRect = new Rect();
                    getGlobalVisibleRect(listLocationRect, null);
                    
                    // Draw cached view of the 'picked up' item to window.
                    // floatingView was cleared above, so this mainly recycles a bitmap left from
                    // an earlier drag before a new one is stored.
                    removeDragView();
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                    params.x = listLocationRect.left;
                    // Window y is the item's top in screen coordinates. Example: touch y 150, item
                    // top 120 (grabOffsetY 30), rawOffsetY 250 gives 150 - 30 + 250 = 370.
                    params.y = y - grabOffsetY + rawOffsetY;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    // Not focusable and not touchable, so all touch events keep going to the list.
                    // Layout in screen keeps y in the same raw coordinates as rawOffsetY.
                    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                    params.format = PixelFormat.TRANSLUCENT;
                    params.windowAnimations = 0;
                    ImageView v = new ImageView(this.getContext());
                    v.setImageBitmap(bitmap);
                    // expandSpacer uses this bitmap's height for the hole, so it must be set
                    // before expandSpacer runs.
                    this.dragBitmap = bitmap;
                    this.windowManager = (WindowManager) this
                        .getContext().getSystemService(Context.WINDOW_SERVICE);
                    this.windowManager.addView(v, params);
                    this.floatingView = v;
                    this.dragLayoutParams = params;
                    
                    // Expand drop zone and collapse starting position
                    dragPosition = itemNum;
                    // The hole starts below the item above the dragged one, which is the original
                    // slot. For item 0 this gives -1 (above the first item).
                    this.dropPosition = itemNum - 1;
                    ViewGroup.LayoutParams itemLayoutParams = item.getLayoutParams();
                    // Collapse the picked-up item so the expanded spacer takes its place. Up and
                    // cancel restore WRAP_CONTENT.
                    itemLayoutParams.height = 1;
                    item.setLayoutParams(itemLayoutParams);
                    expandSpacer();
                    
                    // Dont pass the event to the listview once dragging has started.
                    return false;
                }                
            }
        }
        
        return super.onInterceptTouchEvent(ev);
        
    }    
        
    @Override public boolean onTouchEvent(MotionEvent ev) {
        // Without an active drag, normal list handling applies.
        if (floatingView == null)
            return super.onTouchEvent(ev);
        
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                int y = (int) ev.getY();
                
                // Redraw drag&drop item at current pos
                dragLayoutParams.y = y - grabOffsetY + rawOffsetY;
                this.windowManager.updateViewLayout(this.floatingView, dragLayoutParams);
                            
                // Propose where the new "drop" zone should be in the list based on what the floating item's position is
                int dropPosition = pointToPosition(1, y - grabOffsetY);                
                if (dropPosition == ListView.INVALID_POSITION) {
                    // No item at the touched position: use the top or bottom of the list instead.
                    if (y - grabOffsetY <= 0) {
                        dropPosition = pointToPosition(1, 0);
                        if (dropPosition == 0)
                            // Top DROP zone at top item: Move at drop zone -1 (above the first item)
                            dropPosition = -1;
                    }
                    // Below the last visible item: treat it as dropped at the end.
                    else {
                        dropPosition = pointToPosition(1, getHeight()-1);
                        if (dropPosition == ListView.INVALID_POSITION)
                            dropPosition = getCount()-1;
                    }
                }
                
                // Did user move the drag item over the edge of the list (self scroll). Decide if we need to autoscroll.
                int scrollHeight = getHeight()/10;
                // Clamping caps the speed at 2% of the list height per tick when the finger leaves
                // the list.
                if (y < 0)
                    y = 0;
                else if (y > getHeight())
                    y = getHeight();
                if (y < scrollHeight) {
                    // Example: height 1000, scrollHeight 100, y 40 gives 1000 * -60 * 0.02 / 100 =
                    // -12 px per tick. At y 0 it is -20.
                    this.scrollSpeed = getHeight() * -(scrollHeight - y) * 0.02f / scrollHeight;
                    startAutoScroll();
                }
                else if (y > getHeight()-scrollHeight) {
                    // Example: height 1000, y 1000 gives 1000 * 100 * 0.02 / 100 = 20 px per tick.
                    this.scrollSpeed = getHeight() * (y + scrollHeight - getHeight()) * 0.02f / scrollHeight;
                    startAutoScroll();
                }
                else {
                    // Leaving the zones stops the timer. Resetting scrollOffset to -1 makes the
                    // next autoscroll re-read the position from getScrollPos.
                    if (scrollTimer != null) {
                        scrollTimer.cancel();
                        scrollTimer = null;
                    }
                    this.scrollSpeed = 0;
                    scrollOffset = -1;
                }
                
                // Don't bother to drop in the same position space we already have the drop zone at.
                // The user is in the process of returning the item back to its original spot.
                if (dropPosition != this.dropPosition && dropPosition != dragPosition) {
                    View viewAboveHoleCutAtDropPos = null; 
                    // Special cases at the top of the list, where the hole would otherwise flicker
                    if (dropPosition == 1 && dragPosition == 0) {
                        viewAboveHoleCutAtDropPos = getViewAtPosition(dropPosition);
                    }
                    else if (dropPosition == 0 && this.dropPosition == -1) {
                        viewAboveHoleCutAtDropPos = getViewAtPosition(0);
                    }
                    // Move the hole only once the dragged item has passed the top spacer of that view
                    if (viewAboveHoleCutAtDropPos == null || viewAboveHoleCutAtDropPos.findViewById(topSpacerId).getBottom() <= y-grabOffsetY) {                 
                        // Order matters: collapseSpacers works on the view of the old
                        // dropPosition, and expandSpacer on the new one.
                        collapseSpacers();
                        this.dropPosition = dropPosition;
                        expandSpacer();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Restore the height of the dragged item.
                View itemView = getViewAtPosition(dragPosition);
                if (itemView != null) {
                    ViewGroup.LayoutParams itemLayoutParams = itemView.getLayoutParams();
                    itemLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    itemView.setLayoutParams(itemLayoutParams);
                }
                
                // Remove drag&drop view
                removeDragView();
                // Runs while dropPosition still names the final hole, so the right view is
                // collapsed.
                collapseSpacers();
                
                // Re-order list base on new drop position. See dropPosition definition for important notes on its notation.
                if (dropListener != null && dropPosition >= -1 && dropPosition < getCount()) {
                    int from = dragPosition;
                    int to = dropPosition + 1;
                    ChannelReorderListener listener = (ChannelReorderListener) dropListener;
                    Activity activity = listener.activity;
                    ArrayAdapter adapter = listener.adapter;
                    Channel item = (Channel) adapter.getItem(from);
                    adapter.remove(item);
                    // Removing first shifts later items up by one. Example: from 2, dropPosition 4
                    // gives to 5, inserted at 4. From 4, dropPosition 0 gives to 1, inserted at 1.
                    // dropPosition -1 inserts at 0.
                    adapter.insert(item, from < to ? to - 1 : to);
                    
                    // Store the new channel order
                    AppRepository repository = AppRepository.getInstance(activity);
                    // The whole channel order is saved after every drop.
                    int count = adapter.getCount();
                    Channel[] channels = new Channel[count];
                    for (int index = 0; index < count; index++) {
                        channels[index] = (Channel) adapter.getItem(index);
                    }
                    repository.saveChannels(channels, false);
                    // The activity result is set only when a reorder was applied.
                    activity.setResult(99);
                }
                
                layoutChildren();
                
                // Disable further autoscroll actions
                if (scrollTimer != null) {
                    scrollTimer.cancel();
                    scrollTimer = null;
                }
                scrollSpeed = 0;
                scrollOffset = -1;
                break;
            }
        }
        
        // The view handles all events while dragging.
        return true;
    }

    /**
     * Estimates the scroll offset in pixels, taking every row as tall as the first child plus 2.
     * Example: rows 100 px, first visible 5, child top -30 gives 102 * 5 + 30 = 540. Returns 0
     * with no children.
     */
    private int getScrollPos() {
        int pos;        
        View c = null;
        for (int i = 0; i <= getChildCount(); ++i) {
            c = getChildAt(i);
            if (c != null)
                break;
        }
        if (c != null) {
            final int top = c.getTop();
            final int firstVisiblePos = getFirstVisiblePosition();
            pos = (c.getHeight()+2) * firstVisiblePos - top;
        }
        else
            pos = 0;
        return pos;
    }

    /**
     * Headers and footers are rejected because positions here are used directly as adapter
     * positions (getViewAtPosition, adapter.getItem). Extra rows would shift them.
     */
    @Override public final void addHeaderView(View v, Object data, boolean isSelectable) {
        throw new RuntimeException("Headers are not supported with ReorderListView");
    }

    @Override public final void addHeaderView(View v) {
        throw new RuntimeException("Headers are not supported with ReorderListView");
    }

    @Override public final void addFooterView(View v, Object data, boolean isSelectable) {
        throw new RuntimeException("Footers are not supported with ReorderListView");
    }

    @Override public final void addFooterView(View v) {
        throw new RuntimeException("Footers are not supported with ReorderListView");
    }
    
    /**
     * This scrolls the list view smoothly when dragging over the top/bottom.
     */
    public void startAutoScroll() {
    
        // Does nothing while a timer runs. Each tick reads scrollSpeed, so callers only need to
        // update the speed.
        if (scrollTimer == null) {            
            scrollTimer = new Timer();
            
            final Runnable scroller = new Runnable() {
                public void run() {
                    if (scrollSpeed != 0) {
                        // A negative offset means unknown: it is estimated once, then accumulated.
                        // Math.max stops at the top of the list.
                        if (scrollOffset < 0)
                            scrollOffset = getScrollPos(); 
                        scrollOffset = Math.max(0, scrollOffset + scrollSpeed);
                        // Places item 0 scrollOffset pixels above the list top.
                        setSelectionFromTop(0, -(int)scrollOffset);
                    }
                }
            };
            
            if (scrollTask != null) {
                scrollTask.cancel();
                scrollTask = null;
            }
            
            scrollTask = new TimerTask() {
                @Override public void run() {
                    // Scrolling has to happen on the UI thread
                    Activity act = ((Activity)(ReorderListView.this.getContext()));
                    if (act != null)
                        act.runOnUiThread(scroller);
                }
            };
            
            // Scroll roughly 60 times per second.
            scrollTimer.schedule(scrollTask, 16, 16);
        }
    }    
    
    // ======================================================================================================================================
    // Helpers
    // ======================================================================================================================================
    
    
    /** Helper method to remove the one drawn "superimposed" view from the activity. */ 
    public final void removeDragView() {
        // Each part is checked for null, so repeated calls do nothing more.
        if (this.floatingView != null) {
            final WindowManager windowMgr = ((WindowManager) this
                    .getContext().getSystemService(Context.WINDOW_SERVICE));
            windowMgr.removeView(this.floatingView);
            // Detach the bitmap from the ImageView before it is recycled below.
            floatingView.setImageDrawable(null);
            this.floatingView = null;
        }
        if (this.dragBitmap != null) {
            dragBitmap.recycle();
            this.dragBitmap = null;
        }
    }
    
    /** View at absolute position in list (not view number relative to drawn views/screen). */
    public final View getViewAtPosition(int position) {
        // getChildAt returns null for positions not on screen, so callers must check for null.
        final int index = position - this.getFirstVisiblePosition();
        return this.getChildAt(index);
    }
    
    /** Expand below or above view where the drag drop is - This creates a "hole" to visualize the drop zone/allow dropping */
    public final void expandSpacer() {
        View currentView = getCurViewToExpandOrUnexpand();
        if (currentView == null)
            return;
        // Above the first item the top spacer is used, otherwise the bottom spacer
        final View spacerView = currentView.findViewById(dropPosition < 0 ? topSpacerId : bottomSpacerId);        
        if (spacerView != null) {
            final ViewGroup.LayoutParams params = spacerView.getLayoutParams();
            // The hole is as tall as the dragged item's snapshot. This needs dragBitmap set.
            params.height = dragBitmap.getHeight();
            spacerView.setLayoutParams(params);
        }
    }
    
    /** Unexpand below or above view where the drag drop is - We do this to remove "holes"/make the drop zone invisible. */
    public final void collapseSpacers() {
        // Both spacers are reset because which one was expanded depends on the sign of
        // dropPosition.
        View currentView = getCurViewToExpandOrUnexpand();
        if (currentView == null)
            return;
        final View topSpacerView = currentView.findViewById(topSpacerId);
        if (topSpacerView != null) {
            ViewGroup.LayoutParams topSpacerLayoutParams = topSpacerView.getLayoutParams();
            topSpacerLayoutParams.height = 0;
            topSpacerView.setLayoutParams(topSpacerLayoutParams);
        }
        final View bottomSpacerView = currentView.findViewById(bottomSpacerId);
        if (bottomSpacerView != null) {
            ViewGroup.LayoutParams bottomSpacerLayoutParams = bottomSpacerView.getLayoutParams();
            bottomSpacerLayoutParams.height = 0;
            bottomSpacerView.setLayoutParams(bottomSpacerLayoutParams);
        }
    }    
    
    /** View whose top/bottom spacer is expanded or collapsed for the current drop position. */
    public View getCurViewToExpandOrUnexpand() {
        // Dropping ABOVE first element in list: The hole will be our first view - upwards drag&drop
        int listPosToOperateOn = dropPosition < 0 ? ((dragPosition == 0) ? 1 : 0) : dropPosition; 
        return getViewAtPosition(listPosToOperateOn);
    }
    
    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }    
}
