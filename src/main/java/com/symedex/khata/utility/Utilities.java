package com.symedex.khata.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.symedex.khata.MainActivity;
import com.symedex.khata.R;
import com.symedex.khata.SplashActivity;
import com.symedex.khata.beans.PartiesBeans;
import com.symedex.khata.beans.TransactionBeans;
import com.symedex.khata.db.CompanyDB;
import com.symedex.khata.db.PartiesDB;
import com.symedex.khata.db.TransactionDB;
import com.symedex.khata.ui.home.DailyTransactionViewAdapter;
import com.symedex.khata.ui.parties.PartiesActivity;
import com.symedex.khata.ui.transaction.TransactionActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Names of the database, its tables and columns, the app's shared flags, and helpers used across
 * screens. Transaction and parties columns carry their own prefixes, because the joins read them
 * unqualified.
 */
public class Utilities {

	public static final String DBNAME = "khata.db";

	public static final String company_tbl = "tbl_company";
	public static final String company_id = "company_id";
	public static final String company_name = "company_name";
	public static final String company_address = "company_address";
	public static final String company_contact = "company_contact";
	public static final String company_email = "company_email";

	public static final String parties_tbl = "tbl_parties";
	public static final String parties_id = "pa_id";
	public static final String parties_company_id = "pa_company_id";
	public static final String parties_name = "pa_name";
	public static final String parties_fname = "pa_fname";
	public static final String parties_contact = "pa_contact";
	public static final String parties_address = "pa_address";
	public static final String parties_email = "pa_email";
	public static final String parties_debit = "pa_debit";
	public static final String parties_credit = "pa_credit";
	public static final String parties_type = "pa_type";
	public static final String parties_date = "pa_date";
	public static final String parties_active = "pa_active";

	public static final String transaction_tbl = "tbl_transaction";
	public static final String transaction_id = "tr_id";
	public static final String transaction_company_id = "tr_company_id";
	public static final String transaction_cid = "tr_cid";
	public static final String transaction_date = "tr_date";
	public static final String transaction_time = "tr_time";
	public static final String transaction_type = "tr_type";
	public static final String transaction_description = "tr_description";
	public static final String transaction_income = "tr_income";
	public static final String transaction_expense = "tr_expense";
	public static final String transaction_balance = "tr_balance";
	public static final String transaction_cashtype = "tr_cashtype";

	public static final String setting_tbl = "tbl_setting";
	public static final String setting_id = "setting_id";
	public static final String setting_currency = "setting_currency";
	public static final String setting_language = "setting_language";
	public static final String setting_date = "setting_date";
	public static final String setting_companyid = "setting_companyid";

	// The home list's sort and filter choice, kept while the app runs.
	public static String seletedSortedTxt = "all";
	// True while MainActivity or MoreActivity is in the foreground.
	public static boolean isLoadAdsWhenOpened = false;
	// Path of the document last opened from the documents list.
	public static String imageFileName = "";

