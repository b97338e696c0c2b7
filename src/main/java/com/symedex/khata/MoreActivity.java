/*
 * Acts as the app's "More" menu, where each tile leads to another screen. Every move to another
 * screen goes through LoadMoreActivity, which applies the language saved in SettingDB and then
 * replaces this activity with the target. init wires the tiles and shows either the "set PIN" tile
 * or the "change/disable PIN" tiles, depending on whether LockDB holds a lock. The PIN tiles hand
 * off to LoadLockActivity, and the quit tile opens a full-screen confirmation dialog. onStartCount
 * connects onCreate and onStart so that the slide-in-right transition plays only on restarts.
 */
package com.symedex.khata;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.symedex.khata.beans.SettingBeans;
import com.symedex.khata.db.LockDB;
import com.symedex.khata.db.PartiesDB;
import com.symedex.khata.db.SettingDB;
import com.symedex.khata.ui.backup.BackupRestoreActivity;
import com.symedex.khata.ui.deactive.DeactiveCustomerActivity;
import com.symedex.khata.ui.documents.DocumentsActivity;
import com.symedex.khata.ui.modification.ModficationActivity;
import com.symedex.khata.ui.report.ReportActivity;
import com.symedex.khata.ui.transaction.TransactionActivity;
import com.symedex.khata.ui.webserver.WebServerActivity;
import com.symedex.khata.utility.Utilities;

import java.util.Locale;

public class MoreActivity extends Activity {
	
	SettingDB settingDB;
	/* Language */
	Locale myLocale;
	String currentLang;
	String currentLanguage = "en";
	LinearLayout home_btn,transaction_btn,backup_btn,report_btn,settings_btn,quit_btn,notebookBtn,expenseManagerBtn;
	/**
	 * Holds the quit dialog so its own buttons can dismiss it. Each showDialogClose call replaces
	 * it, along with the button fields.
	 */
	public Dialog dialog = null;
	public Button no_btn = null;
	/**
	 * Records whether this is the first start. It is 1 after a fresh create, 2 after a recreate or
	 * once the first onStart has run.
	 */
	int onStartCount = 0;
	
