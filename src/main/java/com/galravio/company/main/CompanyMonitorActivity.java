package com.galravio.company.main;

import com.galravio.main.BaseActivity;

import java.util.Map;

/**
 * The company monitor (its screen is not part of this code): keeps its low-battery vehicles.
 */
public class CompanyMonitorActivity extends BaseActivity {
	public static Map<String, String> mapLowpower;
}
