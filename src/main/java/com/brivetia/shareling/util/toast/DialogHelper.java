/*
 * Builds the app's dialogs: AlertDialogs with up to three optional buttons, an update prompt from
 * a custom layout, and a loading dialog with a frame animation. Every builder returns null when
 * the context is null, so callers must check. buildAlertDialog and buildUpdateDialog return the
 * dialog without showing it, while createLoadingDialog shows it immediately. showAlert and
 * showLoading are shortcuts that pass fixed arguments to the general builders.
 */
package com.brivetia.shareling.util.toast;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetia.shareling.R;

public class DialogHelper {
    /**
     * Produces a non-cancelable dialog with a single positive button labelled from the
     * dialog_iknow string, and the listener receives its click.
     */
    public static Dialog showAlert(Context context, String title,
                                   String message, DialogInterface.OnClickListener listener) {
        return DialogHelper.buildAlertDialog(context, title, message, false, true, context.getString(R.string.dialog_iknow), listener, false, null, null, false, null, null);
    }

    public static Dialog showLoadingSimple(Context context, boolean cancelable) {
        return showLoading(context, "", "", cancelable);
    }

    /**
     * title and message are ignored here; only cancelable reaches the loading dialog.
     */
    public static Dialog showLoading(Context context, String title,
                                     String message, boolean cancelable) {
        return DialogHelper.createLoadingDialog(context, cancelable);
    }

    /**
     * Each has* flag decides whether its button is added, and the matching name and listener are
     * ignored when the flag is false.
     */
    public static Dialog buildAlertDialog(Context context, String title,
                                          String message, boolean cancelable,
                                          boolean hasPositiveButton, String positiveButtonName,
                                          DialogInterface.OnClickListener positiveListener, boolean hasNegativeButton,
                                          String negativeButtonName, DialogInterface.OnClickListener negativeListener,
                                          boolean hasNeutralButton, String neutralButtonName,
                                          DialogInterface.OnClickListener neutralListener) {
        AlertDialog ad = null;
        if (context == null) {
            return ad;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        if (hasPositiveButton) {
            builder.setPositiveButton(positiveButtonName, positiveListener);
        }
        if (hasNegativeButton) {
            builder.setNegativeButton(negativeButtonName, negativeListener);
        }
        if (hasNeutralButton) {
            builder.setNeutralButton(neutralButtonName, neutralListener);
        }
        ad = builder.create();

        return ad;
    }

    /**
     * Fills the title, version name, package size and HTML-rendered details into the dialog_update
     * layout. Each button flag makes its button visible and wires its View.OnClickListener.
     */
    public static Dialog buildUpdateDialog(Context context, String title,
                                           String versionName, String packageSize,
                                           String updateDetail, boolean cancelable,
                                           boolean hasLeftButton, String leftButtonName,
                                           View.OnClickListener leftListener, boolean hasRightButton,
                                           String rightButtonName, View.OnClickListener rightListener,
                                           boolean hasMidButton, String midButtonName,
                                           View.OnClickListener midListener) {
        Dialog dialog = null;
        if (context == null) {
            return dialog;
        }
        // Inflated without a parent because the view becomes the dialog's whole content.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        dialog = new Dialog(context, R.style.update);
        dialog.setContentView(view);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_versionname)).setText(versionName);
        ((TextView) view.findViewById(R.id.tv_packagesize)).setText(packageSize);
        ((TextView) view.findViewById(R.id.tv_update_detail)).setText(Html.fromHtml(updateDetail));
        TextView btnLeft = (TextView) view.findViewById(R.id.btn_left);
        TextView btnMid = (TextView) view.findViewById(R.id.btn_mid);
        TextView btnRight = (TextView) view.findViewById(R.id.btn_right);
        View viewBorderLine = view.findViewById(R.id.border_line);
        dialog.setCancelable(cancelable);
        // The border line is shown for a left or right button but hidden once a middle button is
        // set, because the middle check runs last. For example, with left and mid both set, the
        // line ends up hidden.
        if (hasLeftButton) {
            btnLeft.setVisibility(View.VISIBLE);
            viewBorderLine.setVisibility(View.VISIBLE);
            btnLeft.setText(leftButtonName);
            btnLeft.setOnClickListener(leftListener);
        }
        if (hasRightButton) {
            btnRight.setVisibility(View.VISIBLE);
            viewBorderLine.setVisibility(View.VISIBLE);
            btnRight.setText(rightButtonName);
            btnRight.setOnClickListener(rightListener);
        }
        if (hasMidButton) {
            btnMid.setVisibility(View.VISIBLE);
            viewBorderLine.setVisibility(View.GONE);
            btnMid.setText(midButtonName);
            btnMid.setOnClickListener(midListener);
        }

        return dialog;
    }

    /**
     * Inflates the loading layout into a Dialog with the loading style, shows it, dims its
     * background and starts its frame animation.
     */
    @SuppressLint("InflateParams")
    public static Dialog createLoadingDialog(Context context, boolean cancel) {
        Dialog dialog = null;
        if (context != null) {
            View v = LayoutInflater.from(context).inflate(R.layout.loading, null);
            dialog = new Dialog(context, R.style.loading);
            dialog.setContentView(v);
            dialog.setCancelable(cancel);
            // show() can throw BadTokenException when the context's window is gone, for example
            // from a finishing activity. It is caught so the dialog is still returned and its
            // animation set up.
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
            // Sets background alpha to 150 of 255, about 59% opaque.
            v.findViewById(R.id.loading_bg).getBackground().setAlpha(150);
            ImageView iv = (ImageView) v.findViewById(R.id.iv_frame);
            // The cast expects iv_frame's background to be an AnimationDrawable; start() then runs
            // its frames.
            AnimationDrawable draw = (AnimationDrawable) iv.getBackground();
            draw.start();
        }
        return dialog;
    }
}
