package com.aldetia.personal.monitor;

import com.galravio.main.BaseActivity;

/**
 * Opened by this code; its own work is not part of it.
 */
public class CloudControlActivity extends BaseActivity {
}
