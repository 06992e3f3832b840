package com.brivetia.shareling.view.widget.viewflow;

/**
 *
 * @see com.brivetia.shareling.view.widget.viewflow.ViewFlow
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Bind indicator with ViewFlow.
	 *
	 * @param view
	 */
    void setViewFlow(ViewFlow view);
    /**
     * Arguments come as h, v, oldh, oldv; implementers rely on this order.
     */
    void onScrolled(int h, int v, int oldh, int oldv);

}
