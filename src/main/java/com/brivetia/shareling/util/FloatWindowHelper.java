/*
 * Shows and hides one inflated popup layout as a system-alert overlay centred on screen, keeping
 * the view, window manager and shown flag in static fields so show adds at most one copy at a
 * time. show caches the application context and its WindowManager before adding the view, and hide
 * removes that same view through the cached manager, so hide has effect only after a show.
 */
package com.brivetia.shareling.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.brivetia.shareling.R;
import com.umeng.socialize.utils.Log;

public class FloatWindowHelper {
	private static  WindowManager windowManager = null;//窗口管理者  
    private static View floatView=null;
    private static Context appContext  = null;
    public static Boolean shown = false;
    /**
     * The view is inflated with the passed context but added through the application context's
     * WindowManager, so the overlay is not tied to an Activity's window.
     */
    public static void show(Context context){
    	if(!shown){
	    	appContext = context.getApplicationContext();
	        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);  
	    	floatView = createFloatView(context);
	    	WindowManager.LayoutParams wp;  
	        wp  = new WindowManager.LayoutParams();  
	        // TYPE_SYSTEM_ALERT places the view above other apps and needs the overlay permission;
	        // FLAG_NOT_FOCUSABLE leaves key input with the window beneath.
	        wp.type     = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;  
	        wp.flags    = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;  
	        wp.format   = PixelFormat.TRANSLUCENT;  
	        wp.width    = WindowManager.LayoutParams.WRAP_CONTENT;  
	        wp.height   = WindowManager.LayoutParams.WRAP_CONTENT;  
	        wp.gravity  = Gravity.CENTER;  
	        Log.e("享铃显示悬浮窗---");
	        windowManager.addView(floatView, wp);
	        shown = true;
    	}

    }
    public static void hide(){
    	// floatView is kept after removal, and the next show inflates a fresh view in its place.
    	if(shown&&null!=floatView){
    		Log.e("享铃隐藏悬浮窗---");
    		windowManager.removeView(floatView);
    		shown = false;
    	}

    }
    /**
     * With a null root the layout's own root layout attributes are ignored, so size and gravity
     * come only from the LayoutParams built in show.
     */
    @SuppressLint("InflateParams")
	private static View createFloatView(Context context){
        return LayoutInflater.from(context)  
                .inflate(R.layout.popupwindow, null);

    }
}
