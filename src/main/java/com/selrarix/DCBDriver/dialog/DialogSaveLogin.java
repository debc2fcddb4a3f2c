/*
 * A one-button dialog that, when confirmed, wipes the stored user data through
 * SesSharedReferences, opens LoginActivity from the kept context and closes itself. Every
 * constructor stores the context for that tap, and the button is found and wired in onCreate.
 */
package com.selrarix.DCBDriver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.RegisterLogin.LoginActivity;
import com.selrarix.DCBDriver.utils.SesSharedReferences;

public class DialogSaveLogin extends Dialog implements View.OnClickListener {
	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_save_login);
		// The button exists only after setContentView, so it is looked up here rather than in a
		// constructor.
		RightButton = (Button) findViewById(R.id.iBtSure);
		RightButton.setOnClickListener(this);
	}


	public DialogSaveLogin(Context context, boolean cancelable,
						   DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener); 
		this.context =context;
	}

	/**
	 * Keeps the context, as the others do, for clearing the data and opening the login screen.
	 */
	public DialogSaveLogin(Context context, int theme) {
		super(context, theme);  
		this.context = context;

	}
	private Button RightButton;

	public DialogSaveLogin(Context context) {
		super(context);
		this.context = context;

	}

	public DialogSaveLogin(Context context, int theme, String leftMessage,
						   String titleMessage) {
		super(context, theme);
		this.context = context;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iBtSure:
			//清除sp中的user信息，并回到登录页面
			SesSharedReferences.cleanShare(context);
			// The user data is cleared before LoginActivity is launched, so that screen finds none
			// of it, and the dialog is closed last.
			Intent intent = new Intent( context, LoginActivity.class );
			context.startActivity(intent);
			dismiss();
			break;
		default:
			break;
		}
	}

}
