/*
 * Hosts the settings screen, adding its toolbar layout and putting a SettingFragment in the
 * settings container.
 */
package com.dravarex.monster;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import app.news.feed.SettingFragment;

public class SettingActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

		Toolbar toolbar = (Toolbar)findViewById(R.id.setting_toolbar);
        View v = getLayoutInflater().inflate(R.layout.action_bar_setting, null);
        toolbar.addView(v, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT));

        // show the settings page in its container
		androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replace swaps out any fragment already in the container instead of stacking a second
        // one.
        ft.replace(R.id.setting_container, new SettingFragment());
        ft.commit();
    }

	@Override
    public void onDestroy() {
        super.onDestroy();
    }

	public void backClick(View view) {
        onBackPressed();
    }
    
}
