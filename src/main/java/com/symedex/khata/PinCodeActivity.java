/*
 * Collects a five-digit PIN from an on-screen keypad and acts on it according to the "lock" mode
 * read at start-up. LoadEvent wires each keypad view to LoadPassword or clearPassword, which fill
 * or empty five TextView slots in order. Filling the fifth slot calls LoadNext, which joins the
 * slots through getPassword. In "old" and "delete" modes the PIN is checked through LockDB, while
 * any other non-null mode forwards it to ConfirmPinCodeActivity. Before moving on, the saved
 * language from SettingDB is applied to the base context's resources.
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

import com.symedex.khata.beans.LockBeans;
import com.symedex.khata.beans.SettingBeans;
import com.symedex.khata.db.LockDB;
import com.symedex.khata.db.SettingDB;
import com.symedex.khata.utility.Utilities;

import java.util.Locale;

public class PinCodeActivity extends Activity{
	/**
	 * The five slots hold one digit each, and an empty text means the slot is unfilled; slots fill
	 * from 1 up to 5 and clear from 5 down to 1.
	 */
	TextView pwd_1_txt,pwd_2_txt,pwd_3_txt,
	pwd_4_txt,pwd_5_txt,password_hint_txt;
	LinearLayout no_1_txt,no_2_txt,no_3_txt,
	no_4_txt,no_5_txt,no_6_txt,no_7_txt,
	no_8_txt,no_9_txt,no_10_txt,linearLayout
	,clear_btn,password_hint_lay;
	LinearLayout forgotPassword_lay;
	LockDB lockDB;	
	SettingDB settingDB;
	/**
	 * Mode read from the launching intent or saved state; only "old", "delete", "new" and "change"
	 * are tested. A null mode leaves the hint layout untouched and makes LoadNext do nothing.
	 */
	String lock="";
	String prodName="MEDICINA";
	Locale myLocale ;
	@Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.activity_pin_lock_one);
        lockDB=new LockDB(this);
        settingDB=new SettingDB(this);
        linearLayout=(LinearLayout)this.findViewById(R.id.linear_bg);
        password_hint_lay=(LinearLayout)this.findViewById(R.id.password_hint_lay);
        password_hint_txt=(TextView)this.findViewById(R.id.password_hint_txt);
         forgotPassword_lay=(LinearLayout)this.findViewById(R.id.forgotPassword_btn);
         lock=Utilities.getValue(PinCodeActivity.this, saved, "lock");
    if(lock!=null)
    {
    	// Setting, changing or removing a PIN shows no hint. Only the other modes, such as the
    	// "old" mode that SplashActivity sends, show the stored hint and enable the
    	// forgot-password link.
    	if(lock.equalsIgnoreCase("new")||
    			lock.equalsIgnoreCase("change")||
    			lock.equalsIgnoreCase("delete"))
    	{
    		password_hint_lay.setVisibility(View.GONE);
    	}
    	else{
    LockBeans lockBeans=lockDB.getLock();
    if(lockBeans!=null)
    {
      String password_hint=lockBeans.getLock_password_hint();
      if(!password_hint.equalsIgnoreCase(""))
      {
    	  password_hint_txt.setText(getString(R.string.password_hint)+" "+password_hint);
      }
      else
      {
    	  password_hint_txt.setText("");
      }
      // The link is wired only when a lock record exists, so with no record a tap on it does
      // nothing.
      forgotPassword_lay.setOnClickListener(new View.OnClickListener() {
		@Override
				public void onClick(View view) {
					LoadForgotPassword();
					
				}
			});
    }
    	}
    }
        // The keypad is wired only here, after the hint setup, so no key responds before this
        // call.
        init();
   }
   public void init()
   {
 	    pwd_1_txt=(TextView)this.findViewById(R.id.pwd_1_txt);
	    pwd_2_txt=(TextView)this.findViewById(R.id.pwd_2_txt);
	    pwd_3_txt=(TextView)this.findViewById(R.id.pwd_3_txt);
	    pwd_4_txt=(TextView)this.findViewById(R.id.pwd_4_txt);
	    pwd_5_txt=(TextView)this.findViewById(R.id.pwd_5_txt);
	    
	    no_1_txt=(LinearLayout)this.findViewById(R.id.no_1_txt);
	    no_2_txt=(LinearLayout)this.findViewById(R.id.no_2_txt);
	    no_3_txt=(LinearLayout)this.findViewById(R.id.no_3_txt);
	    no_4_txt=(LinearLayout)this.findViewById(R.id.no_4_txt);
	    no_5_txt=(LinearLayout)this.findViewById(R.id.no_5_txt);
	    no_6_txt=(LinearLayout)this.findViewById(R.id.no_6_txt);
	    no_7_txt=(LinearLayout)this.findViewById(R.id.no_7_txt);
	    no_8_txt=(LinearLayout)this.findViewById(R.id.no_8_txt);
	    no_9_txt=(LinearLayout)this.findViewById(R.id.no_9_txt);
	    no_10_txt=(LinearLayout)this.findViewById(R.id.no_10_txt);
	    clear_btn=(LinearLayout)this.findViewById(R.id.clear_btn);
	    
	    LoadEvent(no_1_txt, 1);   
	    LoadEvent(no_2_txt, 2);   
	    LoadEvent(no_3_txt, 3);   
	    LoadEvent(no_4_txt, 4);   
	    LoadEvent(no_5_txt, 5);   
	    LoadEvent(no_6_txt, 6);   
	    LoadEvent(no_7_txt, 7);   
	    LoadEvent(no_8_txt, 8);   
	    LoadEvent(no_9_txt, 9);   
	    // The tenth key enters 0, and the clear key uses -1, the value LoadEvent treats as
	    // backspace.
	    LoadEvent(no_10_txt,0);  
	    LoadEvent(clear_btn,-1);  
  
   }
    /*
	*Below method using to load activity 
	*
	*/
    public void LoadActivity(Intent intent)
    {
	 // Navigation happens only when a settings row exists; with none, the intent is dropped and
	 // this activity stays open.
	 SettingBeans settingBeans=settingDB.getSettings();
	 if(settingBeans!=null)
	 {
		 String lang= settingBeans.getLanguge();
		    myLocale= new Locale(lang);
		    Configuration conf = new Configuration(getResources().getConfiguration());
	     
		    conf.locale = myLocale;
		    
		    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
	        {
	    		conf.setLayoutDirection(myLocale);
	        }
		    getBaseContext().getResources()
			.updateConfiguration(conf,
    		getBaseContext().getResources()
    		.getDisplayMetrics());
			startActivity(intent);
		    finish();
	 } 
    }
	public void LoadForgotPassword()
	{
		Intent intent=new Intent();
		intent.setClass(this, ForgotPasswordActivity.class);
		startActivity(intent);
		finish();
	}
	// A digit of -1 marks the clear key
	public void LoadEvent(LinearLayout txt,final int digit)
	{
		txt.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				if(digit!=-1)
				{
				  // Appending "" turns the int into its one-character string, e.g. 7 becomes "7".
				  LoadPassword(digit+"");	
				}
				else{
					 clearPassword();
				}
				
				
			}
		});
	}
   /**
    * Writes the key into the first empty slot, and only filling the fifth slot triggers LoadNext.
    * Once all five slots are full, no branch matches and further digits are ignored until clear
    * empties a slot. For example, after a wrong PIN the five slots stay filled and the keypad does
    * nothing until clear is pressed.
    */
   public void LoadPassword(String key)
   {
	   
	   String pwd_1=pwd_1_txt.getText().toString();
	   String pwd_2=pwd_2_txt.getText().toString();
	   String pwd_3=pwd_3_txt.getText().toString();
	   String pwd_4=pwd_4_txt.getText().toString();
	   String pwd_5=pwd_5_txt.getText().toString();
       
	   if(pwd_1.equalsIgnoreCase(""))
	   {
		   pwd_1_txt.setText(key);
	   }
	   else if(pwd_2.equalsIgnoreCase(""))
	   {
		   pwd_2_txt.setText(key);
	   }
	   else if(pwd_3.equalsIgnoreCase(""))
	   {
		   pwd_3_txt.setText(key);
	   }
	   else if(pwd_4.equalsIgnoreCase(""))
	   {
		   pwd_4_txt.setText(key);
	   }
	   else if(pwd_5.equalsIgnoreCase(""))
	   {
		   pwd_5_txt.setText(key);
		   LoadNext()  ;
	   }
   }
   public String getPassword()
   {
	   String password="";
	   // Joins the slots in order, e.g. slots 1,2,3,4,5 give "12345"; the empty "" pieces add
	   // nothing.
	   password=pwd_1_txt.getText().toString()+""+
	   pwd_2_txt.getText().toString()+""+
	   pwd_3_txt.getText().toString()+""+
	   pwd_4_txt.getText().toString()+""+
	   pwd_5_txt.getText().toString();
	   
	   return  password;
   }
   public void LoadNext()
   {
	   Intent intent=new Intent();
	   boolean isValidPassword=false;
	   String password=getPassword();
	   // With a null mode no branch sets isValidPassword, so the check below returns without
	   // navigating.
	   if(lock!=null)
	   {
	   if(lock.equalsIgnoreCase("old"))
	   {
		   // A non-null bean means the PIN matched the stored lock; null shows a toast and leaves
		   // the slots as entered.
		   LockBeans lockBeans=lockDB.loginAuthentication(password);
		   if(lockBeans!=null)
		   {
			   isValidPassword=true;
			   intent.putExtra("lock", "old");
			   intent.setClass(this, MainActivity.class);
		   }
		   else{
			   Toast.makeText(this, "Wrong password", Toast.LENGTH_LONG).show();
		   }
		   
	   }
	   else if(lock.equalsIgnoreCase("delete"))
	   {
	   LockBeans lockBeans=lockDB.loginAuthentication(password);
	   if(lockBeans!=null)
	   {
		   // The record is deleted only after the entered PIN has matched it.
		   lockDB.DeleteRecord();
	       intent.putExtra("lock", "delete");
	       intent.setClass(this, MainActivity.class);
		   isValidPassword=true;
	   }
	   else
	   {
         Toast.makeText(this, "Wrong password", Toast.LENGTH_LONG).show();
	   }
	   }
	   
	   else{
		       // Any mode other than "old" or "delete", such as "new" or "change", skips checking
		       // and hands the PIN on for confirmation, together with the mode.
		       intent.setClass(this, ConfirmPinCodeActivity.class);
		       intent.putExtra("password", password);
		       intent.putExtra("lock", lock);
		       isValidPassword=true;
	   }
	   }
	   if(!isValidPassword)
	   {
		   return;
	   }
	   // Unlike LoadActivity, this method starts the intent even when no settings row exists; the
	   // locale is then left as it was.
	   SettingBeans settingBeans=settingDB.getSettings();
		 if(settingBeans!=null)
		 {
			 String lang= settingBeans.getLanguge();
			    myLocale= new Locale(lang);
			    Configuration conf = new Configuration(getResources().getConfiguration());
		     
			    conf.locale = myLocale;
			    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
		        {
		    		conf.setLayoutDirection(myLocale);
		        }
			    getBaseContext().getResources()
				.updateConfiguration(conf,
	    		getBaseContext().getResources()
	    		.getDisplayMetrics());
		 }
	   startActivity(intent);
	   finish();
   }
   /**
    * Backspace: empties the last filled slot, scanning from slot 5 down; when all slots are empty
    * nothing changes.
    */
   public void clearPassword()
   {
	   String pwd_1=pwd_1_txt.getText().toString();
	   String pwd_2=pwd_2_txt.getText().toString();
	   String pwd_3=pwd_3_txt.getText().toString();
	   String pwd_4=pwd_4_txt.getText().toString();
	   String pwd_5=pwd_5_txt.getText().toString();
       
	   if(!pwd_5.equalsIgnoreCase(""))
	   {
		   pwd_5_txt.setText("");
	   }
	   else if(!pwd_4.equalsIgnoreCase(""))
	   {
		   pwd_4_txt.setText("");
	   }
	   else if(!pwd_3.equalsIgnoreCase(""))
	   {
		   pwd_3_txt.setText("");
	   }
	   else if(!pwd_2.equalsIgnoreCase(""))
	   {
		   pwd_2_txt.setText("");
	   }
	   else if(!pwd_1.equalsIgnoreCase(""))
	   {
		   pwd_1_txt.setText("");
	   }
   }
   
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is reported as handled, so only the back key has an effect, and it goes
        // through onBackPressed.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            onBackPressed();
            return true;
       default:
            return true;
        }
 }
	@Override
    public void onBackPressed() {	
			// Back ends the whole process rather than returning to a previous screen.
			System.exit(0);
	    }
	/**
	 * Same locale-then-navigate sequence as LoadActivity, and it likewise does nothing when no
	 * settings row exists.
	 */
	public void LoadMoreActivity(Intent intent)
   	{
   		 SettingBeans settingBeans=settingDB.getSettings();
    	 if(settingBeans!=null)
    	 {
    		 String lang= settingBeans.getLanguge();
    		    myLocale= new Locale(lang);
    		    Configuration conf = new Configuration(getResources().getConfiguration());
    	     
    		    conf.locale = myLocale;
    		    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
		        {
		    		conf.setLayoutDirection(myLocale);
		        }
    		    getBaseContext().getResources()
    			.updateConfiguration(conf,
        		getBaseContext().getResources()
        		.getDisplayMetrics());
        		startActivity(intent);
        		finish();
    	 } 		
   	}
}
