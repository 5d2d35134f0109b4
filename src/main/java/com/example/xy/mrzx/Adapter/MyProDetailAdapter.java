/*
 * Supplies a four-page fragment pager in which every page is a new MyInfomationDetailFragment.
 */
package com.example.xy.mrzx.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.xy.mrzx.Fragment.MyInfomationDetailFragment;

public class MyProDetailAdapter extends FragmentPagerAdapter {
	private MyInfomationDetailFragment fragment;
	public MyProDetailAdapter(FragmentManager fm) {
		super(fm);
	}
	@Override
	public Fragment getItem(int position) {
		// Each call creates a new fragment. The field only keeps the most recently created one.
		fragment=new MyInfomationDetailFragment();
		return  fragment;
	}
	@Override
	public int getCount() {
		// Fixed at four pages, whatever the data.
		return 4;
	}
}
