/*
 * Asks for the current five-digit PIN before the user may change it. Each keypad tile is bound
 * through LoadEvent to a digit, or to -1 for clear. LoadPassword fills the five display slots from
 * left to right, and clearPassword empties them from right to left like a backspace. Filling the
 * fifth slot triggers LoadNext, which checks the joined digits with LockDB. On a match it opens
 * PinCodeActivity in "change" mode and finishes; on a mismatch it shows a toast and keeps the
 * entered digits.
 */
package com.symedex.khata;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symedex.khata.beans.SettingBeans;
import com.symedex.khata.db.LockDB;
import com.symedex.khata.db.SettingDB;

import java.util.Locale;

public class OldPinCodeActivity extends Activity
{
	
	/**
	 * Keypad tiles. no_10_txt is bound to 0, and clear_btn to -1.
	 */
	LinearLayout no_1_txt,no_2_txt,no_3_txt,no_4_txt,no_5_txt,no_6_txt,no_7_txt,no_8_txt,no_9_txt,no_10_txt,clear_btn;
	/**
	 * Five display slots. An empty slot text means "not yet entered", and the slots fill strictly
	 * in order.
	 */
	TextView pwd_1_txt,pwd_2_txt,pwd_3_txt,pwd_4_txt,pwd_5_txt;
	LinearLayout linearLayout;
	
	LockDB lockDB;
	SettingDB settingDB;
	LinearLayout password_hint_lay;
	
	TextView titleText;
	
