package com.intuit.qbharmony.widgets;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Single-column layout that stacks children from firstPosition downward and keeps the sticky
 * header of the top item as the last child, so it draws over the list.
 */
public class StickyHeaderLayout extends RecyclerView.LayoutManager { // NOSONAR

	/**
	 * Set by scrollToPosition and cleared at the end of a layout that has data, so the header
	 * adjustment runs once after a jump.
	 */
	public boolean needsHeaderAdjust;
	public int firstPosition = 0;
	/**
	 * Zero or negative: how far the top child starts above the viewport.
	 */
	public int firstOffset = 0;
	/**
	 * Adapter position of the header laid out as the last child, or negative when none is shown.
	 */
	public int headerPosition = RecyclerView.NO_POSITION;

	// helper object to figure out sticky header position
	public final IHeaderPosition headerPositionProvider;

	public StickyHeaderLayout(IHeaderPosition headerProvider) {
		headerPositionProvider = headerProvider;
	}

	@Override
	public int computeVerticalScrollExtent(RecyclerView.State state) {
		final int count = getChildCount();
		final int extent = (firstPosition > 0 ? count - 1 : count) * 2; // two scroll units per item, not counting the sticky header
		return firstOffset < 0 ? extent - 1 : extent; // the first child is partly scrolled off
	}

	@Override
	public int computeVerticalScrollOffset(RecyclerView.State state) {
		if (state.getItemCount() == 0 || (firstPosition == 0 && firstOffset == 0)) {
			return 0;
		}
		int lastPos = firstPosition + getChildCount();
		// The header is one of the children, so the count can overshoot the end of the data.
		lastPos = lastPos > state.getItemCount() ? state.getItemCount() : lastPos;
		// Example: firstPosition 3, six children, no partial scroll, 20 items: lastPos 9, extent
		// 10, offset 8.
		final int offset = (lastPos * 2) - computeVerticalScrollExtent(state);
		// Not at the top here, so report at least 1 even when the children span the whole range.
		return offset < 1 ? 1 : offset;
	}

	@Override
	public int computeVerticalScrollRange(RecyclerView.State state) {
		return state.getItemCount() * 2;
	}

	public int findFirstVisibleItemPosition() {
		return getChildCount() > 0 ? getPosition(getChildAt(0)) : RecyclerView.NO_POSITION;
	}

	public int findLastVisibleItemPosition() {
		// The header is the last child, so the last list item sits just before it.
		if (getChildCount() > 0 && getPosition(getChildAt(getChildCount() - 1)) == headerPosition && getChildCount() > 1) {
			return getPosition(getChildAt(getChildCount() - 2));
		}
		return getChildCount() > 0 ? getPosition(getChildAt(getChildCount() - 1)) : RecyclerView.NO_POSITION;
	}

	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

		// Everything is rebuilt from firstPosition and firstOffset; scrapped views are reused by
		// getViewForPosition.
		detachAndScrapAttachedViews(recycler);

		// Nothing to do if no data
		if (state.getItemCount() == 0) {
			return;
		}

		// data set has changed size, reset to start
		if (state.getItemCount() < firstPosition) {
			firstPosition = 0;
			firstOffset = 0;
		}

		// Fill viewport with children
		int currentStart = firstOffset; // top of the next child
		int currentPosition = firstPosition; // adapter position of the next child
		int pos;
		for (pos = currentPosition; currentStart < getHeight() && pos < state.getItemCount(); pos++) {
			final View child = recycler.getViewForPosition(pos);
			addView(child);
			measureChildWithMargins(child, 0, 0);

			final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

			final int decoratedHeight = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
			final int decoratedWidth = getDecoratedMeasuredWidth(child);
			final int leftEdge = getPaddingLeft();

			layoutDecorated(child, leftEdge + lp.leftMargin, currentStart + lp.topMargin, leftEdge + decoratedWidth - lp.rightMargin, currentStart + decoratedHeight - lp.bottomMargin);
			currentStart += decoratedHeight;
		}

