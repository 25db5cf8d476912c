/*
 * Dialog for creating or editing a Friend record. A begin call picks the mode and the Friend,
 * onCreate sets the layout and wires the buttons, and update() fills the fields only once both
 * have happened, so a begin call may come before or after the dialog is shown. OK copies the
 * fields into the Friend and inserts or updates it through FriendDAO before running the OK
 * callback. Cancel and delete only run their callback and close the dialog.
 */
package com.bridelor.locmgr;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.bridelor.core.common.UITools;
import com.bridelor.core.db.ormlite.DAO;
import com.bridelor.locmgr.db.Friend;
import com.bridelor.locmgr.db.FriendDAO;

public class DialogFriendEdit extends Dialog {

	private Runnable mOnDelete;
	private Runnable mOnCancel;
	private Runnable mOnOK;

	private Mode mMode;
	private Friend mFriend;

	/**
	 * mCreated marks that onCreate has set the layout, and mBeginned that a begin call has set
	 * mMode and mFriend; update() needs both. Example: beginCreate() before show() leaves update()
	 * doing nothing, and the later onCreate performs the fill.
	 */
	private boolean mCreated;
	private boolean mBeginned;

	private enum Mode {
		CREATE, MODIFY
	}

	public DialogFriendEdit(Context context) {
		super(context);
		init();
	}

	public DialogFriendEdit(Context context, int theme) {
		super(context, theme);
		init();
	}

	protected DialogFriendEdit(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}

	private final void init() {
		mCreated = false;
		mBeginned = false;
	}

	/**
	 * The phone number can be edited, and is written back by apply(), only when creating; in
	 * MODIFY it keeps its stored value.
	 */
	private boolean isPhoneNumberEdited() {
		return mMode == Mode.CREATE;
	}

	private boolean isDeleteButtonVisible() {
		return (mMode == Mode.MODIFY);
	}

	private boolean isDeleteButtonEnabled() {
		return (mMode == Mode.MODIFY);
	}

	public void setOnDelete(Runnable onDelete) {
		mOnDelete = onDelete;
	}

	public void setOnCancel(Runnable onCancel) {
		mOnCancel = onCancel;
	}

	public void setOnOK(Runnable onOK) {
		mOnOK = onOK;
	}

	private void update() {

		if (mCreated && mBeginned) {

			// Extract controls
			EditText etPhoneNumber = (EditText) findViewById(R.id.dialog_friend_edit_edittext_phone_number);
			EditText etFriendName = (EditText) findViewById(R.id.dialog_friend_edit_edittext_friend_name);
			EditText etFriendComment = (EditText) findViewById(R.id.dialog_friend_edit_edittext_friend_comment);
			ImageButton btnDelete = (ImageButton) findViewById(R.id.dialog_friend_edit_button_detete);

			// Update controls
			etPhoneNumber.setText((mFriend != null ? mFriend.getPhoneNumber() : ""));
			etFriendName.setText((mFriend != null ? mFriend.getName() : ""));
			etFriendComment.setText((mFriend != null ? mFriend.getComment() : ""));
			boolean editControlsEnabled = isPhoneNumberEdited();
			etPhoneNumber.setEnabled(editControlsEnabled);
			btnDelete.setVisibility((isDeleteButtonVisible() ? View.VISIBLE : View.GONE));
			btnDelete.setEnabled(isDeleteButtonEnabled());

			// Show soft input
			UITools.showSoftKeyboard(this.getContext(), etPhoneNumber);

			// Configure dialog
			int title = R.string.dialog_place_edit_title_edit;
			switch (mMode) {
			case CREATE:
				title = R.string.dialog_place_edit_title_create;
				break;
			default:
				title = R.string.dialog_place_edit_title_edit;
				break;
			}
			this.setTitle(title);
		}
	}

	public void beginCreate() {
		mMode = Mode.CREATE;
		mFriend = new Friend();
		mBeginned = true;
		update();
	}
	
	public void beginModify(Friend friend) {
		mMode = Mode.MODIFY;
		mFriend = friend;
		mBeginned = true;
		update();
	}

	/**
	 * Name and comment are always copied from the fields, and the mode picks the DAO call: insert
	 * for CREATE, update for MODIFY. Reached only from the OK handler and needs a prior begin
	 * call, because mFriend and mMode are unset before it.
	 */
	private void apply() {

		// Extract values from controls

		EditText etFriendName = (EditText) findViewById(R.id.dialog_friend_edit_edittext_friend_name);
		mFriend.setName(etFriendName.getText().toString());

		EditText etFriendComment = (EditText) findViewById(R.id.dialog_friend_edit_edittext_friend_comment);
		mFriend.setComment(etFriendComment.getText().toString());

		if (isPhoneNumberEdited()) {
			EditText etPhoneNumber = (EditText) findViewById(R.id.dialog_friend_edit_edittext_phone_number);
			mFriend.setPhoneNumber(etPhoneNumber.getText().toString());
		}

		// Save to database

		FriendDAO dao = DAO.getDAO(FriendDAO.class);
		switch (mMode) {
		case CREATE:
			dao.insert(mFriend);
			break;
		case MODIFY:
			dao.update(mFriend);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_friend_edit);

		// Link buttons for handling different user actions
		ImageButton btnDelete = (ImageButton) findViewById(R.id.dialog_friend_edit_button_detete);
		Button btnCancel = (Button) findViewById(R.id.dialog_friend_edit_button_cancel);
		Button btnOk = (Button) findViewById(R.id.dialog_friend_edit_button_ok);

		// Define user actions
		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnDelete != null) {
					mOnDelete.run();
				}
				// This handler writes nothing to the database itself. cancel() is used rather than
				// dismiss() so any cancel listener on the dialog also fires, after the delete
				// callback.
				cancel();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnCancel != null) {
					mOnCancel.run();
				}
				cancel();
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// apply() runs before the callback, so the OK callback runs after the Friend has
				// been stored.
				apply();
				if (mOnOK != null) {
					mOnOK.run();
				}
				dismiss();
			}
		});

		// Set only after the listeners are wired; update() then fills the fields if a begin call
		// came first.
		mCreated = true;
		update();
	}

}
