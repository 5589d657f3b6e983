/*
 * A full-screen translucent dialog with no title. It dims what is behind it, shows the push text
 * and has two image buttons. The constructor only stores the text and the listeners. onCreate,
 * which runs the first time the dialog is shown, builds the views and applies the stored values.
 */
package com.linecorp.LGBB2.push.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.linecorp.LGBB2.R;

import org.cocos2dx.lib.linecocos.utils.LogObjects;

public class PushDialog extends Dialog
{
	private ImageButton mOKButton;
	private ImageButton mCloseButton;
	private TextView mContentView;

	private String mContent;
	private OnClickListener mOKClickListener;
	private OnClickListener mCloseClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		// A fresh LayoutParams replaces all of the window's attributes, and FLAG_DIM_BEHIND with
		// 0.8 darkens the window behind the dialog.
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.dialog_push);
		
		mContentView = (TextView) findViewById(R.id.push_dlg_content);
		mOKButton = (ImageButton) findViewById(R.id.push_dlg_ok);
		mCloseButton = (ImageButton) findViewById(R.id.push_dlg_close);

		// The views exist only after setContentView, so the stored values are applied here and not
		// in the constructor.
		setContent(mContent);
		setClickListener(mOKClickListener, mCloseClickListener);
	}

	public PushDialog(Context context, String content,
			OnClickListener okListener,
			OnClickListener closeListener)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		mContent = content;
		mOKClickListener = okListener;
		mCloseClickListener = closeListener;
		
		LogObjects.PUSH_LOG.debug("PushDialog constructor content : " + content);
	}

	private void setContent(String content) {
		mContentView.setText(content);
	}

	private void setClickListener(final OnClickListener ok,
			final OnClickListener close)
	{
		// A null listener leaves its button with no click handler, and tapping it does nothing.
		if (ok != null)
		{
			mOKButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// OK reports BUTTON2 and close reports BUTTON1. The listeners in this package
					// ignore the value.
					ok.onClick(PushDialog.this, DialogInterface.BUTTON2);
				}
			});
		}
		if (close != null)
		{
			mCloseButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					close.onClick(PushDialog.this, DialogInterface.BUTTON1);
				}
			});
		}
	}
}