		// Space is left below the last child: fill it with earlier items or shift the children
		if (currentStart < getHeight()) {
			int spaceAvail = getHeight() - currentStart; // space left to fill
			if (spaceAvail + firstOffset >= 0) {
				// Add earlier items above the first child until the space is filled or we run out of data
				int currentHeight = -firstOffset;
				firstOffset = 0;
				while (spaceAvail > currentHeight && firstPosition > 0) {
					firstPosition -= 1;
					final View child = recycler.getViewForPosition(firstPosition);
					addView(child, 0);
					measureChildWithMargins(child, 0, 0);

					final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
					final int decoratedHeight = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
					final int leftEdge = getPaddingLeft();
					final int decoratedWidth = getDecoratedMeasuredWidth(child);
					layoutDecorated(child, leftEdge + lp.leftMargin, -currentHeight - decoratedHeight + lp.topMargin, leftEdge + decoratedWidth - lp.rightMargin, -currentHeight - lp.bottomMargin);

					currentHeight += decoratedHeight;

					if (spaceAvail < currentHeight) {
						// Example: gap 100, earlier items 60 and 80 tall: 140 added, so the new
						// first child starts 40 above the top.
						firstOffset = spaceAvail - currentHeight;
					}
				}

				if (currentHeight != 0) {
					offsetChildrenVertical(Math.min(spaceAvail, currentHeight));
				}
			} else {
				// The first child is scrolled off far enough: just shift the children
				offsetChildrenVertical(spaceAvail);
				// The gap is smaller than the hidden part of the first child. Example: offset -50,
				// gap 20, new offset -30.
				firstOffset += spaceAvail;
			}
		}

		// Recycling updates firstPosition and firstOffset to the top visible child, which the
		// header lookup below depends on.
		recycleOffscreenChildren(recycler);

		layoutStickyHeader(recycler);

