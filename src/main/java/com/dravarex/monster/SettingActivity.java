package com.dravarex.monster;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import b.b.a.m;

import app.news.feed.SettingFragment;

/**
 * Hosts SettingFragment under a custom toolbar view.
 */
public class SettingActivity extends m {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

		Toolbar toolbar = (Toolbar)findViewById(R.id.setting_toolbar);
        View v = getLayoutInflater().inflate(R.layout.action_bar_setting, null);
        toolbar.addView(v, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT));

        // show the settings page in its container
		b.m.a.E ft = k().a();
        // Adds the settings fragment to setting_container with no tag.
        ft.a(R.id.setting_container, new SettingFragment(), null, 2);
        ft.a();
    }

	@Override
    public void onDestroy() {
        super.onDestroy();
    }

	public void backClick(View view) {
        onBackPressed();
    }
    
}
