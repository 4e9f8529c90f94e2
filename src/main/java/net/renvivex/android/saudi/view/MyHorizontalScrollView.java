package net.renvivex.android.saudi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal scroll view which lays its views side by side, each sized by
 * a {@link SizeCallback} once the scroll view itself has been laid out, and
 * which the app scrolls to slide the side menu out and back.
 * 
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Puts the children side by side, from left to right, in place of any
	 * children put before. Their sizes are asked from the sizeCallback after the
	 * next layout, then the child at scrollToViewIdx is scrolled to.
	 */
	public void initViews(final View[] children, final int scrollToViewIdx, final SizeCallback sizeCallback) {
		if (getChildCount() == 0) {
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			addView(row);
		}
		ViewGroup parent = (ViewGroup) getChildAt(0);
		parent.removeAllViews();
		for (View child : children) {
			parent.addView(child);
		}

		getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				sizeCallback.onGlobalLayout();

				int[] dims = new int[2];
				int scrollToViewPos = 0;
				for (int i = 0; i < children.length; i++) {
					sizeCallback.getViewSize(i, getMeasuredWidth(), getMeasuredHeight(), dims);
					ViewGroup.LayoutParams params = children[i].getLayoutParams();
					params.width = dims[0];
					params.height = dims[1];
					children[i].setLayoutParams(params);
					if (i < scrollToViewIdx) {
						scrollToViewPos += dims[0];
					}
				}
				final int x = scrollToViewPos;
				// Scroll once the new sizes are laid out
				post(new Runnable() {
					@Override
					public void run() {
						scrollTo(x, 0);
					}
				});
			}
		});
	}

	/**
	 * Gives the sizes of the views of the scroll view
	 */
	public interface SizeCallback {

		/**
		 * Called once the scroll view is laid out, before the sizes are asked
		 */
		void onGlobalLayout();

		/**
		 * Puts the width and height of the view at idx in dims[0] and dims[1],
		 * given the scroll view's width w and height h
		 */
		void getViewSize(int idx, int w, int h, int[] dims);
	}
}
