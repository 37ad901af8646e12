/*
 * Base dialog for the SDK's full-width screens: it blocks cancel by outside touch, calls
 * AppInitializer.init with the context, and offers adjustLayout to size the window by orientation.
 * Subclasses call adjustLayout after setContentView in their own setup. Both dismiss and
 * adjustLayout use the constructor's context, which dismiss casts to Activity.
 */
package com.zj.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zj.utils.AppInitializer;
import com.zj.utils.ScreenUtils;

public class FullWidthDialog extends Dialog {
    Context context;

    public FullWidthDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.setCanceledOnTouchOutside(false);
        AppInitializer.init(this.context);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void dismiss() {
        Activity targetActivity = (Activity) this.context;
        // Dismissal is skipped once the owning Activity is destroyed, so the dialog's window is
        // not touched after its host is gone; isDestroyed needs API 17, hence the TargetApi mark.
        if (!targetActivity.isDestroyed()) {
            super.dismiss();
        }
    }

    public void adjustLayout(){

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM); //设置dialog从底部出现
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER; //同时dialog从下面滑上来的效果就没有了，变成了居中显示
        lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;

       // Portrait gets 30dp padding on every side, with the height fitting the content; landscape
       // widens the side padding to 90dp and fills the height, and the width stays MATCH_PARENT in
       // both cases.
       if(ScreenUtils.isPortrait(context)){
           window.getDecorView().setPadding(ScreenUtils.dpToPx(context,30f),ScreenUtils.dpToPx(context,30f),ScreenUtils.dpToPx(context,30f),ScreenUtils.dpToPx(context,30f));
           lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
           Log.w("dddddd","竖屏");
       }else {
           window.getDecorView().setPadding(ScreenUtils.dpToPx(context,90f),ScreenUtils.dpToPx(context,30f),ScreenUtils.dpToPx(context,90f),ScreenUtils.dpToPx(context,30f));
           lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
           Log.w("dddddd","横屏");
       }
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setAttributes(lp);//设置生效
    }
}
