package com.galravio.navi;

import com.galravio.main.BaseActivity;

/**
 * Opened by this code; its own work is not part of it.
 */
public class NaviOverviewActivity extends BaseActivity {
}
