/*
 * Copies the reminder's title, location and description into the inputs and shows its date and
 * time on two buttons. Those buttons open pickers seeded from the reminder's calendar, and the
 * picker callbacks write into that calendar and redraw the buttons through showTime. Save trims
 * the inputs back into the same Reminder object, stores it and returns that object to the caller.
 */
package com.talviza.gift91;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.talviza.gift91.cal.BGCalendar;
import com.talviza.gift91.customview.BirdToast;
import com.talviza.gift91.data.DataProvider;
import com.talviza.gift91.entity.Reminder;

import java.util.Calendar;

/**
 * Edits the user's own reminder passed as the "reminder" extra: title, date, time, location and
 * description. Save stores it with DataProvider.addReminder and returns it under "reminder" with
 * RESULT_OK.
 */
public class EditReminderActivity extends BaseActivityWithBack implements View.OnClickListener {

	private Reminder mReminder;
	private EditText mTitle;
	private EditText mLocation;
	private EditText mDescription;
	private Button mDate;
	private Button mTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_reminder);
		// The extra must be present, since every field read below dereferences mReminder.
		mReminder = (Reminder) getIntent().getSerializableExtra("reminder");
		mTitle = (EditText) findViewById(R.id.et_title);
		mLocation = (EditText) findViewById(R.id.et_location);
		mDescription = (EditText) findViewById(R.id.et_description);
		mDate = (Button) findViewById(R.id.btn_date);
		mTime = (Button) findViewById(R.id.btn_time);
		mTitle.setText(mReminder.getTitle());
		mLocation.setText(mReminder.getEventLocation());
		mDescription.setText(mReminder.getDescription());
		mDate.setOnClickListener(this);
		mTime.setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		showTime();
	}

	/**
	 * Reads both texts from the reminder each time, so the buttons show whatever the pickers last
	 * set.
	 */
	private void showTime() {
		mDate.setText(mReminder.getEventTimeInFormat("yyyy-MM-dd"));
		mTime.setText(mReminder.getEventTimeInFormat("kk:mm"));
	}

	@Override
	public void onClick(View v) {
		// The pickers change the reminder's own calendar in place.
		final BGCalendar cal = mReminder.getBGCalendar();
		switch (v.getId()) {
		case R.id.btn_date:
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// Calendar months are 0-based, as DatePickerDialog delivers them, so month
					// passes through unchanged; the hour and minute stay as they were.
					cal.set(year, month, day);
					showTime();
				}
			}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.btn_time:
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hour, int minute) {
					// Only the hour and minute change, and the date and seconds stay. The true
					// below makes the picker use the 24-hour clock.
					cal.set(Calendar.HOUR_OF_DAY, hour);
					cal.set(Calendar.MINUTE, minute);
					showTime();
				}
			}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true).show();
			break;
		case R.id.btn_save:
			String title = mTitle.getText().toString().trim();
			// A blank or whitespace-only title keeps the screen open with a toast, while location
			// and description may be empty.
			if (TextUtils.isEmpty(title)) {
				BirdToast.show(this, "标题不能为空");
				return;
			}
			mReminder.setTitle(title);
			mReminder.setEventLocation(mLocation.getText().toString().trim());
			mReminder.setDescription(mDescription.getText().toString().trim());
			DataProvider.addReminder(mReminder, this);
			setResult(RESULT_OK, new Intent().putExtra("reminder", mReminder));
			finish();
			break;
		}
	}
}
