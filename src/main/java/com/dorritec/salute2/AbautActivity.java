/*
 * Shows the about screen; onCreate only inflates the activity_abaut layout and adds no other
 * behaviour.
 */
package com.dorritec.salute2;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class AbautActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_abaut);

	}

}
