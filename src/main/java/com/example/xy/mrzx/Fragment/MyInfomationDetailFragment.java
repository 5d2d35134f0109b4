package com.example.xy.mrzx.Fragment;

import android.support.v4.app.Fragment;

/**
 * MyProDetailAdapter的页面
 */
public class MyInfomationDetailFragment extends Fragment {
}
