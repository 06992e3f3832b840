/*
 * Dialog fragment that keeps an image address given to its constructor, together with the shared
 * ImageLoader instance and a field for display options. onCreateDialog returns whatever the dialog
 * field holds.
 */
package com.brivetia.shareling.view.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MainRecommendedDialog extends  DialogFragment
implements View.OnClickListener {

	
	private AlertDialog.Builder dialogBuilder ;
	private View contentView ;
	private AlertDialog dialog ;
	private ImageView imageView ;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions ;
	private String imageUrl ;
	
	/**
	 * The address is kept only in a field, not in the arguments Bundle.
	 */
	public MainRecommendedDialog(String imageUrl){
		this.imageUrl = imageUrl ;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return dialog;
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
}
