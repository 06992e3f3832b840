/*
 * Finds the shared title bar views, makes the back area call onBackPressed, and keeps the views in
 * public fields so callers can reach tvFunction directly. Call init before setTitle, because the
 * fields stay null until then.
 */
package com.brivetia.shareling.util.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetia.shareling.R;

public class TitleUtil {
	
	public RelativeLayout tvBack;
	public TextView tvTitle;
	public ImageView tvFunction;
	public TitleUtil(){
	}
	
	public void init(final Activity activity){
		tvBack = (RelativeLayout)activity.findViewById(R.id.rl_title_back);
		if(tvBack!=null){
			tvBack.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					activity.onBackPressed();
				}
			});
		}
		tvTitle = (TextView)activity.findViewById(R.id.tv_title_name);
		tvFunction = (ImageView)activity.findViewById(R.id.tv_title_function);
	}
	
	/**
	 * Only the back area is looked up inside view; tvTitle and tvFunction are still looked up in
	 * the activity's window, as in the other init.
	 */
	public void init(final Activity activity,View view){
		tvBack = (RelativeLayout)view.findViewById(R.id.rl_title_back);
		if(tvBack!=null){
			tvBack.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					activity.onBackPressed();
				}
			});
		}
		tvTitle = (TextView)activity.findViewById(R.id.tv_title_name);
		tvFunction = (ImageView)activity.findViewById(R.id.tv_title_function);
	}
	
	public void setTitle(String title){
		// Until an init call has found tv_title_name, this does nothing rather than throw.
		if(tvTitle!=null){
			tvTitle.setText(title);
		}
	}
}
