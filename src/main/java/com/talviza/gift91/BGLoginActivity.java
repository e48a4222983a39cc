package com.talviza.gift91;

// SKELETON: to be written.
public class BGLoginActivity extends BaseActivityWithBack {
}
