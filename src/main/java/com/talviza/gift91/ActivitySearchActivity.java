package com.talviza.gift91;

// SKELETON: to be written.
public class ActivitySearchActivity extends BaseActivityWithBack implements com.talviza.gift91.fragment.SearchResultFragment.KeywordProvider {
	public String getKeyword() { return null; }
}
