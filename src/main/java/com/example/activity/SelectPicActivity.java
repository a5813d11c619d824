/*
 * Runs only the base activity setup and sets no layout.
 */
package com.example.activity;

import android.os.Bundle;

public class SelectPicActivity extends MyBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
