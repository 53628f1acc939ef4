/*
 * Adds swipe-left action buttons to RecyclerView rows. While a row is dragged left, the
 * ItemTouchHelper callbacks draw buttons supplied by the subclass in the space the row uncovers,
 * and a completed swipe marks that row as open. A touch listener on the RecyclerView then passes
 * taps inside the open row to a gesture detector, which hands them to the button that was hit. Any
 * touch outside that row queues it to be redrawn closed. attachToRecyclerView must run first,
 * because the touch listener and the recovery step both read the stored RecyclerView.
 */
package com.rallarix.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public abstract class SwipeHelper extends ItemTouchHelper.SimpleCallback {

    /**
     * Width each button gets once the row is swiped all the way; onChildDraw scales the drag
     * offset by it, and onSwiped uses it to derive the new threshold.
     */
    public final static int BUTTON_WIDTH = 200;

    public static class UnderlayButton {
        private final String text;
        private final int imageResId;
        private final int color;
        private final UnderlayButtonClickListener clickListener;
        /**
         * Set only by onDraw, so a button that has never been drawn ignores every tap; it keeps
         * the last drawn rectangle and row position.
         */
        private RectF clickRegion;
        private int pos;

        public UnderlayButton(String text, int imageResId, int color, UnderlayButtonClickListener clickListener) {
            this.text = text;
            this.imageResId = imageResId;
            this.color = color;
            this.clickListener = clickListener;
        }

        public boolean onClick(float x, float y) {
            if (this.clickRegion == null || !this.clickRegion.contains(x, y)) {
                return false;
            }
            this.clickListener.onClick(this.pos);
            return true;
        }

        public void onDraw(Canvas canvas, RectF clickRegion, int pos) {
            Paint pt = new Paint();
            pt.setColor(this.color);
            canvas.drawRoundRect(clickRegion, 15.0f, 15.0f, pt);
            pt.setColor(Color.WHITE);
            pt.setTextSize(12.0f * Resources.getSystem().getDisplayMetrics().density);
            Rect r = new Rect();
            float cHeight = clickRegion.height();
            float cWidth = clickRegion.width();
            pt.setTextAlign(Paint.Align.LEFT);
            pt.getTextBounds(this.text, 0, this.text.length(), r);
            // center the label inside the button area
            canvas.drawText(this.text, clickRegion.left + (cWidth / 2.0f) - (((float) r.width()) / 2.0f) - ((float) r.left), clickRegion.top + ((cHeight / 2.0f) + (((float) r.height()) / 2.0f)) - ((float) r.bottom), pt);
            this.clickRegion = clickRegion;
            this.pos = pos;
        }
    }

    public interface UnderlayButtonClickListener {
        void onClick(int i);
    }

    private final GestureDetector gestureDetector;
    private final Queue<Integer> recoverQueue;
    private RecyclerView recyclerView;
    private int swipedPos = -1;
    private float swipeThreshold = 0.5f;
    private final Map<Integer, List<UnderlayButton>> buttonsBuffer;
    private List<UnderlayButton> buttons = new ArrayList<>();

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Stops at the first button whose last drawn region contains the tap, so only one
            // listener fires per tap.
            for (UnderlayButton button : buttons) {
                if (button.onClick(e.getX(), e.getY())) {
                    break;
                }
            }

            return true;
        }
    };


    @SuppressLint("ClickableViewAccessibility")
    private final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent e) {
            // When no row is open, the touch is ignored. Returning false below also leaves every
            // touch to the RecyclerView's own handling.
            if (swipedPos < 0) return false;
            Point point = new Point((int) e.getRawX(), (int) e.getRawY());

            RecyclerView.ViewHolder swipedViewHolder = SwipeHelper.this.recyclerView.findViewHolderForAdapterPosition(swipedPos);
            // An open row scrolled off screen has no holder; its empty rect closes it below.
            View swipedItem = swipedViewHolder != null ? swipedViewHolder.itemView : null;
            Rect rect = new Rect();
            if (swipedItem != null) swipedItem.getGlobalVisibleRect(rect);

            if (e.getAction() == MotionEvent.ACTION_DOWN ||
                    e.getAction() == MotionEvent.ACTION_UP ||
                    e.getAction() == MotionEvent.ACTION_MOVE
            ) {
                // Only the vertical band of the open row is checked, in screen coordinates from
                // getRawY and getGlobalVisibleRect.
                if (rect.top < point.y && rect.bottom > point.y)
                    gestureDetector.onTouchEvent(e);
                else {
                    // A touch outside the open row clears swipedPos before recovery, so later
                    // touches are ignored until another row is swiped.
                    recoverQueue.add(swipedPos);
                    swipedPos = -1;
                    recoverSwipedItem();
                }
            }
            return false;
        }
    };

    public SwipeHelper(Context context) {
        // no drag directions, swipe to the left only
        super(0, ItemTouchHelper.LEFT);
        this.gestureDetector = new GestureDetector(context, this.gestureListener);
        this.buttonsBuffer = new HashMap<>();
        // This add rejects a position that is already queued, so one row is never rebound twice in
        // a single recovery pass.
        this.recoverQueue = new LinkedList<Integer>() {
            @Override
            public boolean add(Integer position) {
                if (contains(position))
                    return false;
                else
                    return super.add(position);
            }
        };
    }

    private void drawButtons(Canvas c, View itemView, List<UnderlayButton> buttons, int position, float dX) {
        float right = itemView.getRight();
        // Splits the uncovered width evenly: a scaled dX of -400 with two buttons gives each
        // button 200.
        float dButtonWidth = (-1 * dX) / buttons.size();

        for (UnderlayButton button : buttons) {
            float left = right - dButtonWidth;
            button.onDraw(
                    c,
                    new RectF(
                            left,
                            itemView.getTop(),
                            right,
                            itemView.getBottom()
                    ),
                    position
            );
            // Buttons are laid out from the row's right edge leftward, so the first button in the
            // list sits rightmost.
            right = left;
        }
    }

    synchronized
    private void recoverSwipedItem() {
        // Drains the queue and asks the adapter to rebind each position, which redraws that row.
        // The -1 that onSwiped queues when no row was open is skipped.
        while (!recoverQueue.isEmpty()) {
            int pos = recoverQueue.poll();
            if (pos > -1) {
                recyclerView.getAdapter().notifyItemChanged(pos);
            }
        }
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.setOnTouchListener(onTouchListener);
        new ItemTouchHelper(this).attachToRecyclerView(this.recyclerView);
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        return this.swipeThreshold;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        int adapterPosition = viewHolder.getAdapterPosition();
        View itemView = viewHolder.itemView;

        // A holder with no adapter position stores that negative value as swipedPos, which turns
        // off the touch listener, and skips drawing, including super.
        if (adapterPosition < 0) {
            this.swipedPos = adapterPosition;
            return;
        }


        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (dX < 0) {
                List<UnderlayButton> buffer;
                // The subclass is asked for buttons once per position, and the list is cached
                // until onSwiped clears the cache.
                if (!this.buttonsBuffer.containsKey(adapterPosition)) {
                    buffer = new ArrayList<>();
                    this.instantiateUnderlayButton(viewHolder, buffer);
                    this.buttonsBuffer.put(adapterPosition, buffer);
                } else {
                    buffer = this.buttonsBuffer.get(adapterPosition);
                }

                // Maps the drag onto the total button width. For example, with two buttons, a row
                // width of 1000 and dX of -1000, the offset becomes -400. That scaled offset also
                // moves the row in super.onChildDraw, so the row never slides past its buttons.
                dX = buffer.size() * dX * BUTTON_WIDTH / itemView.getWidth();

                drawButtons(c, itemView, buffer, adapterPosition, dX);
            }
        }

        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int pos = viewHolder.getAdapterPosition();

        // A different row that was open before is queued for closing. If none was open, -1 is
        // queued and later skipped.
        if (this.swipedPos != pos)
            this.recoverQueue.add(this.swipedPos);

        this.swipedPos = pos;

        if (this.buttonsBuffer.containsKey(this.swipedPos))
            this.buttons = this.buttonsBuffer.get(this.swipedPos);
        else
            this.buttons.clear();

        // The cache is cleared so the next swipe asks the subclass again for fresh buttons.
        this.buttonsBuffer.clear();
        // The threshold starts at 0.5; afterwards it is half the button count times BUTTON_WIDTH,
        // which is 200 for two buttons.
        this.swipeThreshold = 0.5f * this.buttons.size() * BUTTON_WIDTH;
        this.recoverSwipedItem();
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        // At a tenth of the default, a slow fling is enough to complete a swipe.
        return 0.1f * defaultValue;
    }

    @Override
    public float getSwipeVelocityThreshold(float defaultValue) {
        // Five times the default raises the cap on the fling speed ItemTouchHelper takes into
        // account.
        return 5.0f * defaultValue;
    }

    /**
     * Fills the list with the buttons for the given row; the list order sets their placement from
     * right to left.
     */
    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);
}
