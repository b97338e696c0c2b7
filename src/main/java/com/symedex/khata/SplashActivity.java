/*
 * Shows a full-screen splash, then waits two seconds on a worker thread before choosing the next
 * screen. It opens CompanyRegistrationActivity when no company is stored, PinCodeActivity in "old"
 * mode when a lock record exists, and MainActivity otherwise. setLocale applies the chosen
 * language to the base context's resources, then starts that screen and finishes the splash.
 */
package com.symedex.khata;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.symedex.khata.beans.PartiesBeans;
import com.symedex.khata.beans.LockBeans;
import com.symedex.khata.beans.SettingBeans;
import com.symedex.khata.db.CompanyDB;
import com.symedex.khata.db.LockDB;
import com.symedex.khata.db.SettingDB;

import java.util.List;
import java.util.Locale;

public class SplashActivity extends Activity implements Runnable{
	/**
	 * Delay in milliseconds before run chooses the next screen.
	 */
	private int startTime=2000;
	Locale myLocale;
	String currentLang;
	CompanyDB companyDB;
	SettingDB settingDB;
	LockDB lockDB;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fragment_splash);
		companyDB=new CompanyDB(this);
		settingDB=new SettingDB(this);
		lockDB=new LockDB(this);
		// The wait and the database reads run off the UI thread, so onCreate returns without
		// blocking.
		Thread thread=new Thread(this);
		thread.start();
	}
	@Override
	public void run() {
		try
		{
			Thread.sleep(this.startTime);
			Intent intent=new Intent();
			String lang="";
			List<PartiesBeans> companyBeans=
			companyDB.getAllCompanyRecord();
			// Language comes from settings and falls back to "en" when no settings row exists;
			// when no company is stored, lang stays empty.
			if(companyBeans.size()>0)
			{
				SettingDB db=new SettingDB(SplashActivity.this);
			SettingBeans setting=db.getSettings();
			if(setting!=null)
			{
				 lang=setting.getLanguge();
			}
			else{
				lang="en";
			}
			LockBeans lockBeans=lockDB.getLock();
			if(lockBeans!=null)
			{
				setLocale(lang, "pin");
			}
			else{
				setLocale(lang, "Main");
			}
			}
			else{
			   setLocale(lang, "new");
			}
			startActivity(intent);
			finish();
			
		}
		catch(Exception e)
		{
			// Any failure, including an interrupted sleep, is only printed; no fallback screen is
			// started.
			e.printStackTrace();
		}
		
	}
	public void setLocale(String lang,String intentName) {
		
		myLocale = new Locale(lang);
		Intent nextIntent=new Intent();
		// Intent names match case-insensitively, and "Main" also passes check=update to
		// MainActivity.
		if(intentName.equalsIgnoreCase("Main"))
		{
			nextIntent.putExtra("check", "update");
			nextIntent.setClass(this, MainActivity.class);
		}
		else if(intentName.equalsIgnoreCase("pin"))
		{
			nextIntent.putExtra("lock", "old");
			nextIntent.setClass(this, PinCodeActivity.class);
		}
		else if(intentName.equalsIgnoreCase("new"))
		{
			nextIntent.setClass(this, CompanyRegistrationActivity.class);
		}		
		Configuration conf = new Configuration(getResources().getConfiguration());
	     
		    conf.locale = myLocale;
		    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
	        {
	    		conf.setLayoutDirection(myLocale);
	        }
		    getBaseContext().getResources()
		    .updateConfiguration(conf, getBaseContext().
		    getResources().getDisplayMetrics());  
		    startActivity(nextIntent); 
			finish();
		 
		
	}
	/**
	 * Judges direction from the first character of the locale's display name and returns true for
	 * right-to-left or Arabic right-to-left characters.
	 */
	public static boolean isRTL(Locale locale) {
        final int directionality = 
        Character.getDirectionality(locale.getDisplayName().charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
            directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

}
