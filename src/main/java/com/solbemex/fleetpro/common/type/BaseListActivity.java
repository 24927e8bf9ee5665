/*
 * Base list screen that tracks whether it is in the foreground, records itself as the app's top
 * activity on resume, and shows spinners, toasts and alert dialogs for callers on any thread. The
 * visiable flag turns true in onResume and false in onPause, finish, finishActivity and onDestroy,
 * and isVisiable reports it through ITVActivity. onResume also runs any callback waiting in
 * ActivityCallback, which is how a deferred warning from a network listener reaches the screen the
 * user sees. Each alert method first calls dismiss(), which clears both the spinner and the
 * previous alert, so a new alert replaces whatever was showing.
 */
package com.solbemex.fleetpro.common.type;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.util.Util;

public class BaseListActivity extends ListActivity implements ITVActivity {

    /**
     * Current spinner, replaced by each showProgress call and set back to null by dismiss().
     */
    protected ProgressDialog  progressDialog;
    /**
     * Current alert built by the show methods; package visible, and also set back to null by
     * dismiss().
     */
    AlertDialog               dialog;
    private boolean           visiable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Every list screen gets the same title resource here, so a subclass that wants its own
        // title sets it after calling super.onCreate.
        this.setTitle(R.string.actionbar_title);
        Util.setUpActionBar(this);
    }

    @Override
    public void finish()
    {
        super.finish();
        visiable = false;
    }

    @Override
    public void finishActivity(int requestCode)
    {
        super.finishActivity(requestCode);
        visiable = false;
    }

    @Override
    public boolean isVisiable()
    {
        return visiable;
    }

    @Override
    protected void onDestroy()
    {
        visiable = false;
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        visiable = true;

        // Registered as top activity before the callback runs, because the deferred dialog in
        // NetworkListener looks up getTopActivity() inside onCall and would otherwise find the
        // previous screen or null.
        MobileNowApp.getInstance().setTopActivity(this);

        // A callback stored while no screen could show it runs here on the main thread; this
        // method does not clear it.
        ActivityCallback.IActivityCallback callback = ActivityCallback.getInstance().getCallback();
        if (callback != null)
        {
            Log.v("tag", "show dialog delay");
            callback.onCall();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        visiable = false;
    }

    /**
     * Resolves the string resource on the calling thread, then hands off to the String overload,
     * which does the dialog work on the UI thread.
     */
    public void showProgress(int messageResId, boolean enabled)
    {
        showProgress(this.getString(messageResId), enabled);
    }

    /**
     * This is safe to call from any thread. Each call dismisses the shown dialog and builds a new
     * one, so dismiss() closes the only one. Touching outside never
     * cancels; canceled only controls the back key.
     */
    public void showProgress(final String info, final boolean canceled)
    {
        runOnUiThread(new Runnable() {

            @Override
            public void run()
            {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressDialog = new ProgressDialog(BaseListActivity.this);
                progressDialog.setMessage(info);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(canceled);
                progressDialog.show();
            }
        });
    }

    public void dismiss()
    {
        // Both dialogs are closed and their fields nulled on the UI thread, so a show call queued
        // after this runnable starts from empty fields.
        runOnUiThread(new Runnable() {

            @Override
            public void run()
            {
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }

    /**
     * duration goes to Toast unchanged, so callers pass Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public void showToast(final String text, final int duration)
    {
        runOnUiThread(new Runnable() {

            @Override
            public void run()
            {
                Toast.makeText(BaseListActivity.this, text, duration).show();
            }
        });
    }

    public void showToast(final int textResId, final int duration)
    {
        runOnUiThread(new Runnable() {

            @Override
            public void run()
            {
                Toast.makeText(BaseListActivity.this, textResId, duration).show();
            }
        });
    }

    public void showConfirmation(final String title, final String message, final DialogInterface.OnClickListener listener)
    {
        // dismiss() and the builder below both go through runOnUiThread; from the UI thread each
        // runs at once, and from another thread both are queued in order, so the old dialogs close
        // before the new one opens.
        dismiss();
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                BaseListActivity.this.dialog = new AlertDialog.Builder(BaseListActivity.this).setTitle(title)
                        .setMessage(message).setPositiveButton(R.string.yes, listener)
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // No only closes the clicked dialog and never calls listener; the
                                // parameter named dialog shadows the field here.
                                dialog.dismiss();
                            }
                        }).create();

                dialog.show();
            }
        });
    }

    public void showInfo(final String title, final String message, final DialogInterface.OnClickListener listener)
    {
        dismiss();
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                BaseListActivity.this.dialog = new AlertDialog.Builder(BaseListActivity.this).setTitle(title)
                        .setMessage(message).setPositiveButton("OK", listener).create();

                dialog.show();
            }
        });
    }

    public void showInfo(final String message)
    {
        dismiss();
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // A null listener still lets OK close the dialog.
                BaseListActivity.this.dialog = new AlertDialog.Builder(BaseListActivity.this).setMessage(message)
                        .setPositiveButton("OK", null).create();

                dialog.show();
            }
        });
    }

    public void showError(final String message)
    {
        dismiss();
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // Title and button text are literal strings rather than resources, so they do not
                // follow the device language.
                BaseListActivity.this.dialog = new AlertDialog.Builder(BaseListActivity.this).setTitle("Error")
                        .setMessage(message).setPositiveButton("OK", null).create();

                dialog.show();
            }
        });
    }

    @Override
    public Activity getActivity()
    {
        return this;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The analytics session opens here and closes in onStop, one pair per time the screen is
        // started.
        FlurryLog.start(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        FlurryLog.stop(this);
    }

}