	LockDB lockDB;
	PartiesDB partiesDB;
	LinearLayout lock_layout;
	CardView disable_cardview,change_cardview,pin_cardview;
	LinearLayout pinLock_btn,change_pin_btn,disable_pin_btn,deactive_customer_btn,modification_btn,documentation_btn;
	String prodName="MEDICINA";
	public Button secure_btn = null ;
	public Button yes_btn = null ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		settingDB = new SettingDB(MoreActivity.this);
		partiesDB = new PartiesDB(MoreActivity.this);
		onStartCount = 1;
		// Only a fresh launch plays the slide-left entry animation. A recreated activity starts at
		// 2, so its next onStart uses the right-slide transition instead.
		if (savedInstanceState == null) 
		{
			this.overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);
		} 
		else 
		{
			onStartCount = 2;
		}
		init();
		Utilities.LoadBanner((AdView) findViewById(R.id.adView));
	}

	public void init() {
		
		lock_layout = (LinearLayout) findViewById(R.id.lock_layout);
		
		disable_cardview = (CardView) findViewById(R.id.disable_cardview);
		change_cardview = (CardView) findViewById(R.id.change_cardview);
		pin_cardview = (CardView) findViewById(R.id.pin_cardview);
		
		lockDB = new LockDB(MoreActivity.this);
		
		home_btn = (LinearLayout) findViewById(R.id.home_btn);
		home_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				LoadMoreActivity(new Intent(MoreActivity.this,MainActivity.class));
			}
		});
		
		transaction_btn = (LinearLayout) findViewById(R.id.transaction_btn);
		transaction_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				SettingBeans settingBeans = settingDB.getSettings();
				if(settingBeans != null)
				{
					// The transaction screen opens only if the selected company has at least one
					// customer; with zero, a toast asks the user to create one first. If
					// getSettings returns null, the tap does nothing.
					if(partiesDB.getPartiesRecords(settingBeans.getCompanyId()).size() > 0)
					{
						LoadMoreActivity(new Intent(MoreActivity.this,TransactionActivity.class));
					}
					else
					{
						Toast.makeText(MoreActivity.this, "No Customer Record Found in selected Company\nfirst create customer", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
		report_btn = (LinearLayout) findViewById(R.id.report_btn);
		report_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				LoadMoreActivity(new Intent(MoreActivity.this,ReportActivity.class));
			}
		});
		
		backup_btn = (LinearLayout) findViewById(R.id.backup_btn);
		backup_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				LoadMoreActivity(new Intent(MoreActivity.this,BackupRestoreActivity.class));
			}
		});
		
		LinearLayout language_btn  = (LinearLayout) findViewById(R.id.language_btn);
		language_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				LoadMoreActivity(new Intent(MoreActivity.this,ChangeFromMainLangugeActivity.class));
			}
		});
		
		deactive_customer_btn = (LinearLayout) findViewById(R.id.deactive_customer_btn);
		deactive_customer_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				LoadMoreActivity(new Intent(MoreActivity.this,DeactiveCustomerActivity.class));
			}
		});
		
		modification_btn = (LinearLayout) findViewById(R.id.modification_btn);
		modification_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				LoadMoreActivity(new Intent(MoreActivity.this,ModficationActivity.class));
			}
		});
		
		documentation_btn = (LinearLayout) findViewById(R.id.documents_btn);
		documentation_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				LoadMoreActivity(new Intent(MoreActivity.this,DocumentsActivity.class));
			}
		});
		
		LinearLayout webserver_btn = (LinearLayout) findViewById(R.id.webserver_btn);
		webserver_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				LoadMoreActivity(new Intent(MoreActivity.this,WebServerActivity.class));
			}
		});
		
	
		pinLock_btn = (LinearLayout) findViewById(R.id.pinlock_btn);
		pinLock_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting a new PIN skips old-PIN verification, since no lock exists when this
				// tile is visible.
				LoadLockActivity("new");
			}
		});
		
		change_pin_btn = (LinearLayout) findViewById(R.id.change_pin_lock_btn);
		change_pin_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(MoreActivity.this, "click", Toast.LENGTH_SHORT).show();
				LoadLockActivity("change");
			}
		});
		
		disable_pin_btn = (LinearLayout) findViewById(R.id.disable_pinlock_btn);
		disable_pin_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(MoreActivity.this, "click also", Toast.LENGTH_SHORT).show();
				LoadLockActivity("delete");
			}
		});
		
		
		quit_btn = (LinearLayout) findViewById(R.id.quit_btn);
		quit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialogClose();
			}
		});
		
		// A non-null lock means a PIN is already set. The "set PIN" tile is then hidden, and the
		// change and disable tiles with their container are shown. With no lock, the reverse
		// applies.
		if(lockDB.getLock() != null)
		{
			pinLock_btn.setVisibility(View.GONE);
			pin_cardview.setVisibility(View.GONE);
			change_pin_btn.setVisibility(View.VISIBLE);
			change_cardview.setVisibility(View.VISIBLE);
			disable_pin_btn.setVisibility(View.VISIBLE);
			disable_cardview.setVisibility(View.VISIBLE);
			lock_layout.setVisibility(View.VISIBLE);
		}
		else
		{
			pinLock_btn.setVisibility(View.VISIBLE);
			pin_cardview.setVisibility(View.VISIBLE);
			change_pin_btn.setVisibility(View.GONE);
			change_cardview.setVisibility(View.GONE);
			disable_pin_btn.setVisibility(View.GONE);
			disable_cardview.setVisibility(View.GONE);
			lock_layout.setVisibility(View.GONE);
		}
		LoadBanner();
	}
	
	public void LoadBanner()
	{
		AdView adview = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		 adview.loadAd(adRequest);
	}
	
	/**
	 * Builds a new dialog on every call. No dismisses it, Yes ends the whole process, and the
	 * secure button exports the database before sharing it.
	 */
	public void showDialogClose()
    {
    	// The transparent background on a full-screen theme lets the closedialog layout draw its
    	// own frame.
    	dialog =  new Dialog(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.closedialog);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		 expenseManagerBtn = (LinearLayout) dialog.findViewById(R.id.expenseManager_btn);
		expenseManagerBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});

		 notebookBtn = (LinearLayout) dialog.findViewById(R.id.noteBook_btn);
		notebookBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) 
			{
			}
		});
		
		no_btn = (Button) dialog.findViewById(R.id.no_btn);
		no_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				
			}
		});
		
		yes_btn = (Button) dialog.findViewById(R.id.yes_btn);
		yes_btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) 
			{
				// System.exit ends the process here.
				System.exit(0);
				dialog.dismiss();
				
			}
		});
		
		secure_btn = (Button) dialog.findViewById(R.id.secure_No_btn);
		secure_btn.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// An empty returned path is treated as "no backup file", and in that case nothing
				// is shared.
				String path = Utilities.exportDBZipReturn(MoreActivity.this, "", "SystemCreatedBackup.DB");
				if(!path.equalsIgnoreCase(""))
				{
					Utilities.ShareImageToWhatsappBackup(MoreActivity.this, path);
				}
				
			}
		});
		
		FrameLayout adContainerView = (FrameLayout) dialog.findViewById(R.id.fl_adplaceholder);
        // Fills the placeholder frame inside the dialog with an ad before the dialog is shown.
        Utilities.refreshAd(this,adContainerView);
		
		dialog.show();
    }
	
	/**
	 * Maps a mode to a screen and forwards the mode in the "lock" extra. "change" goes to
	 * OldPinCodeActivity, which must verify the current PIN before PinCodeActivity runs. "delete"
	 * and "new" go straight to PinCodeActivity. The comparison ignores case.
	 */
	public void LoadLockActivity(String mode)
	{
		Intent pinIntent = new Intent();
		if(mode.equalsIgnoreCase("change"))
		{
			pinIntent.setClass(MoreActivity.this, OldPinCodeActivity.class);
			pinIntent.putExtra("lock", mode);
		}
		else if(mode.equalsIgnoreCase("delete") || mode.equalsIgnoreCase("new"))
		{
			pinIntent.setClass(MoreActivity.this, PinCodeActivity.class);
			pinIntent.putExtra("lock", mode);
		}
		
		startActivity(pinIntent);
		// Finishing removes this menu from the back stack, so the PIN screens must route back on
		// their own.
		finish();
	}
	
	/**
	 * Sends a plain-text store link to one specific app package. If no activity accepts it,
	 * ActivityNotFoundException triggers the fallback, which opens the same link with ACTION_VIEW.
	 */
	public void shareApp()
	{
    	Intent waIntent = new Intent(Intent.ACTION_SEND);
    	waIntent.setType("text/plain");
    	String text = "https://play.google.com/store/apps/details?id=com.example.ledger";
    	waIntent.setPackage("com.whatsapp");

    	waIntent.putExtra(Intent.EXTRA_TEXT, text);
    	try
    	{
    		startActivity(waIntent);
    	}
    	catch (android.content.ActivityNotFoundException ex)
    	{
    		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.ledger")));
    	}
    }
	
	/**
	 * Shared navigation helper. It applies the saved language and then swaps this activity for the
	 * target. If getSettings returns null, nothing happens: no language change, no navigation and
	 * no finish.
	 */
	public void LoadMoreActivity(Intent intent)
	{
		SettingBeans settingBeans = settingDB.getSettings();
		if(settingBeans != null)
		{
			myLocale = new Locale(settingBeans.getLanguge());
			// Works on a copy of the current configuration so the live object is not altered
			// before updateConfiguration. For example, a saved language of "ar" yields
			// Locale("ar"), and on API 17+ its right-to-left layout direction.
			Configuration config = new Configuration(getResources().getConfiguration());
		    config.locale = myLocale;

		    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
		        config.setLayoutDirection(myLocale);
		    }

		    getBaseContext().getResources().updateConfiguration(config,
		            getBaseContext().getResources().getDisplayMetrics());

			// The target is started only after the locale update, so it inflates its strings in
			// the saved language.
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Tries the store app's market: URI first. If no activity handles it, the web store page for
	 * this package is opened instead.
	 */
	public void GotoReview()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName()));
        // FLAG_ACTIVITY_NO_HISTORY keeps the store page out of the history once the user leaves
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try 
        {
            startActivity(intent);
        } 
        catch (ActivityNotFoundException e) 
        {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
	}
	
	 @Override
 	public void onStart() {
 		super.onStart();
 		// Worked trace of onStartCount. A fresh create sets it to 1, and the first onStart bumps
 		// it to 2 without overriding the animation. Each later onStart, such as after returning
 		// from another app, finds 2 and plays the right-slide transition.
 		if (onStartCount > 1) 
 		{
 			this.overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);
 		}
 		else if (onStartCount == 1)
 		{
 			++onStartCount;
 		}
 		// The shared ad flag is true only between onStart and onStop, that is, while this screen
 		// is visible.
 		Utilities.isLoadAdsWhenOpened = true;
 	}

 	@Override
 	public void onStop() 
 	{
 		super.onStop();
 		Utilities.isLoadAdsWhenOpened = false;
 	}
 	
 	/**
 	 * Unlike LoadMoreActivity, this mutates the resources' live Configuration object in place and
 	 * does not set layout direction. It also records the language in currentLanguage.
 	 */
 	public void setLocale(String lang) 
	{
 		currentLanguage = lang;
		myLocale = new Locale(lang);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = myLocale;
		res.updateConfiguration(conf, dm);
	
	}
 	/**
 	 * Same steps as setLocale.
 	 */
 	public void setLocaleFirst(String lang) 
	{
 		currentLanguage = lang;
		myLocale = new Locale(lang);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = myLocale;
		res.updateConfiguration(conf, dm);
	
	}

	/**
	 * Back is passed to onBackPressed; other keys, such as volume, get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		switch (keyCode) 
		{
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			// Returning true marks Back as consumed, so the default handling, which would finish
			// the activity, does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed()
	{
		// Back returns to MainActivity through LoadMoreActivity. If there are no settings, Back
		// therefore does nothing.
		LoadMoreActivity(new Intent(MoreActivity.this,MainActivity.class));
	}
}
