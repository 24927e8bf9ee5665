/*
 * Base class for support-library fragments. It keeps the inflated layout in rootView for view
 * lookups, holds a listener that the host activity passes in, and owns at most one progress dialog
 * and one alert dialog. Every dialog and toast change goes through runOnUiThread, so worker
 * threads may call these methods. Each show method calls dismissDialog first; because both steps
 * run inline on the main thread, or are posted to the same main queue in that order, the old
 * dialog is closed before the new one is built.
 */
package com.solbemex.fleetpro.common.type;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

/**
 * Base of the menu screens. Subclasses keep their inflated layout in rootView, so findViewById
 * works inside onCreateView already, and tell the hosting activity of a change of menu item
 * through the FragmentListener.
 */
public class BaseFragment extends Fragment {

    public interface FragmentListener {
        public void onFragmentChanged(int index);
    }

    protected View rootView;
    protected FragmentListener mFragmentListener;
    private ProgressDialog progressDialog;
    private AlertDialog dialog;

    /**
     * The framework recreates fragments through this no-argument constructor, so a listener given
     * to the other constructor is lost on recreation and must be set again with
     * setFragmentListener.
     */
    public BaseFragment() {
    }

    public BaseFragment(FragmentListener listener) {
        mFragmentListener = listener;
    }

    public void setFragmentListener(FragmentListener listener) {
        mFragmentListener = listener;
    }

    public View findViewById(int id) {
        // Returns null instead of throwing while rootView is still unset, for example when called
        // before onCreateView has assigned it.
        return rootView == null ? null : rootView.findViewById(id);
    }

    public void showProgressDialog(int messageResId, boolean cancelable) {
        showProgressDialog(getString(messageResId), cancelable);
    }

    public void showProgressDialog(final String message, final boolean cancelable) {
        dismissDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The post may run after the fragment was detached, when getActivity() is null;
                // the dialog is then skipped rather than built on a missing context.
                if (getActivity() == null) return;
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(message);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(cancelable);
                progressDialog.show();
            }
        });
    }

    /**
     * Network replies arrive on a worker thread; the dialogs are touched on the main thread only.
     */
    public void dismissDialog() {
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

    private void runOnUiThread(Runnable action) {
        // On the main thread the action runs at once, so callers there see the dialog fields
        // updated when the call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            // A new Handler per call is enough, because it only needs the main looper, and actions
            // posted there run in the order they were posted.
            new Handler(Looper.getMainLooper()).post(action);
        }
    }

    public void showDialog(String message) {
        showDialog(null, message);
    }

    public void showDialog(String title, String message) {
        showDialog(title, message, null, null);
    }

    /**
     * ok runs on the positive button; cancel, when given, adds a Cancel button.
     */
    public void showDialog(final String title, final String message, final DialogInterface.OnClickListener cancel,
            final DialogInterface.OnClickListener ok) {
        dismissDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title)
                        .setMessage(message).setPositiveButton("OK", ok);
                if (cancel != null) {
                    builder.setNegativeButton("Cancel", cancel);
                }
                // Kept in the field so that the next dismissDialog or show call can close it.
                dialog = builder.create();
                dialog.show();
            }
        });
    }

    public void showToast(final String text, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skipped while detached, as with the dialogs, since a toast needs the activity as
                // its context.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), text, duration).show();
                }
            }
        });
    }
}
