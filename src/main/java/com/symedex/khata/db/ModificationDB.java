package com.symedex.khata.db;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.symedex.khata.beans.TransactionBeans;
import com.symedex.khata.utility.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Log of edited entries, with the columns that ModificationBeans names. Each row keeps an entry's
 * values as they were before an edit, and the date of that edit.
 */
public class ModificationDB {
	private SQLiteDatabase mydb;
	Activity myActivity;
	DataBaseManager managerDB = null;

	public ModificationDB(Activity act) {
		managerDB = new DataBaseManager(act);
		myActivity = act;
		createTable();
	}

	public void createTable() {
		try {
			mydb = managerDB.getDatabaseInit();
			mydb.execSQL("CREATE TABLE IF  NOT EXISTS modification_tbl (modification_id integer primary key AUTOINCREMENT,"
					+ "modification_modi_tr_id text,modification_modi_date text,modification_modi_tr_date text,modification_time text,"
					+ "modification_customer_id text,modification_companyname_id text,modification_description text,"
					+ "modification_last_amount text,modification_last_payment_type text,modification_debit text,modification_credit text)");
			mydb.close();
		} catch (Exception e) {
			Toast.makeText(myActivity, "Error in creating table",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Copies the entry with this id, as it stands, into the log under today's date (yyyy-MM-dd).
	 * Call it before the entry is updated; an id that matches no entry logs nothing.
	 */
	public void InsertRecord(String trId) {
		try {
			mydb = managerDB.getDatabaseInit();
			mydb.execSQL("INSERT INTO modification_tbl (modification_modi_tr_id,modification_modi_date,modification_modi_tr_date,"
					+ "modification_time,modification_customer_id,modification_companyname_id,modification_description,"
					+ "modification_last_amount,modification_last_payment_type,modification_debit,modification_credit) SELECT "
					+ Utilities.transaction_id + ",?," + Utilities.transaction_date + "," + Utilities.transaction_time + ","
					+ Utilities.transaction_cid + "," + Utilities.transaction_company_id + "," + Utilities.transaction_description + ","
					+ Utilities.transaction_balance + "," + Utilities.transaction_type + "," + Utilities.transaction_income + ","
					+ Utilities.transaction_expense + " FROM " + Utilities.transaction_tbl + " where " + Utilities.transaction_id + "=?",
					new Object[]{new SimpleDateFormat("yyyy-MM-dd").format(new Date()), trId});
			mydb.close();
		} catch (Exception e) {
			Toast.makeText(myActivity, "Error in inserting into table",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The company's logged changes, newest first, with the party's name. Debit and credit are
	 * returned as income and expense, the change's date as mDate. Returns an empty list on error.
	 */
	public ArrayList<TransactionBeans> getModificationRecords(String companyId) {
		ArrayList<TransactionBeans> list = new ArrayList<TransactionBeans>();
		try {
			mydb = managerDB.getDatabaseInit();
			Cursor cursor = mydb.rawQuery("SELECT * FROM modification_tbl as motbl," + Utilities.parties_tbl
					+ " as catbl where motbl.modification_customer_id=catbl." + Utilities.parties_id
					+ " and motbl.modification_companyname_id=? order by motbl.modification_id DESC", new String[]{companyId});
			while (cursor.moveToNext()) {
				TransactionBeans bean = new TransactionBeans();
				bean.setName(cursor.getString(cursor.getColumnIndex(Utilities.parties_name)));
				bean.setDescription(cursor.getString(cursor.getColumnIndex("modification_description")));
				bean.setDate(cursor.getString(cursor.getColumnIndex("modification_modi_tr_date")));
				bean.setmDate(cursor.getString(cursor.getColumnIndex("modification_modi_date")));
				bean.setIncome(cursor.getString(cursor.getColumnIndex("modification_debit")));
				bean.setExpense(cursor.getString(cursor.getColumnIndex("modification_credit")));
				list.add(bean);
			}
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