		// Adjust header position if we jumped positions
		if (needsHeaderAdjust && headerPositionProvider != null) {
			int newHeaderPosition = headerPositionProvider.getHeaderPosition(firstPosition);
			// Only when the header lies above the target, so the scroll back reveals it.
			if (newHeaderPosition >= 0 && newHeaderPosition < firstPosition) {
				View top = null;
				for (int i = 0; i < getChildCount(); ++i) {
					View child = getChildAt(i);
					if (getPosition(child) == newHeaderPosition) {
						top = child;
						break;
					}
				}
				if (top == null) {
					// The header is not attached: measure it only to learn its height, then give
					// it back.
					final View child = recycler.getViewForPosition(newHeaderPosition);
					measureChildWithMargins(child, 0, 0);
					final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

					int decoratedHeight = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
					recycler.recycleView(child);
					scrollVerticallyBy(-decoratedHeight, recycler, state);
				} else {
					// Scroll back by the header's height
					RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) top.getLayoutParams();
					int newOffset = -(getDecoratedMeasuredHeight(top) + lp.topMargin + lp.bottomMargin);
					scrollVerticallyBy(newOffset, recycler, state);
				}
			}
		}
		// An empty adapter returns earlier, so a pending adjustment waits for the next layout with
		// data.
		needsHeaderAdjust = false;
	}

	@Override
	public void onRestoreInstanceState(final Parcelable state) {
		if (state instanceof SavedState) {
			final SavedState savedState = (SavedState) state;
			firstPosition = savedState.firstPosition;
			firstOffset = savedState.firstOffset;
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		final SavedState savedState = new SavedState();
		savedState.firstPosition = firstPosition;
		savedState.firstOffset = firstOffset;
		return savedState;
	}

	@Override
	public void scrollToPosition(int position) {
		// onLayoutChildren resets to the top when this exceeds the item count.
		firstPosition = position;
		firstOffset = 0;
		needsHeaderAdjust = true;
		requestLayout(); // leads to onLayoutChildren
	}

	@Override
	public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {

		// Nothing to do if no data
		if (getChildCount() == 0 || dy == 0) {
			return 0;
		}

		int scrolled = 0;

		// Are we scrolling out of bounds at the top / bottom?
		if (dy < 0) {
			// Scrolling up
			if (firstPosition == 0 && firstOffset == 0) {
				// Already at the top of the list
				return 0;
			}
		} else if (dy > 0) {
			// Scrolling down
			if (firstPosition + getChildCount() >= state.getItemCount()) {
				// Is bottom view the last view that can show?
				View view = getChildAt(getChildCount() - 1);
				// Skip the sticky header to test the last list item.
				if (getPosition(view) == headerPosition && getChildCount() >= 2) {
					view = getChildAt(getChildCount() - 2);
				}
				if (getPosition(view) == state.getItemCount() - 1) {
					RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
					if (view.getTop() + getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin <= getHeight()) {
						// The last view is already fully shown
						return 0;
					}
				}
			}
		}

		// Move the children
		if (headerPosition >= 0) {
			// Children must be in adapter order while they are shifted and filled;
			// layoutStickyHeader moves or re-adds the header afterwards.
			if (headerPosition < firstPosition) {
				// The header is not part of the list children: scrap it
				detachAndScrapViewAt(getChildCount() - 1, recycler);
			} else {
				// Put the header back in front as the first child
				View child = getChildAt(getChildCount() - 1);
				detachViewAt(getChildCount() - 1);
				attachView(child, 0);

				final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
				final int childHeight = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
				final int childWidth = getDecoratedMeasuredWidth(child);
				final int childLeft = getPaddingLeft();
				// Back at the top child's row, where the list places it.
				final int childTop = firstOffset;
				layoutDecorated(child, childLeft + lp.leftMargin, childTop + lp.topMargin, childLeft + childWidth - lp.rightMargin, childTop + childHeight - lp.bottomMargin);
			}
		}
		int offset = -dy;
		offsetChildrenVertical(offset);

		if (offset > 0) {
			// Scrolling up: fill the gap above the first child with earlier items
			View child = getChildAt(0);

			// the first child's margins are used for every added child
			final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
			int childStart = child.getTop() - lp.topMargin;
			while (childStart > 0 && firstPosition > 0) {
				firstPosition -= 1;
				child = recycler.getViewForPosition(firstPosition);
				addView(child, 0);

				measureChildWithMargins(child, 0, 0);
				final int childHeight = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
				final int childWidth = getDecoratedMeasuredWidth(child);
				final int childLeft = getPaddingLeft();
				// Example: gap top at 30, child 50 tall: it spans -20 to 30.
				final int childTop = childStart - childHeight;
				layoutDecorated(child, childLeft + lp.leftMargin, childTop + lp.topMargin, childLeft + childWidth - lp.rightMargin, childStart - lp.bottomMargin);

				childStart = childTop;
			}
			// Example: dy -100 with only 30 px hidden above: childStart ends at 70, so only 30 is
			// scrolled.
			if (childStart > 0) {
				// Reached the first item: don't scroll past the top
				offset -= childStart;
				offsetChildrenVertical(-childStart);
			}
			scrolled = offset;
		} else if (offset < 0) {
			// Holds because the header is now either the first list child or has been removed.
			int position = firstPosition + getChildCount() - 1; // The last adapter position

			// Scrolling down: fill the gap below the last child with later items
			View child = getChildAt(getChildCount() - 1);

			// the last child's margins are used for every added child
			final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
			int childEnd = child.getTop() + getDecoratedMeasuredHeight(child) + lp.bottomMargin;
			while (childEnd < getHeight() && position < state.getItemCount() - 1) {
				// More items to add to bottom
				position += 1;
				child = recycler.getViewForPosition(position);
				addView(child);

				measureChildWithMargins(child, 0, 0);

				final int childHeight = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
				final int childWidth = getDecoratedMeasuredWidth(child);
				final int childLeft = getPaddingLeft();
				final int childTop = childEnd;
				layoutDecorated(child, childLeft + lp.leftMargin, childTop + lp.topMargin, childLeft + childWidth - lp.rightMargin, childEnd + childHeight - lp.bottomMargin);

				childEnd += childHeight;
			}

			// Example: offset -100 and the items end 40 px short: amount -40, scrolled -60,
			// children moved back down by 40.
			if (childEnd < getHeight()) {
				int amount = childEnd - getHeight();
				if (amount > offset) {
					// Don't scroll more than we need, or past last view
					scrolled = offset - amount;
				}
				if (scrolled != offset) {
					offsetChildrenVertical(scrolled - offset);
				}
			} else {
				scrolled = offset;
			}
		}

		if (scrolled != 0) {
			recycleOffscreenChildren(recycler);
		}

		layoutStickyHeader(recycler);

		// RecyclerView expects the consumed distance in dy's sign; scrolled measures child
		// movement, which is opposite.
		return -scrolled;
	}

	@Override
	public boolean canScrollVertically() {
		return true;
	}

	/**
	 * Shows the header of the top item as the last child, pushed up when the next section reaches
	 * it.
	 */
	public final void layoutStickyHeader(final RecyclerView.Recycler recycler) {
		if (headerPositionProvider == null) {
			return;
		}
		headerPosition = headerPositionProvider.getHeaderPosition(firstPosition);
		// The top item has no header; the negative value also makes scrolling skip header
		// handling.
		if (headerPosition < 0) {
			return;
		}

		// A header is shown, layout it
		final View header;
		if (headerPosition == firstPosition) {
			// The first child is the header: move it to the end so it draws on top
			header = getChildAt(0);
			detachViewAt(0);
			attachView(header);
		} else {
			// The header is scrolled off: add it again
			header = recycler.getViewForPosition(headerPosition);
			addView(header);
			measureChildWithMargins(header, 0, 0);
		}
		final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) header.getLayoutParams();
		final int headerHeight = getDecoratedMeasuredHeight(header) + lp.topMargin + lp.bottomMargin;

		// Find the first child below the header or of another section; the header is pushed up if that child overlaps it
		int nextTop = 0;
		// The last child is the header itself, so it is not checked.
		for (int i = 0; i < getChildCount() - 1; ++i) {
			final View child = getChildAt(i);
			int childAdapterPosition = getPosition(child);
			final int nextPosition = headerPositionProvider.getHeaderPosition(childAdapterPosition);
			nextTop = child.getTop() - lp.topMargin;
			// Example: header 48 tall, next section starts at 30: headerTop is -18. With no other
			// child, nextTop stays 0 and the header sits fully above.
			if (nextTop > headerHeight || nextPosition != headerPosition) {
				break;
			}
		}

		final int headerTop;
		if (nextTop <= headerHeight) {
			headerTop = nextTop - headerHeight;
		} else {
			headerTop = 0;
		}

		final int headerLeft = getPaddingLeft();
		final int headerWidth = getDecoratedMeasuredWidth(header);
		layoutDecorated(header, headerLeft + lp.leftMargin, headerTop + lp.topMargin, headerLeft + headerWidth - lp.rightMargin, headerTop + headerHeight - lp.bottomMargin);
	}

	public final void recycleOffscreenChildren(final RecyclerView.Recycler recycler) {
		// Recycle children that are offscreen
		while (getChildCount() > 0) {
			View child = getChildAt(0);
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
			int childHeight = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
			// Keep the first child whose bottom reaches row 0 or lower.
			if (child.getTop() - lp.topMargin + childHeight >= 0) {
				// This view reaches into the viewport, we're done
				firstOffset = child.getTop() - lp.topMargin; // save offset (zero or negative)
				break;
			}
			// firstPosition follows the child at index 0 as top children are dropped.
			firstPosition += 1;
			removeView(child);
			recycler.recycleView(child);
		}
		while (getChildCount() > 0) {
			final View child = getChildAt(getChildCount() - 1);
			final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Bottom children are dropped once their top is below the viewport.
			if (child.getTop() - lp.topMargin <= getHeight()) {
				break;
			}
			removeView(child);
			recycler.recycleView(child);
		}
	}

	/**
	 * Parcel holds firstPosition then firstOffset; writeToParcel and the Parcel constructor must
	 * keep that order.
	 */
	public static class SavedState implements Parcelable {

		public int firstPosition;
		public int firstOffset;

		public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(firstPosition);
			dest.writeInt(firstOffset);
		}

		public SavedState() {
		}

		public SavedState(Parcel in) {
			firstPosition = in.readInt();
			firstOffset = in.readInt();
		}
	}

	/**
	 * Helper interface for managing a sticky header
	 */
	public interface IHeaderPosition {
		/**
		 * Determine the adapter position of the sticky header that should be associated with this adapter position
		 *
		 * @param itemPosition the adapter position to find a header for
		 * @return the adapter position of the header for the item at the requested position
		 */
		int getHeaderPosition(final int itemPosition);
	}
}
