/*
 * Key picker screen. It reads the starting key index from the "nowSignature" extra, lists the
 * twelve key names and highlights that key. A tap rebuilds the row and returns the tapped index
 * under "nowSignature" with RESULT_OK, then the screen finishes.
 */
package com.solbevik.lguitar.music.activity.scale;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;
import com.evtania.ui.base.BaseGuiActivity;

public class SelectKey extends BaseGuiActivity {
	private int nowSignature = 0;// 调号，默认0，C调

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.activity_scale_key);

		// A missing extra gives key 0.
		nowSignature = this.getIntent().getIntExtra("nowSignature", 0);
		Log.v("hantu", "" + nowSignature);
		init_Signature();
	}

	public void init_Signature() {
		final LinearLayout ScaleView_top_1_linearlayout = (LinearLayout) findViewById(R.id.ScaleView_top_1_linearlayout);
		// Removes the old rows first, because a tap calls this method again to move the highlight.
		ScaleView_top_1_linearlayout.removeAllViews();
		for (int i = 0; i < GDF.Note12_En.length; i++) {

			LayoutInflater f = getLayoutInflater();
			final View scaleview = f.inflate(R.layout.tool_scale_item, null);
			scaleview.setId(i);
			ScaleView_top_1_linearlayout.addView(scaleview);

			TextView scale_tiem_en = (TextView) scaleview
					.findViewById(R.id.scale_tiem_en);
			scale_tiem_en.setVisibility(View.GONE);
			
			TextView scale_tiem_cn = (TextView) scaleview
					.findViewById(R.id.scale_tiem_cn);

			scale_tiem_cn.setText(GDF.Note12_En[i]);
			scale_tiem_cn.setTextColor(Color.BLACK);

			if (nowSignature == i)
				scaleview.setBackgroundColor(Color.rgb(222, 222, 222));

			scaleview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Row ids are assigned from the loop index, so the id is the key index.
					nowSignature = scaleview.getId();
					init_Signature();
					Bundle b=new Bundle();//存放数据
			        b.putInt("nowSignature",nowSignature);
			          
			        // The intent only carries the result back to the caller; setResult does not
			        // start Scale_MainActivity.
			        Intent it = new Intent(SelectKey.this, Scale_MainActivity.class);
			        it.putExtras(b);
			      
			        setResult(RESULT_OK, it); //此处的RESULT_OK是系统内置的一个常量        
			        finish();
				}
			});

		}
	}

}
