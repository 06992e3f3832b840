/*
 * Scrolls scrollView so the bottom of contentView is in view, or to the top when the content is
 * shorter than the view.
 */
package com.brivetia.shareling.view.fragment.ring;

import android.view.View;

class ScrollOffsetRunnable implements Runnable{
    private final View scrollView,contentView;
    
    ScrollOffsetRunnable(LocalFragment fragment,View scrollView,View contentView){
        this.scrollView = scrollView;
        this.contentView = contentView;
    }
    
    @Override
    public void run(){
        if(null == scrollView || null == contentView){
            return;
        }
        // Example: 1200 px of content in an 800 px view gives offset 400; 500 px of content gives
        // -300, so it scrolls to 0.
        final int offset = contentView.getMeasuredHeight() - scrollView.getHeight();
        if(offset < 0){
            scrollView.scrollTo(0,0);
        }else{
            scrollView.scrollTo(0,offset);
        }
    }
}
