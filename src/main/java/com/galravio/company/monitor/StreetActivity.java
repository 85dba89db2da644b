package com.galravio.company.monitor;

import com.galravio.main.BaseActivity;

/**
 * Opened by this code; its own work is not part of it.
 */
public class StreetActivity extends BaseActivity {
}
