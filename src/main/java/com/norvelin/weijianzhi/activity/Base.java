/*
 * Base activity for the app's screens: it removes the system title bar, locks portrait when
 * flagScreenFixed is set, and registers each instance with AppManager in onCreate and again in
 * onResume. Static helpers show toasts and one shared progress dialog on whatever activity
 * WeijianzhiApplication.getActivity() returns, so they can be called without an activity
 * reference. Dialogs passed to registerDialog are dismissed in finish(), together with the shared
 * progress dialog. The title helpers expect the content layout to contain the goBack, menuButton,
 * windowTitle and mainTitile views.
 */
package com.norvelin.weijianzhi.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.app.AppManager;
import com.norvelin.weijianzhi.context.WeijianzhiApplication;
import com.norvelin.weijianzhi.util.CustomExceptionHandler;
import com.norvelin.weijianzhi.util.Misc;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Base extends FragmentActivity {

    /**
     * onSaveInstanceState writes this key as true into every saved bundle, so a restored bundle
     * that carries it marks a recreated activity.
     */
    public static String ACT_RESTART = "restart";

    /**
     * Read only in onCreate, so setFlagScreenFixed changes anything only when a subclass calls it
     * before super.onCreate.
     */
    boolean flagScreenFixed = true;
    /**
     * When false, getMainTitleView returns null and setTitleBar does nothing, so no title views
     * are looked up.
     */
    boolean flagTitleBar = true;
    /**
     * Static, so all activities share it; a null or cleared reference is the only case in which
     * processStart shows a new dialog.
     */
    static WeakReference<ProgressDialog> mProgressDialogReference = null;

    // 是否显示标题栏返回按钮
    boolean flagTitleGoBack = true;
    // 是否显示标题栏菜单按钮
    boolean flagTitleMenu = true;

    /**
     * Stays null until setTitleLayout or the first getTitleLayout call, which caches the default.
     */
    Integer titleLayoutId = null;

    static CustomExceptionHandler crashHandler = null;

    public void setFlagTitleGoBack(boolean bl) {
        flagTitleGoBack = bl;
    }

    public void setFlagTitleMenu(boolean bl) {
        flagTitleMenu = bl;
    }

    public void setFlagTitleBar(boolean bl) {
        flagTitleBar = bl;
    }

    public void setFlagScreenFixed(boolean bl) {
        flagScreenFixed = bl;
    }

    /**
     * Created lazily on first call with the crash-report directory; every later call returns the
     * same static instance.
     */
    public static CustomExceptionHandler getCrashHandler() {
        if (crashHandler == null)
            crashHandler = new CustomExceptionHandler(Misc.getCrashReportDir(),
                    null);
        return crashHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before content is added, so this runs before a
        // subclass's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (flagScreenFixed)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        // Registers again on every resume, in addition to the registration in onCreate.
        AppManager.getInstance().addActivity(this);
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The back button uses GONE and gives up its space, while the menu button below uses INVISIBLE
     * and keeps its space in the title row.
     */
    protected void showTitleBack(boolean flg) {
        if (flg)
            findViewById(R.id.goBack).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.goBack).setVisibility(View.GONE);
    }

    protected void showTitleMenu(boolean flg) {
        if (flg)
            findViewById(R.id.menuButton).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.menuButton).setVisibility(View.INVISIBLE);
    }

    public void setTitleLayout(int id) {
        titleLayoutId = id;
    }

    /**
     * Example: with no prior setTitleLayout, the first call caches R.layout.window_title, and
     * later calls return that cached id.
     */
    public int getTitleLayout() {
        if (titleLayoutId == null)
            titleLayoutId = getTitleLayoutDefault();
        return titleLayoutId;
    }

    public int getTitleLayoutDefault() {
        return R.layout.window_title;
    }

    /**
     * Requires a windowTitle view whenever flagTitleBar is true; returns the container that holds
     * it.
     */
    public View getMainTitleView() {
        View mainLayout = null;
        if (flagTitleBar) {
            View title = findViewById(R.id.windowTitle);
            mainLayout = (View) title.getParent();
        }
        return mainLayout;
    }

    public void setTitleBar(String name) {
        if (flagTitleBar) {
            TextView titleView = (TextView) findViewById(R.id.mainTitile);
            titleView.setText(name);
        }
    }

    /**
     * Falls through silently when the application has no current activity.
     */
    public static void alertStatic(final Object obj) {
        alert(obj, getActivity());
    }

    /**
     * Posts to the UI thread so any thread may call it; the toast uses the application context and
     * shows Misc.toString(obj).
     */
    static void alert(final Object obj, final Activity activity) {
        if (activity != null) {
            final Context context = activity.getApplicationContext();
            
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (context != null) {
                        Toast toast = Toast.makeText(context,
                                Misc.toString(obj), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            });
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(ACT_RESTART, true);
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows the dialog only if none is still referenced, so repeated calls do not stack dialogs.
     * It is shown on the resumed activity returned by getActivity: a dialog needs an activity's window.
     */
    public static void processStart() {
        // A dialog that is still referenced blocks a new one, even if that dialog has already been
        // dismissed.
        if (mProgressDialogReference == null
                || mProgressDialogReference.get() == null) {
            ProgressDialog mProgressDialog = ProgressDialog.show(
                    Base.getActivity(),
                    Misc.getStrValue(R.string.other_1),
                    Misc.getStrValue(R.string.other_2), true);
            mProgressDialogReference = new WeakReference<ProgressDialog>(
                    mProgressDialog);
        }
    }

    /**
     * Dismisses only a live dialog whose decor view still has a parent, that is, one still
     * attached to a window; any exception is logged and not rethrown.
     */
    public static void processEnd() {
        if (mProgressDialogReference != null
                && mProgressDialogReference.get() != null) {
            try {
                ProgressDialog progressDialog = mProgressDialogReference.get();
                if (progressDialog.getWindow() != null
                        && progressDialog.getWindow().getDecorView()
                                .getParent() != null)
                    progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                Misc.warning("PROCESS_DIALOG_DISMISS", e);
            }
        }
    }

    public static Context getInstance() {
        return WeijianzhiApplication.getInstance();
    }

    public static Activity getActivity() {
        return WeijianzhiApplication.getActivity();
    }

    public static void clearInstance() {
        WeijianzhiApplication.activityRef = null;
    }

    @Override
    public void finish() {
        // Dialogs are closed before the activity finishes, so none are left attached to the
        // finishing window.
        dismissDialogs();
        super.finish();
    }

    /**
     * Weak references keep registered dialogs from being held by this list, and the copy-on-write
     * list allows registerDialog to add entries while dismissDialogs iterates.
     */
    List<WeakReference<Dialog>> dialogs = new CopyOnWriteArrayList<WeakReference<Dialog>>();

    public void registerDialog(Dialog dlg) {
        dialogs.add(new WeakReference<Dialog>(dlg));
    }

    public boolean softInputIsShown = false;

    /**
     * Cleared references are skipped, and an exception from one dialog is logged without stopping
     * the loop.
     */
    private void dismissDialogs() {
        if (dialogs != null) {
            for (WeakReference<Dialog> ref : dialogs) {
                if (ref.get() != null) {
                    try {
                        Dialog dlg = ref.get();
                        // only dismiss dialogs that are still attached to a window
                        if (dlg.getWindow().getDecorView() != null
                                && dlg.getWindow().getDecorView().getParent() != null)
                            dlg.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The progress dialog is static, so this closes it even when another activity opened it.
        processEnd();
    }
}
