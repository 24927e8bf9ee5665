/*
 * Base activity for screens that host support fragments. It tracks whether the screen is in the
 * foreground, registers itself with the application as the top activity on each resume, runs the
 * one pending ActivityCallback action, and ties the analytics session to onStart and onStop. It
 * keeps at most one progress dialog and one alert dialog in fields and builds them on the UI
 * thread. showDialog calls dismiss first, so a new alert replaces whatever dialog was on screen.
 */
package com.solbemex.fleetpro.common.type;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.log.FlurryLog;

/**
 * Base of the screens that host support fragments: visibility, top-activity registration, the
 * pending callback, the analytics session and the progress and alert dialogs, as in BaseListActivity.
 */
public class BaseFragmentActivity extends FragmentActivity implements ITVActivity {

    protected ProgressDialog progressDialog;
    AlertDialog dialog;
    /**
     * True only between onResume and the next onPause, finish or onDestroy; code that needs to
     * know whether this screen is in front reads it through isVisiable.
     */
    private boolean visiable = false;

    @Override
    public boolean isVisiable() {
        return visiable;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        visiable = true;
        MobileNowApp.getInstance().setTopActivity(this);
        // getCallback clears the stored action, so it runs once, on whichever screen resumes first
        // after it was set. It runs after setTopActivity has already named this screen.
        ActivityCallback.IActivityCallback callback = ActivityCallback.getInstance().getCallback();
        if (callback != null) {
            callback.onCall();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        visiable = false;
    }

    @Override
    public void finish() {
        super.finish();
        // Cleared here already, before onPause arrives, so the screen stops counting as visible as
        // soon as it starts to close.
        visiable = false;
    }

    @Override
    protected void onDestroy() {
        visiable = false;
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opened here and closed in onStop, so there is one analytics start and one stop per
        // visible period of the screen.
        FlurryLog.start(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryLog.stop(this);
    }

    public void showProgress(int messageResId, boolean cancelable) {
        showProgress(getString(messageResId), cancelable);
    }

    public void showProgress(final String info, final boolean cancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replaces only an earlier progress dialog; an alert dialog that is already open
                // stays up.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressDialog = new ProgressDialog(BaseFragmentActivity.this);
                progressDialog.setMessage(info);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(cancelable);
                progressDialog.show();
            }
        });
    }

    public void dismiss() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }

    public void showToast(final String text, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseFragmentActivity.this, text, duration).show();
            }
        });
    }

    public void showConfirmation(String title, String message, DialogInterface.OnClickListener listener) {
        // Yes runs the listener; No has no listener and only closes the dialog.
        showDialog(title, message, getString(R.string.yes), listener, getString(R.string.no));
    }

    public void showInfo(String title, String message, DialogInterface.OnClickListener listener) {
        showDialog(title, message, "OK", listener, null);
    }

    public void showInfo(String message) {
        showDialog(null, message, "OK", null, null);
    }

    public void showError(String message) {
        showError(message, null);
    }

    public void showError(String message, DialogInterface.OnClickListener listener) {
        showDialog("Error", message, "OK", listener, null);
    }

    private void showDialog(final String title, final String message, final String positive,
            final DialogInterface.OnClickListener listener, final String negative) {
        // dismiss and the build step both go through runOnUiThread, which runs inline on the UI
        // thread and posts otherwise, so from any thread the old dialogs are closed before the new
        // one is created.
        dismiss();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(BaseFragmentActivity.this).setTitle(title)
                        .setMessage(message).setPositiveButton(positive, listener);
                if (negative != null) {
                    // A null listener on the negative button only closes the dialog.
                    builder.setNegativeButton(negative, null);
                }
                dialog = builder.create();
                dialog.show();
            }
        });
    }
}
