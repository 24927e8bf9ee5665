package com.solbemex.fleetpro.common.type;

import android.content.DialogInterface;

import com.solbemex.fleetpro.common.R;

/**
 * Base of the plain (non-list) screens. It reuses BaseListActivity for the top-activity
 * registration, the dialogs and the analytics session; these screens set their own layouts, which
 * hold no list.
 */
public class BaseActivity extends BaseListActivity {

    /**
     * The layouts of these screens hold no android.R.id.list, which ListActivity would demand.
     */
    @Override
    public void onContentChanged() {
    }

    public void showInfo(int messageResId) {
        showInfo(getString(messageResId));
    }

    public void showConfirmation(final String title, final String message, final DialogInterface.OnClickListener yes,
            final DialogInterface.OnClickListener no) {
        dismiss();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new android.app.AlertDialog.Builder(BaseActivity.this).setTitle(title).setMessage(message)
                        .setPositiveButton(R.string.yes, yes).setNegativeButton(R.string.no, no).create();
                dialog.show();
            }
        });
    }
}
