/*
 * Adapts ItemTouchHelper to drag-only reordering and leaves every decision about which items may
 * move or take a drop to a ReorderListener. Movement flags are fixed from the layout manager at
 * construction, and swipes are off. During a drag, each accepted move goes to swapItems while the
 * callback records the first source and the latest target. clearView reports them once through
 * onItemDropped and resets them for the next drag.
 */
package flipboard.gui.dragdrop;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import java.util.List;

public class ReorderCallback extends ItemTouchHelper.Callback {

    /**
     * canDrag is asked both about the item being picked up and about every candidate target;
     * swapItems runs on each accepted step before the drop is reported.
     */
    public interface ReorderListener {
        boolean canDrag(RecyclerView.ViewHolder viewHolder);
        void swapItems(RecyclerView.ViewHolder draggedHolder, RecyclerView.ViewHolder targetHolder);
        void onItemDropped(int fromPos, RecyclerView.ViewHolder fromHolder, int toPos, RecyclerView.ViewHolder toHolder);
        void onDragStateChanged(int state);
    }

    private static final int DRAG_FLAGS_VERTICAL = ItemTouchHelper.Callback.makeMovementFlags(3 /*UP/DOWN*/, 0/*no swipe*/);
    private static final int DRAG_FLAGS_HORIZONTAL = ItemTouchHelper.Callback.makeMovementFlags(12 /*LEFT/RIGHT*/, 0/*no swipe*/);
    private static final int DRAG_FLAGS_ALL = ItemTouchHelper.Callback.makeMovementFlags(15 /*UP/DOWN/LEFT/RIGHT*/, 0/*no swipe*/);

    private final int dragFlags;
    private final boolean longPressDragEnabled;
    private final ReorderListener listener;
    private final Rect hitRect = new Rect();

    /**
     * -1 means no move has been accepted yet in the current drag; clearView checks both positions
     * against it before reporting.
     */
    private int fromPosition = -1;
    private int toPosition = -1;
    private RecyclerView.ViewHolder draggedHolder;
    private RecyclerView.ViewHolder targetHolder;



    /**
     * GridLayoutManager extends LinearLayoutManager, so the grid test must come first; any other
     * linear manager is limited to its own axis.
     */
    public ReorderCallback(ReorderListener listener, LinearLayoutManager layoutManager, boolean longPressDragEnabled) {
        this.listener = listener;
        if (layoutManager instanceof GridLayoutManager) {
            dragFlags = DRAG_FLAGS_ALL;
        } else {
            dragFlags = (layoutManager.getOrientation() == RecyclerView.VERTICAL ? DRAG_FLAGS_VERTICAL : DRAG_FLAGS_HORIZONTAL);
        }
        this.longPressDragEnabled = longPressDragEnabled;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        listener.onDragStateChanged(actionState);
    }

    /**
     * Only targets the listener accepts are swapped. Example: dragging from 2 over 3 and then 4
     * sets fromPosition to 2 on the first call and leaves toPosition at 4 after the second, so one
     * drop from 2 to 4 is reported later.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        boolean doMove = listener.canDrag(target);
        if (doMove) {
            if (fromPosition == -1) { // first move in the drag and reorder operation
                fromPosition = viewHolder.getAdapterPosition();
                this.draggedHolder = viewHolder;
            }
            //noinspection ConstantConditions
            toPosition = target.getAdapterPosition();
            this.targetHolder = target;
            listener.swapItems(viewHolder, target);
        }
        return doMove;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * Returning 0 for items the listener rejects keeps them from being picked up at all.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return listener.canDrag(viewHolder) ? dragFlags : 0;
    }

    /**
     * Places the dragged item's size at curX, curY and picks the candidate it overlaps most.
     * Example: a 100x50 item at (10, 20) against a target at (0, 0, 100, 60) overlaps in (10, 20,
     * 100, 60), which scores 90 times 40, 3600. Returns null when nothing overlaps.
     */
    @Override
    public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder selected, List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {
        int right = curX + selected.itemView.getWidth();
        int bottom = curY + selected.itemView.getHeight();
        RecyclerView.ViewHolder winner = null;
        int winnerScore = -1;
        for (RecyclerView.ViewHolder dropTarget : dropTargets) {
            // Reset on every pass, because intersect shrinks hitRect to the previous candidate's
            // overlap.
            hitRect.set(curX, curY, right, bottom);
            View itemView = dropTarget.itemView;
            if (hitRect.intersect(itemView.getLeft(), itemView.getTop(), itemView.getRight(), itemView.getBottom())) {
                int score = hitRect.width() * hitRect.height();
                // Strictly greater, so on a tie the earlier candidate in dropTargets wins.
                if (score > winnerScore) {
                    winnerScore = score;
                    winner = dropTarget;
                }
            }
        }
        return winner;
    }

    /**
     * Uses the same canDrag test as onMove, so the targets filtered here match the ones onMove
     * would accept.
     */
    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return listener.canDrag(target);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // not referenced since isItemViewSwipeEnabled() overridden to false
    }

    /**
     * A drop is reported only if at least one move was accepted. The fields then return to -1 and
     * null for the next drag.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (fromPosition != -1 && toPosition != -1) {
            listener.onItemDropped(fromPosition, draggedHolder, toPosition, targetHolder);
        }
        fromPosition = -1;
        toPosition = -1;
        draggedHolder = null;
        targetHolder = null;
    }
}
