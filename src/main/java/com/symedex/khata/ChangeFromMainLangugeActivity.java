package com.symedex.khata;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.symedex.khata.beans.SettingBeans;
import com.symedex.khata.db.SettingDB;

import java.util.Locale;

/**
 * Language choice: English or Hindi. The choice is stored in the settings row and applied before
 * the home screen opens again.
 */
public class ChangeFromMainLangugeActivity extends Activity {

	SettingDB settingDB;
	Locale myLocale;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_language);
		settingDB = new SettingDB(this);

		LinearLayout english_btn = (LinearLayout) findViewById(R.id.english_btn);
		english_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ChangeLanguage("en");
			}
		});

		LinearLayout hindi_btn = (LinearLayout) findViewById(R.id.hindi_btn);
		hindi_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ChangeLanguage("hi");
			}
		});
	}

	/**
	 * Only the language is rewritten; the other settings are kept. Without a settings row nothing
	 * is stored and the screen stays.
	 */
	public void ChangeLanguage(String lang) {
		SettingBeans settingBeans = settingDB.getSettings();
		if (settingBeans != null) {
			settingDB.UpdateRecord(settingBeans.getCurrency(), lang, settingBeans.getDate(), settingBeans.getCompanyId());
			LoadMoreActivity(new Intent(this, MainActivity.class));
		}
	}

	/**
	 * Applies the stored language to the base context's resources, as MoreActivity does, then
	 * starts the target and finishes.
	 */
	public void LoadMoreActivity(Intent intent) {
		SettingBeans settingBeans = settingDB.getSettings();
		if (settingBeans != null) {
			myLocale = new Locale(settingBeans.getLanguge());
			Configuration config = new Configuration(getResources().getConfiguration());
			config.locale = myLocale;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				config.setLayoutDirection(myLocale);
			}
			getBaseContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		LoadMoreActivity(new Intent(this, MoreActivity.class));
	}
}