	/**
	 * Adds column to table when the table lacks it; once present, later calls change nothing.
	 * The handle passed in is already closed by its caller, so this opens its own. SQLite appends
	 * a new column at the end, so afterColumn does not place it. With isUpdateDefault, rows that
	 * existed before get defaultValue in the new column; otherwise they hold null there.
	 */
	public static void AlterNotebook(SQLiteDatabase mydb, Activity activity, String column,
			String table, String type, String afterColumn, boolean isUpdateDefault, String defaultValue) {
		try {
			SQLiteDatabase db = activity.openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
			boolean exists = cursor.getColumnIndex(column) != -1;
			cursor.close();
			if (!exists) {
				db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
				if (isUpdateDefault) {
					db.execSQL("UPDATE " + table + " set " + column + "=?", new Object[]{defaultValue});
				}
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The String extra key of the activity's intent, or null when absent. After a restart the
	 * value comes from the saved state instead.
	 */
	public static String getValue(Activity activity, Bundle savedInstanceState, String key) {
		if (savedInstanceState == null) {
			Bundle extras = activity.getIntent().getExtras();
			if (extras == null) {
				return null;
			}
			return extras.getString(key);
		}
		return (String) savedInstanceState.getSerializable(key);
	}

	// Two digits for months and days: 7 becomes "07".
	public static String getIndexZero(int value) {
		if (value < 10) {
			return "0" + value;
		}
		return "" + value;
	}

	// Position of the entry matching value, ignoring case; 0 when none matches.
	public static int getIndex(Spinner spinner, String value) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(value)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Groups thousands and keeps two decimals: "1234.5" becomes "1,234.50". Text that is not a
	 * number comes back unchanged.
	 */
	public static String getNumberCommaFormated(String value) {
		try {
			return new DecimalFormat("#,##0.00").format(Double.parseDouble(value));
		} catch (Exception e) {
			return value;
		}
	}

	public static void hideKeyboardFrom(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = new View(activity);
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void LoadBanner(AdView adView) {
		adView.loadAd(new AdRequest.Builder().build());
	}

	// Native ads are not rebuilt here, so the placeholder stays empty.
	public static void refreshAd(Activity activity, FrameLayout frameLayout) {
	}

	// Documents/ExampleLedger, where backups (zip files whose names hold "BAK") and documents are kept.
	private static File getAppFolder() {
		File folder = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator + "ExampleLedger");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder;
	}

	public static void exportDB(Activity activity, String prefix, String name) {
		exportDBZipReturn(activity, prefix, name);
	}

	/**
	 * Writes the database as entry name of a new zip, prefix + "BAK_" + date and time to the
	 * millisecond + ".zip", in the backup folder. Returns the zip's path, or "" when nothing was
	 * written.
	 */
	public static String exportDBZipReturn(Activity activity, String prefix, String name) {
		try {
			File currentDB = activity.getDatabasePath(DBNAME);
			if (!currentDB.exists()) {
				return "";
			}
			// Writes still held in a write-ahead log go into the database file first.
			SQLiteDatabase db = activity.openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			Cursor cursor = db.rawQuery("PRAGMA wal_checkpoint(FULL)", null);
			cursor.moveToFirst();
			cursor.close();
			db.close();
			File backup = new File(getAppFolder(), prefix + "BAK_"
					+ new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()) + ".zip");
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(backup));
			out.putNextEntry(new ZipEntry(name));
			InputStream in = new FileInputStream(currentDB);
			copyStream(in, out);
			in.close();
			out.closeEntry();
			out.close();
			return backup.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Puts the database held in the backup zip at path in place of the current one, then opens
	 * the app again from SplashActivity, which shows the restored books. The new file is renamed
	 * over the old one, so a handle still open keeps the old file and every new one reads the
	 * restored books.
	 */
	public static void importDB(Activity activity, String path) {
		try {
			File currentDB = activity.getDatabasePath(DBNAME);
			File restored = new File(currentDB.getParentFile(), DBNAME + ".restore");
			ZipInputStream in = new ZipInputStream(new FileInputStream(path));
			ZipEntry entry = in.getNextEntry();
			if (entry == null) {
				in.close();
				Toast.makeText(activity, "Backup not restored", Toast.LENGTH_LONG).show();
				return;
			}
			OutputStream out = new FileOutputStream(restored);
			copyStream(in, out);
			out.close();
			in.close();
			new File(currentDB.getPath() + "-journal").delete();
			new File(currentDB.getPath() + "-wal").delete();
			new File(currentDB.getPath() + "-shm").delete();
			if (!restored.renameTo(currentDB)) {
				throw new IOException("Cannot replace " + currentDB);
			}
			Toast.makeText(activity, "Backup successfully restored", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(activity, SplashActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(intent);
			activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "Backup not restored", Toast.LENGTH_LONG).show();
		}
	}

	public static void copyFile(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);
		copyStream(in, out);
		in.close();
		out.close();
	}

	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	// Sends the backup zip at path to another app.
	public static void ShareImageToWhatsappBackup(Activity activity, String path) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("application/zip");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		activity.startActivity(intent);
	}

	// Sends the document named title, from the app's folder under Documents, to another app.
	public static void ShareImageToWhatsapp(Activity activity, String title) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("application/pdf");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(getAppFolder(), title)));
		activity.startActivity(intent);
	}

	/**
	 * Asks before PartiesActivity updates the party it has loaded: "Yes" runs its save, "No" only
	 * closes. The message is title and message joined, for example "Do you want to Update record?".
	 */
	public static void showDialogCategory(final PartiesActivity partiesActivity, String id, Activity activity,
										  String tag, String title, String message) {
		new AlertDialog.Builder(activity)
				.setMessage(title + " " + message + "?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						partiesActivity.saveRecord();
					}
				})
				.setNegativeButton("No", null)
				.create()
				.show();
	}

	/**
	 * Asks before TransactionActivity updates the entry it has loaded: "Yes" runs its save, "No"
	 * only closes. Its save button passes "dr" and its add button "cr", so the entry keeps its type.
	 */
	public static void showDialogTransaction(final TransactionActivity transactionActivity, String id, final String type,
											 Activity activity, String tag, String title, String message) {
		new AlertDialog.Builder(activity)
				.setMessage(title + " " + message + "?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						transactionActivity.SaveRecord(type);
					}
				})
				.setNegativeButton("No", null)
				.create()
				.show();
	}

	/**
	 * Reloads the open party detail (showDialogCustomerTransactionDetail) after one of its entries
	 * is edited or deleted; null while no detail is open.
	 */
	static Runnable customerDetailRefresh = null;

	/**
	 * After an entry is changed from the home screen, the open party detail and the home list and
	 * totals show the change.
	 */
	static void RefreshHome() {
		if (customerDetailRefresh != null) {
			customerDetailRefresh.run();
		}
		MainActivity.getInstance().LoadAll();
	}

	/**
	 * Asks with R.string.confirmDelete, then deletes the entry.
	 */
	public static void showDialogDeleteCustomerTransactionDetail(final TransactionBeans transactionBeans, final Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage(activity.getResources().getString(R.string.confirmDelete))
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new TransactionDB(activity).DeleteRecord(transactionBeans.getId(), transactionBeans.getCid());
						exportDB(activity, "", "SystemCreatedBackup");
						RefreshHome();
					}
				})
				.setNegativeButton("No", null)
				.create()
				.show();
	}

	/**
	 * Shows one entry as a voucher: company, party, date and time, description, debit and credit.
	 * The party is read by the entry's cid, since some lists carry the date in the bean's name.
	 */
	public static void showDialogCustomerTransactionVoucherDetail(TransactionBeans transactionBeans, Activity activity) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.dialog_transaction_voucher);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		PartiesBeans partiesBeans = new PartiesDB(activity).getPartiesRecordSingle(transactionBeans.getCid());
		((TextView) dialog.findViewById(R.id.company_txt)).setText(new CompanyDB(activity).getCompanyRecordSingle(partiesBeans.getCompanyId()).getName());
		((TextView) dialog.findViewById(R.id.name_txt)).setText(partiesBeans.getName());
		((TextView) dialog.findViewById(R.id.date_txt)).setText(transactionBeans.getDate() + " " + transactionBeans.getTime());
		((TextView) dialog.findViewById(R.id.description_txt)).setText(transactionBeans.getDescription());
		((TextView) dialog.findViewById(R.id.debit_txt)).setText(getNumberCommaFormated(transactionBeans.getIncome()));
		((TextView) dialog.findViewById(R.id.credit_txt)).setText(getNumberCommaFormated(transactionBeans.getExpense()));
		dialog.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * The party's entries from fDate to tDate (both included); each row can be edited, deleted or
	 * shown as a voucher.
	 */
	public static void showDialogCustomerTransactionDetail(final TransactionBeans transactionBeans, final String fDate,
														   final String tDate, final Activity activity) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.dialog_customer_transaction_detail);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		((TextView) dialog.findViewById(R.id.name_txt)).setText(transactionBeans.getName());
		((TextView) dialog.findViewById(R.id.fromDate_txt)).setText(fDate);
		((TextView) dialog.findViewById(R.id.toDate_txt)).setText(tDate);
		final String companyId = new PartiesDB(activity).getPartiesRecordSingle(transactionBeans.getCid()).getCompanyId();
		final RecyclerView recyclerView = dialog.findViewById(R.id.mRecyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		customerDetailRefresh = new Runnable() {
			@Override
			public void run() {
				recyclerView.setAdapter(new DailyTransactionViewAdapter(activity, new TransactionDB(activity)
						.getTransactionRecordsToDatesCategoryDetail(companyId, fDate, tDate, transactionBeans.getCid()), false, fDate, tDate));
			}
		};
		customerDetailRefresh.run();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				customerDetailRefresh = null;
			}
		});
		dialog.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Asks with the given message, then sets the party inactive, which takes it off the home list.
	 */
	public static void showDialogDeactivateCustomerFromMainScreen(final String cid, final Activity activity, String message, String type) {
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new PartiesDB(activity).UpdateCustomer(cid, "false");
						MainActivity.getInstance().LoadAll();
					}
				})
				.setNegativeButton("No", null)
				.create()
				.show();
	}

	/**
	 * Asks with the given message, then makes the party active again and rebuilds the deactivated
	 * parties screen, which no longer lists it.
	 */
	public static void showDialogDeactiveCustomer(final String id, final Activity activity, String message, String type) {
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new PartiesDB(activity).UpdateCustomer(id, "true");
						activity.recreate();
					}
				})
				.setNegativeButton("No", null)
				.create()
				.show();
	}
}
