package com.talviza.gift91;

import android.support.v7.app.AppCompatActivity;

import com.talviza.gift91.fragment.RightMenuFragment;

// SKELETON: to be written.
public class NavigationMainActivity extends AppCompatActivity implements RightMenuFragment.OnDrawerItemSelectedListener {
	public boolean onDrawerItemSelected(int position) { return false; }
}
