/*
 * Collects a security question, answer, password hint and contact number for a PIN passed in under
 * "password", and stores them with that PIN through LockDB. Save, cancel and back all lead to
 * MainActivity through LoadMoreActivity, which first applies the saved language. Only a save whose
 * insert reports a positive result adds the "old" lock extra.
 */
package com.symedex.khata;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.symedex.khata.beans.SettingBeans;
import com.symedex.khata.db.LockDB;
import com.symedex.khata.db.SettingDB;
import com.symedex.khata.utility.Utilities;

import java.util.Locale;

public class SecuriteQuestionAnserActivity extends Activity {	
	EditText contact_txt,passwordhint_txt,
	answer_txt;
	MaterialButton save_btn,cancel_btn;
	TextView question_txt;
	LockDB lockDB;
	SettingDB settingDB;
	/**
	 * PIN handed over by the previous screen; on save, InsertRecord receives it exactly as
	 * received.
	 */
	String password="";
	String prodName="MEDICINA";
	Locale myLocale ;
	@Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.activity_sec_que);
        lockDB=new LockDB(this);
        settingDB=new SettingDB(this);
          password=Utilities.getValue(SecuriteQuestionAnserActivity.this, saved, "password");
         question_txt=(TextView)this.findViewById(R.id.security_question_txt);
         answer_txt=(EditText)this.findViewById(R.id.security_anser_txt);
         passwordhint_txt=(EditText)this.findViewById(R.id.password_hint_txt);
          contact_txt=(EditText)this.findViewById(R.id.contact_number_txt);
          
          save_btn=(MaterialButton)this.findViewById(R.id.save_btn);
          save_btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				LoadNext(true);
				
			}
		});
          cancel_btn=(MaterialButton)this.findViewById(R.id.cancel_btn);
          cancel_btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				LoadNext(false);				
			}
		});
          
    }
	
	// isAction: save the lock details before going on
	public void LoadNext(boolean isAction)
	{
		// result stays 0 on cancel, so the "old" extra is added only when InsertRecord returns a
		// positive value on save.
		int result=0;
	 Intent intent=new Intent();
	   if(isAction)
	   {
	     result=lockDB.InsertRecord(password, question_txt.getText().toString(), 
		   answer_txt.getText().toString(), passwordhint_txt.getText().toString(), 
		   contact_txt.getText().toString());
	   }
	     intent.setClass(this, MainActivity.class);
	   
	   if(result>0)
	   {
	   intent.putExtra("lock", "old");
	   } 
	   
	   LoadMoreActivity(intent);
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
			// Back leaves the same way as cancel: to MainActivity with no lock extra and nothing
			// stored.
			Intent intent=new Intent(this, MainActivity.class);
			LoadMoreActivity(intent);
	}
	public void LoadMoreActivity(Intent intent)
   	{
   		 // With no settings row no activity is started and this screen stays open, whichever of
   		 // save, cancel or back called it.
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
