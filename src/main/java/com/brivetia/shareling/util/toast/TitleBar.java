/*
 * Looks up a screen's standard title views (back area, title text and function icon) and wires the
 * back area to the activity's back action. Call initialize or initializeWithView after the layout
 * is set; until then, setTitle does nothing.
 */
package com.brivetia.shareling.util.toast;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetia.shareling.R;

public class TitleBar {
    public RelativeLayout backButton;
    public TextView titleView;
    public ImageView functionView;

    public void initialize(Activity activity) {
        backButton = (RelativeLayout) activity.findViewById(R.id.rl_title_back);
        // A layout without a back area is tolerated, and no listener is attached.
        if (backButton != null) {
            backButton.setOnClickListener(new TitleBackListener(this, activity));
        }
        titleView = (TextView) activity.findViewById(R.id.tv_title_name);
        functionView = (ImageView) activity.findViewById(R.id.tv_title_function);

    }

    /**
     * Only the back area is searched inside the given title view; the title text and function icon
     * are still looked up in the activity.
     */
    public void initializeWithView(Activity activity, View  title) {
        backButton = (RelativeLayout) title.findViewById(R.id.rl_title_back);
        if (backButton != null) {
            backButton.setOnClickListener(new TitleBackListener(this, activity));
        }
        titleView = (TextView) activity.findViewById(R.id.tv_title_name);
        functionView = (ImageView) activity.findViewById(R.id.tv_title_function);

    }
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
