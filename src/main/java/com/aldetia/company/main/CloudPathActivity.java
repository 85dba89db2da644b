package com.aldetia.company.main;

import com.galravio.main.BaseActivity;

/**
 * Opened by this code; its own work is not part of it.
 */
public class CloudPathActivity extends BaseActivity {
}
