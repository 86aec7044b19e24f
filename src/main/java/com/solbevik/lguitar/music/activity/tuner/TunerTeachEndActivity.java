/*
 * Closing screen of the tuner tutorial with three buttons. The left button closes this screen and
 * opens Tuner_MainActivity with type 2; back and the right button only close it.
 */
package com.solbevik.lguitar.music.activity.tuner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evtania.guitar.R;
import com.evtania.ui.base.BaseGuiActivity;

public class TunerTeachEndActivity extends BaseGuiActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_tuner_teachend);
		
		findViewById(R.id.imvBack).setOnClickListener(this);
		findViewById(R.id.btnTunerTeachLeft).setOnClickListener(this);
		findViewById(R.id.btnTunerTeachRight).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imvBack) {
			finish();
		} else if (id == R.id.btnTunerTeachLeft) {
			// finish() does not end this method, so the following startActivity call still runs.
			finish();
			Intent intent = new Intent(this, Tuner_MainActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
		} else if (id == R.id.btnTunerTeachRight) {
			finish();
		}
	}
	

}
