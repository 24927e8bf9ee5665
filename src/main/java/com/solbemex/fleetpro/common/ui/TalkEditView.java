package com.solbemex.fleetpro.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The chat's text input. It reports the BACK key pressed while it has the focus, before the soft
 * keyboard handles it, so the chat can return from text to voice input.
 */
public class TalkEditView extends EditText {

	public interface Listener {
		void onClickBack();
	}

	private Listener mBackListener;

	public TalkEditView(Context context) {
		super(context);
	}

	public TalkEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TalkEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setBackListener(Listener listener) {
		mBackListener = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mBackListener != null) {
			// Both halves of the key are taken here, so neither the keyboard nor the activity
			// acts on this BACK as well; the listener hides the keyboard itself.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				mBackListener.onClickBack();
			}
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
