package com.talviza.gift91;

// SKELETON: to be written.
public class EditReminderActivity extends BaseActivityWithBack {
}
