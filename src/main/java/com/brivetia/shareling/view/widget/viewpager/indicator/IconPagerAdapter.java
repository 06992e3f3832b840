package com.brivetia.shareling.view.widget.viewpager.indicator;

/**
 * getIconResId is called with indices among the pages counted by getCount.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
	int getIconResId(int index);

    /**
     * Get the number of pages in the adapter
     */
	int getCount();
}