	Locale myLocale;
	String prodName="MEDICINA";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pin_lock_one);
		
	
		lockDB = new LockDB(OldPinCodeActivity.this);
		settingDB = new SettingDB(OldPinCodeActivity.this);
		linearLayout = (LinearLayout) findViewById(R.id.linear_bg);
		
		password_hint_lay = (LinearLayout) findViewById(R.id.password_hint_lay);
		// The password hint row is hidden on this screen.
		password_hint_lay.setVisibility(View.GONE);
		
		titleText = (TextView) findViewById(R.id.enter_pincode);
		titleText.setText(getString(R.string.enter_old_pin));
		
		SoftKeyboardHelper.hide(this, linearLayout);
		
		pwd_1_txt = (TextView) findViewById(R.id.pwd_1_txt);
		pwd_2_txt = (TextView) findViewById(R.id.pwd_2_txt);
		pwd_3_txt = (TextView) findViewById(R.id.pwd_3_txt);
		pwd_4_txt = (TextView) findViewById(R.id.pwd_4_txt);
		pwd_5_txt = (TextView) findViewById(R.id.pwd_5_txt);
		
		no_1_txt = (LinearLayout) findViewById(R.id.no_1_txt);
		no_2_txt = (LinearLayout) findViewById(R.id.no_2_txt);
		no_3_txt = (LinearLayout) findViewById(R.id.no_3_txt);
		no_4_txt = (LinearLayout) findViewById(R.id.no_4_txt);
		no_5_txt = (LinearLayout) findViewById(R.id.no_5_txt);
		no_6_txt = (LinearLayout) findViewById(R.id.no_6_txt);
		no_7_txt = (LinearLayout) findViewById(R.id.no_7_txt);
		no_8_txt = (LinearLayout) findViewById(R.id.no_8_txt);
		no_9_txt = (LinearLayout) findViewById(R.id.no_9_txt);
		no_10_txt = (LinearLayout) findViewById(R.id.no_10_txt);
		clear_btn = (LinearLayout) findViewById(R.id.clear_btn);
		
		

		LoadEvent(no_1_txt, 1);
		LoadEvent(no_2_txt, 2);
		LoadEvent(no_3_txt, 3);
		LoadEvent(no_4_txt, 4);
		LoadEvent(no_5_txt, 5);
		LoadEvent(no_6_txt, 6);
		LoadEvent(no_7_txt, 7);
		LoadEvent(no_8_txt, 8);
		LoadEvent(no_9_txt, 9);
		// The tenth tile is bound to digit 0, not 10.
		LoadEvent(no_10_txt, 0);
		// -1 is the sentinel that makes LoadEvent call clearPassword instead of adding a digit.
		LoadEvent(clear_btn, -1);
		
	}
	

	public void LoadEvent(LinearLayout view ,final int value)
	{
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				if(value != -1)
				{
					// The digit is converted to text, so value 7 fills the next slot with "7".
					LoadPassword(""+value);
				}
				else
				{

					clearPassword();
				}
				
			}
		});
	}
	
	/**
	 * Puts newStr into the first empty slot. Once all five are filled, further taps change nothing
	 * until a slot is cleared. For example, after "1","2","3","4", the next tap "5" fills slot
	 * five and calls LoadNext with "12345".
	 */
	public void LoadPassword(String newStr)
	{
		String pwd1 = pwd_1_txt.getText().toString();
		String pwd2 = pwd_2_txt.getText().toString();
		String pwd3 = pwd_3_txt.getText().toString();
		String pwd4 = pwd_4_txt.getText().toString();
		String pwd5 = pwd_5_txt.getText().toString();
		
		if(pwd1.equalsIgnoreCase(""))
		{
			pwd_1_txt.setText(newStr);
		}
		else if(pwd2.equalsIgnoreCase(""))
		{
			pwd_2_txt.setText(newStr);
		}
		else if(pwd3.equalsIgnoreCase(""))
		{

			pwd_3_txt.setText(newStr);
		}
		else if(pwd4.equalsIgnoreCase(""))
		{

			pwd_4_txt.setText(newStr);
		}
		else if(pwd5.equalsIgnoreCase(""))
		{
			pwd_5_txt.setText(newStr);
			
			// Verification runs only when the fifth slot is filled, never on a shorter entry.
			LoadNext();
		}
	}
	
	/**
	 * Joins the slot texts in order. Empty slots add nothing, so a partial entry gives fewer than
	 * five characters.
	 */
	public String getPassword()
	{
		String pwd1 = pwd_1_txt.getText().toString();
		String pwd2 = pwd_2_txt.getText().toString();
		String pwd3 = pwd_3_txt.getText().toString();
		String pwd4 = pwd_4_txt.getText().toString();
		String pwd5 = pwd_5_txt.getText().toString();
		return pwd1+pwd2+pwd3+pwd4+pwd5;
	}
	
	public void LoadNext()
	{
		Intent intent = new Intent();
		String pwd = getPassword();
		// A non-null result from loginAuthentication counts as a match.
		if(lockDB.loginAuthentication(pwd) != null)
		{
			intent.putExtra("lock", "change");
			intent.setClass(OldPinCodeActivity.this, PinCodeActivity.class);
			startActivity(intent);
			finish();
		}
		else
		{
			// The digits stay in place after a wrong PIN. The user must clear from slot five
			// backwards before typing again.
			Toast.makeText(OldPinCodeActivity.this,"Wrong password",Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Empties only the last filled slot, checking slot five first and slot one last. If all slots
	 * are empty, nothing changes.
	 */
	public void clearPassword()
	{
		String pwd1 = pwd_1_txt.getText().toString();
		String pwd2 = pwd_2_txt.getText().toString();
		String pwd3 = pwd_3_txt.getText().toString();
		String pwd4 = pwd_4_txt.getText().toString();
		String pwd5 = pwd_5_txt.getText().toString();
		
		if(!pwd5.equalsIgnoreCase(""))
		{
			pwd_5_txt.setText("");
		}
		else if(!pwd4.equalsIgnoreCase(""))
		{

			pwd_4_txt.setText("");
		}
		else if(!pwd3.equalsIgnoreCase(""))
		{

			pwd_3_txt.setText("");
		}
		else if(!pwd2.equalsIgnoreCase(""))
		{
			pwd_2_txt.setText("");
		}
		else if(!pwd1.equalsIgnoreCase(""))
		{
			pwd_1_txt.setText("");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			break;
		}
		// Every key is reported as consumed, including non-Back keys such as volume, so none gets
		// the default handling.
		return true;
	}

	@Override
	public void onBackPressed()
	{
		// Back returns to MainActivity, not to the menu this screen was opened from, and only if
		// settings exist.
		LoadMoreActivity(new Intent(OldPinCodeActivity.this,MainActivity.class));
	}
	
	/**
	 * Applies the saved language to a copy of the configuration, with right-to-left direction on
	 * API 17+, and then replaces this screen with the target. If getSettings returns null, the
	 * call does nothing.
	 */
	public void LoadMoreActivity(Intent intent)
	{
		SettingBeans settingBeans = settingDB.getSettings();
		if(settingBeans != null)
		{
			myLocale = new Locale(settingBeans.getLanguge());
			Configuration config = new Configuration(getResources().getConfiguration());
		    config.locale = myLocale;

		    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
		        config.setLayoutDirection(myLocale);
		    }

		    getBaseContext().getResources().updateConfiguration(config,
		            getBaseContext().getResources().getDisplayMetrics());

			startActivity(intent);
			finish();
		}
	}
}
