/*
 * Shows a view as a full-width popup at the bottom of the window while dimming the host activity.
 * showPou creates the popup and applies the shared attributes. It lowers the window alpha to 0.7
 * and registers a dismiss listener that sets it back to 1, and only then displays the popup.
 */
package com.norvelin.weijianzhi.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.norvelin.weijianzhi.R;

public class PopuUtils {

    public static PopupWindow showPou(View pare, View inflate, View.OnClickListener listener, Context con) {


        PopupWindow pop = new PopupWindow(inflate, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        addAttriBute(pop);
        // con must be an Activity or the cast throws ClassCastException. Dimming and the restore
        // listener are installed before showing, so the dim is undone when the popup is dismissed.
        changeActivity((Activity) con);
        changeActivity(pop, (Activity) con);


        pop.showAtLocation(pare, Gravity.BOTTOM, 0, 0);
        return pop;
    }


    public static void addAttriBute(PopupWindow pop) {

        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // A non-null background lets outside touches and the back key dismiss the popup on older
        // platform versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setAnimationStyle(R.style.AnimationPreview);


    }

    public static void changeActivity(Activity con) {
        WindowManager.LayoutParams lp = con.getWindow().getAttributes();
        lp.alpha = 0.7f;
        con.getWindow().setAttributes(lp);


    }

    public static void changeActivity(PopupWindow pop, final Activity con) {
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {


                WindowManager.LayoutParams lp = con.getWindow().getAttributes();
                lp.alpha = 1f;
                con.getWindow().setAttributes(lp);
            }
        });

    }
}
