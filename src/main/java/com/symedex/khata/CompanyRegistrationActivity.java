/*
 * Runs the first-run company setup screen, which saves a company and then restores or creates the
 * settings and opens MainActivity. The user enters a name, address and email. Saving inserts a
 * company row and a settings row, then goes through MainScreen and setLocale, which writes the
 * language, starts MainActivity and finishes this screen. The backup button first makes sure
 * storage permissions are granted, here or later in onRequestPermissionsResult, and then calls
 * ShowDialog. ShowDialog shows BackupDialog or opens a file picker, whose result onActivityResult
 * copies into Documents/ExampleLedger and passes to Utilities.importDB. The back key and the close
 * button both open a full-screen confirm dialog.
 */
package com.symedex.khata;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.textfield.TextInputEditText;
import com.symedex.khata.beans.SettingBeans;
import com.symedex.khata.db.CompanyDB;
import com.symedex.khata.db.SettingDB;
import com.symedex.khata.utility.BackupDialog;
import com.symedex.khata.utility.Utilities;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CompanyRegistrationActivity extends Activity {

	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
	/**
	 * Request code for the file picker; onActivityResult acts only when a result carries this code
	 * together with RESULT_OK.
	 */
	int PICKFILE_RESULT_CODE = 1;
	/**
	 * Set in onCreate to the most recently created instance, so other code can reach it through
	 * getInitiate; it is null until the first onCreate.
	 */
	private static CompanyRegistrationActivity initiate = null;

	public static CompanyRegistrationActivity getInitiate() {
		return initiate;
	}

	/**
	 * Rebuilt, together with both buttons, every time showDialogClose runs.
	 */
	public Dialog dialog = null;
	public Button no_btn = null, yes_btn = null;
	CompanyDB companyDB;
	TextInputEditText companyName_txt, companyAddress_txt,
			companyEmail_txt;
	LinearLayout save_btn, backup_btn;
	Locale myLocale;
	SettingDB settingDB;
	/**
	 * Filled by MainScreen; when it is null, setLocale inserts a new settings row instead of
	 * updating one.
	 */
	SettingBeans beans = null;
	LinearLayout close_btn;
	InterstitialAd mInterstitialAd;
	String prodName = "MEDICINA";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_start_company);
		initiate = this;
		companyDB = new CompanyDB(this);
		settingDB = new SettingDB(this);
		companyName_txt = (TextInputEditText) findViewById(R.id.txtCompanyName);
		companyAddress_txt = (TextInputEditText) findViewById(R.id.txtAddress);
		companyEmail_txt = (TextInputEditText) findViewById(R.id.txtEmail);
		save_btn = (LinearLayout) findViewById(R.id.save_btn);

		save_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SaveRecord();
			}
		});

		backup_btn = (LinearLayout) findViewById(R.id.backup_btn);
		backup_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkAndRequestPermissions()) {
					ShowDialog();
				}
			}
		});

		close_btn = (LinearLayout) findViewById(R.id.back_btn);
		close_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogClose();
			}
		});

		AdsInit();
		FrameLayout ll_adplaceholder = findViewById(R.id.fl_adplaceholder);
		Utilities.refreshAd(this, ll_adplaceholder);
		
	}

	/**
	 * A blank name stops here with a toast and touches no table. Only a name that is not the empty
	 * string passes, so a name of spaces alone still passes. A company insert result above zero
	 * counts as success. That result adds a settings row with currency "&", language "en", today's
	 * date and company id "1", then calls MainScreen. A result of zero or less shows no message
	 * and stays on this screen.
	 */
	public void SaveRecord() {

		String companyname=companyName_txt.getText().toString();

		if (companyname.equalsIgnoreCase("")) {

			Toast.makeText(this, "Enter Company Name",
					Toast.LENGTH_LONG).show();
			return;

		}
		if (companyDB.InsertRecord(companyname,
				companyAddress_txt.getText().toString(), "", companyEmail_txt.getText().toString())>0) {

			Toast.makeText(this, "Record Saved...!", Toast.LENGTH_LONG)
					.show();
			settingDB.InsertRecord("&", "en", new SimpleDateFormat(
					"yyyy-MM-dd").format(new Date()), "1");
			MainScreen();
		}

	}

	/**
	 * Reads the settings row that SaveRecord just wrote, so setLocale updates that row rather than
	 * inserting another.
	 */
	public void MainScreen() {

		beans = settingDB.getSettings();
		setLocale("en", new Intent(this, MainActivity.class));

	}

	/**
	 * An existing row keeps its currency, date and company id and gets only the new language. With
	 * no row, a fresh one is inserted with "Rs" and today's date. The configuration's locale is
	 * then set, the intent started and this activity finished.
	 */
	public void setLocale(String localeName, Intent intent) {
		myLocale = new Locale(localeName);
		Resources res = getResources();
		if (beans != null) {
			settingDB.UpdateRecord(beans.getCurrency(), localeName,
					beans.getDate(), beans.getCompanyId());
		} else {
			settingDB.InsertRecord("Rs", localeName, new SimpleDateFormat(
					"yyyy-MM-dd").format(new Date()), "1");
		}
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = myLocale;
		startActivity(intent);
		res.updateConfiguration(conf, dm);
		finish();
	}

	/**
	 * Creates the interstitial with the ad unit id from string resources, then loads the banner.
	 */
	public void AdsInit() {
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
		AdRequest adRequest = new AdRequest.Builder().build();
		LoadBanner();
	}

	public void LoadBanner() {
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	/**
	 * Returns true only when both storage permissions are already granted. Otherwise it requests
	 * just the missing ones and returns false. The caller then waits for
	 * onRequestPermissionsResult, which calls ShowDialog if both are granted.
	 */
	private boolean checkAndRequestPermissions() {
		int writePermission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int readPermission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		List<String> listPermissionsNeeded = new ArrayList<>();
		if (readPermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		if (writePermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (!listPermissionsNeeded.isEmpty()) {
			ActivityCompat
					.requestPermissions(
							this,
							listPermissionsNeeded.toArray(new String[listPermissionsNeeded
									.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
			return false;
		}
		return true;
	}

	/**
	 * Handles the result of the storage permission request.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case REQUEST_ID_MULTIPLE_PERMISSIONS: {

			// Both entries start as granted, so a permission that was granted before and left out
			// of this request still counts as granted after the results overwrite the map.
			Map<String, Integer> perms = new HashMap<>();
			// Initialize the map with both permissions
			perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
					PackageManager.PERMISSION_GRANTED);
			perms.put(Manifest.permission.READ_EXTERNAL_STORAGE,
					PackageManager.PERMISSION_GRANTED);
			// Fill with actual results from user
			if (grantResults.length > 0) {
				// Reached only when grantResults is non-empty. The results are matched to
				// permissions by index, and each one replaces the default for that name.
				for (int i = 0; i < permissions.length; i++)
					perms.put(permissions[i], grantResults[i]);
				// Check for both permissions
				if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						&& perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					// process the normal flow
					ShowDialog();
					// else any one or both the permissions are not granted
				} else {
					Toast.makeText(this,
							"Some permissions are not granted ask again ",
							Toast.LENGTH_LONG).show();
					// permission is denied (this is the first time, when
					// "never ask again" is not checked) so ask again explaining
					// the usage of permission
					if (ActivityCompat.shouldShowRequestPermissionRationale(
							this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
							|| ActivityCompat
									.shouldShowRequestPermissionRationale(
											this,
											Manifest.permission.READ_EXTERNAL_STORAGE)) {
						// Both dialog buttons share this listener, and only the positive button
						// acts by asking again; Cancel just closes the dialog.
						showDialogOK(
								"SMS and Location Services Permission required for this app",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case DialogInterface.BUTTON_POSITIVE:
											checkAndRequestPermissions();
											break;
										}
									}
								});
					}
					// permission is denied (and never ask again is checked)
					else {
						Toast.makeText(this,
								"Go to settings and enable permissions",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		}

	}

	/**
	 * The same listener is attached to OK and Cancel, so it must tell them apart by the button id
	 * it receives.
	 */
	private void showDialogOK(String message,
			DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton("OK", okListener)
				.setNegativeButton("Cancel", okListener).create().show();
	}

	/**
	 * Shows BackupDialog if Documents/ExampleLedger holds a file whose name contains "BAK";
	 * otherwise opens the system picker so a backup can be chosen.
	 */
	public void ShowDialog() {

		File backupDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
						.getAbsolutePath() + File.separator + "ExampleLedger");
		// listFiles returns null for a path that is not a readable directory, and isExist treats
		// null as having no backup.
		if (backupDir.exists() && isExist(backupDir.listFiles())) {
			BackupDialog backupDialog = new BackupDialog(this, this);
			backupDialog.LoadDialog();
		} else {
			// The picker offers only content typed as application/octet-stream.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("application/octet-stream");
			startActivityForResult(intent, PICKFILE_RESULT_CODE);
		}

	}

	/**
	 * Checks for "BAK" anywhere in the upper-cased name, so "ledger.bak" and "Bakery.db" both
	 * match. It returns at the first match and returns false for a null or empty array.
	 */
	public boolean isExist(File[] files) {
		if (files != null) {

			for (File f : files) {
				try {
					if (f.getName().toUpperCase().contains("BAK")) {
						return true;
					}
				} catch (Exception ex) {

				}
			}
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and cancelled picks pass through with nothing done.
		if (requestCode == PICKFILE_RESULT_CODE && resultCode == Activity.RESULT_OK) {
			Uri uri = null;
			String filePath;
			File pickedFile = null;
			try {
				// A null data intent or URI throws here, and the outer catch shows it as an
				// unsupported extension.
				uri = data.getData();
				// Only the URI's path string is used, not the content resolver, so the file is
				// located by the path text alone.
				pickedFile = new File(uri.getPath());
				filePath = pickedFile.getPath();
				// Keeps only the text after the first colon, e.g.
				// "/document/primary:Documents/x.bak" becomes "Documents/x.bak", a path under the
				// storage root ("raw:" gives an absolute one). A path with no
				// colon throws, and the catch below reports it as an unsupported extension.
				filePath = filePath.split(":")[1];
				// Uses the same "BAK" substring test as isExist, ignoring case.
				if (filePath.toUpperCase().contains("BAK")) {
					File source = new File(filePath);
					// A relative path is resolved against the external storage root, e.g.
					// "Documents/x.bak" becomes that file under the root.
					if (!source.isAbsolute())
						source = new File(Environment.getExternalStorageDirectory(), filePath);

					// The last path segment becomes the copy's name, e.g. "Documents/x.bak" gives
					// "x.bak".
					String[] name = filePath.split("/");

					File backupDir = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
									.getAbsolutePath() + File.separator + "ExampleLedger");

					if (!backupDir.exists())
						backupDir.mkdir();

					backupDir = new File(backupDir.getAbsolutePath());

					// mkdir returns false when the folder already exists or its parents are
					// missing; mkdirs then creates any missing parents.
					if (!backupDir.mkdir()) {
						backupDir.mkdirs();
					}

					// The copy goes into the backup folder under the picked file's own name, over
					// any file of that name.
					File backupFile = new File(backupDir, name[name.length - 1]);

					// Create and copy failures are only logged; importDB still runs on backupFile.
					try {
						backupFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}

					try {
						Utilities.copyFile(source, backupFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
					Utilities.importDB(this, backupFile.getAbsolutePath());

				} else {
					Toast.makeText(this, "File Extension not supported",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception ex) {
				// Any failure in the block, including a missing colon or a null URI, shows this
				// same message.
				Toast.makeText(this, "File Extension not supported",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key code, so each key event is reported as handled, back or not.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onBackPressed();
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back never closes the screen directly; it always asks first.
		showDialogClose();
	}

	public void showDialogClose() {
		// Full-screen theme with a transparent window background, so only the close layout's own
		// drawing shows.
		dialog = new Dialog(this,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.closedialog);
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);

		no_btn = (Button) dialog.findViewById(R.id.no_btn);
		no_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		yes_btn = (Button) dialog.findViewById(R.id.yes_btn);
		yes_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Yes ends the whole process, not only this activity.
				System.exit(0);
				dialog.dismiss();
			}
		});

		dialog.show();
	}

}
