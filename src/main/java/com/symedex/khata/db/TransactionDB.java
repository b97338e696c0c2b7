/*
 * Keeps ledger entries for parties in one SQLite table and answers the balance and report queries
 * built on them. Each method asks DataBaseManager.getDatabaseInit() for a database, runs one
 * statement, and closes it, storing the handle in the shared mydb field each time, so one instance
 * should not serve overlapping calls. Writes pass values as bind arguments. Reads mostly join
 * entries to the parties table on party id, sum the text-typed income and expense columns, which
 * SQLite coerces to numbers, and copy the results into TransactionBeans. When a read fails, the
 * stack trace is printed and the method returns what it built so far, or null, false or 0; when a
 * write fails, a Toast message is created.
 */
package com.symedex.khata.db;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.symedex.khata.beans.TransactionBeans;
import com.symedex.khata.utility.Utilities;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Data-access object for the entry table. Build it with an Activity: the constructor makes sure
 * the table exists before any other method runs.
 */
public class TransactionDB {
	/**
	 * Replaced by a fresh handle at the start of every method and closed at the end. A handle read
	 * from here between calls may already be closed.
	 */
	private SQLiteDatabase mydb;
	Activity myActivity;
	/**
	 * Supplies the database handle for every call, through getDatabaseInit().
	 */
	DataBaseManager managerDB = null;
	/**
	 * Shared formatter that gives two fixed decimals, so 12.5 becomes "12.50" and -3 becomes
	 * "-3.00". Only the party detail readers use it; other methods build their own DecimalFormat
	 * with the same pattern.
	 */
	DecimalFormat dc=new DecimalFormat("0.00");

	/**
	 * Stores the Activity for Toast messages, then creates the table and applies the three
	 * Utilities.AlterNotebook calls on it.
	 */
	public TransactionDB(Activity act) {
		managerDB = new DataBaseManager(act);
		mydb = managerDB.getDatabaseInit();
		myActivity = act;
		// Must come before the AlterNotebook calls, which name columns of this table.
		createTable();
		// Company-id column, declared as text, with transaction_id as the neighbouring column
		// argument, false, and an empty default.
		Utilities.AlterNotebook(mydb, myActivity,
				Utilities.transaction_company_id, Utilities.transaction_tbl,
				" text", Utilities.transaction_id, false, "");
		// Time column with default "00:00:00", placed against the date column. The CREATE
		// statement below also declares this column.
		Utilities.AlterNotebook(mydb, myActivity,
				Utilities.transaction_time, Utilities.transaction_tbl,
				" text", Utilities.transaction_date, false, "00:00:00");
		// The cash-type column is absent from createTable's CREATE statement, yet InsertRecord and
		// the 11-argument UpdateRecord both write it. This is the only place in this class that
		// names it for the table. It is the only call here that passes true.
		Utilities.AlterNotebook(mydb, myActivity,
				Utilities.transaction_cashtype, Utilities.transaction_tbl,
				" text", Utilities.transaction_id, true, "");
	}

	/**
	 * Idempotent, because of IF NOT EXISTS, so the constructor can run on every start.
	 * transaction_id is an autoincrementing integer key. All amounts, including balance, are
	 * declared text, so sums depend on SQLite coercing them to numbers.
	 */
	public void createTable() {

		try {
			mydb = managerDB.getDatabaseInit();
			mydb.execSQL("CREATE TABLE IF  NOT EXISTS "
					+ Utilities.transaction_tbl + " ("
					+ Utilities.transaction_id
					+ " integer primary key AUTOINCREMENT,"
					+ Utilities.transaction_company_id + " text,"
					+ Utilities.transaction_cid + " text,"
					+ Utilities.transaction_date + " date,"
					+ Utilities.transaction_time + " text,"
					+ Utilities.transaction_type + " text,"
					+ Utilities.transaction_description + " text,"
					+ Utilities.transaction_income + " text,"
					+ Utilities.transaction_expense + " text,"
					+ Utilities.transaction_balance + " text" + ")");
			// Closes the handle just opened. Every method here follows this open, run, close
			// pattern.
			mydb.close();
		} catch (Exception e) {
			Toast.makeText(myActivity, "Error in creating table",
					Toast.LENGTH_LONG);
		}
	}

	// cashType "op" marks a party's opening balance
	public void InsertRecord(String companyId, String cid, String date, String time, String type,
							 String desc, String income, String expense, String amount, String cashType) {

		// Binds all ten values in column order, so argument order must match the column list. The
		// id is not given and is assigned by AUTOINCREMENT. The amount argument goes into the
		// balance column.
		try {
			mydb = managerDB.getDatabaseInit();
			mydb.execSQL("INSERT INTO "
					+ Utilities.transaction_tbl
					+ "("
					+ Utilities.transaction_company_id + ","
					+ Utilities.transaction_cid + ","
					+ Utilities.transaction_date + ","
					+ Utilities.transaction_time + ","
					+ Utilities.transaction_type + ","
					+ Utilities.transaction_description+ ","
					+ Utilities.transaction_income + ","
					+ Utilities.transaction_expense+ ","
					+ Utilities.transaction_balance+","
					+ Utilities.transaction_cashtype+")VALUES(?,?,?,?,?,?,?,?,?,?)",
					new Object[]{companyId, cid, date, time, type,
							desc, income, expense, amount, cashType});
			mydb.close();
		} catch (Exception e) {
			Toast.makeText(myActivity, "Error in inserting into table",
					Toast.LENGTH_LONG);
		}
	}

	/**
	 * Rewrites one entry. The WHERE clause needs id, companyId and cashType all to match, so a row
	 * whose stored cash type differs from the argument is left unchanged. price and amt are stored
	 * as income and expense, and amount as balance. The company id and the cash type themselves
	 * are not changed.
	 */
	public void UpdateRecord(String id,String companyId, String cid, String date, String time, String type,
							 String desc, String price, String amt, String amount, String cashType) {

		try {
			mydb = managerDB.getDatabaseInit();
			// Bind order is the nine SET values, then id, companyId and cashType for the WHERE
			// clause. cashType appears twice: once in SET and once in WHERE.
			mydb.execSQL("UPDATE "
					+ Utilities.transaction_tbl
					+ " set "
					+ Utilities.transaction_date + "=?,"
					+ Utilities.transaction_time + "=?,"
					+ Utilities.transaction_type + "=?,"
					+ Utilities.transaction_description+"=?,"
					+ Utilities.transaction_income + "=?,"
					+ Utilities.transaction_expense + "=?,"
					+ Utilities.transaction_balance + "=?,"
					+ Utilities.transaction_cid + "=?,"
					+ Utilities.transaction_cashtype + "=?"
					+" where "
					+ Utilities.transaction_id + "=?"
					+" and "+Utilities.transaction_company_id+"=? and "+Utilities.transaction_cashtype+"=?",
					new Object[]{date, time, type, desc, price, amt, amount, cid, cashType,
							id, companyId, cashType});
			mydb.close();
		} catch (Exception e) {
			Toast.makeText(myActivity, "Error in inserting into table",
					Toast.LENGTH_LONG);
		}
	}

	/**
	 * Same update without any cash-type condition or change. It matches on id and company only, so
	 * it also rewrites opening-balance rows.
	 */
	public void UpdateRecord(String id,String companyId, String cid, String date, String time, String type,
							 String desc, String income, String expense, String amount) {

		try {
			mydb = managerDB.getDatabaseInit();
			mydb.execSQL("UPDATE "
					+ Utilities.transaction_tbl
					+ " set "
					+ Utilities.transaction_date + "=?,"
					+ Utilities.transaction_time + "=?,"
					+ Utilities.transaction_type + "=?,"
					+ Utilities.transaction_description+"=?,"
					+ Utilities.transaction_income + "=?,"
					+ Utilities.transaction_expense + "=?,"
					+ Utilities.transaction_balance + "=?,"
					+ Utilities.transaction_cid + "=?"
					+" where "
					+ Utilities.transaction_id + "=?"
					+" and "+Utilities.transaction_company_id+"=?",
					new Object[]{date, time, type, desc, income, expense, amount, cid,
							id, companyId});
			mydb.close();
		} catch (Exception e) {
			Toast.makeText(myActivity, "Error in inserting into table",
					Toast.LENGTH_LONG);
		}
	}

	/**
	 * Deletes only if both the entry id and the party id match. A mismatched pair deletes nothing
	 * and raises no error.
	 */
	public void DeleteRecord(String id, String cid) {

		try {
			mydb = managerDB.getDatabaseInit();
			mydb.execSQL("DELETE FROM " + Utilities.transaction_tbl + " where "
					+ Utilities.transaction_id + "=?"
					+ " and " + Utilities.transaction_cid + "=?",
					new Object[]{id, cid});
			mydb.close();
		} catch (Exception e) {
			Toast.makeText(myActivity, "Error in inserting into table",
					Toast.LENGTH_LONG);
		}
	}
	/**
	 * Removes every row for the party whose cash type is the literal 'op', the opening-balance
	 * marker noted above InsertRecord. Other entries of the party stay.
	 */
	public void DeleteOpeningBalanceRecord(String cid) {

		try {
			mydb = managerDB.getDatabaseInit();
			mydb.execSQL("DELETE FROM " + Utilities.transaction_tbl + " where "
					+ Utilities.transaction_cashtype + "='op' and " + Utilities.transaction_cid + "=?",
					new Object[]{cid});
			mydb.close();
		} catch (Exception e) {
			Toast.makeText(myActivity, "Error in inserting into table",
					Toast.LENGTH_LONG);
		}
	}

	/**
	 * Loads one entry with its party name. The result is null when no row matches, or when the
	 * query throws before a row is read.
	 */
	public TransactionBeans getTransactionRecordSingle(String id) {
		TransactionBeans transaction = null;
		try {
			mydb = managerDB.getDatabaseInit();
			// Inner join through the comma list. An entry whose party row is missing is not found.
			Cursor contacts = mydb.rawQuery(
					"SELECT * FROM " + Utilities.transaction_tbl+" as trtbl,"+ Utilities.parties_tbl+" as catbl where trtbl."+ Utilities.transaction_cid+"=catbl."+Utilities.parties_id+" and "
							+ Utilities.transaction_id +"=?", new String[]{id});
			// Only the first row is read. The bean gets id, party, name, description, date, time,
			// balance and cash type, but not income, expense or type.
			if (contacts.moveToNext()) {
				transaction = new TransactionBeans();
				String cid = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_cid));

				String name = contacts
						.getString(contacts
								.getColumnIndex(Utilities.parties_name));
				String date = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_date));
				String time = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_time));
				String description = contacts
						.getString(contacts
								.getColumnIndex(Utilities.transaction_description));


				String balance = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_balance));

				String cashType = contacts
						.getString(contacts
								.getColumnIndex(Utilities.transaction_cashtype));

				transaction.setId(id);
				transaction.setCid(cid);
				transaction.setName(name);
				transaction.setDescription(description);
				transaction.setDate(date);
				transaction.setTime(time);
				transaction.setBalance(balance);
				transaction.setCashType(cashType);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return transaction;
		}

		try {
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return transaction;
	}


	/**
	 * True when the party has at least one row with cash type 'op', the opening-balance marker.
	 */
	public boolean isPartiesOpening(String cid) {
		try {

			mydb = managerDB.getDatabaseInit();
			String qry = "SELECT * FROM " + Utilities.transaction_tbl
					+ " where " + Utilities.transaction_cid + "=?"+" and "+Utilities.transaction_cashtype+"='op'";
			Cursor res = mydb.rawQuery(qry, new String[]{cid});
			// The early return skips mydb.close() for this call.
			if (res.moveToNext())
				return true;
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Totals income and expense over all companies, for every entry up to and including cdt. cdt
	 * must be a 'YYYY-MM-DD' string, because the filter compares text.
	 */
	public TransactionBeans getTransactionByDate(String cdt) {
		TransactionBeans transaction = null;
		try {
			mydb = managerDB.getDatabaseInit();
			// strftime normalises the stored date to 'YYYY-MM-DD', so a text comparison orders
			// dates correctly. Rows whose date SQLite cannot parse give NULL and drop out.
			Cursor contacts = mydb
					.rawQuery(
							"SELECT sum("
									+ Utilities.transaction_income
									+ ") as income,"
									+"sum("+ Utilities.transaction_expense
									+ ") as expense FROM "
									+ Utilities.transaction_tbl
									+ " where strftime('%Y-%m-%d',"
									+ Utilities.transaction_date
									+ ")<=?", new String[]{cdt});
			// An aggregate query without GROUP BY always returns exactly one row, so this loop
			// runs once and the result is non-null unless the query throws.
			while (contacts.moveToNext()) {
				transaction = new TransactionBeans();
				double income = contacts.getDouble(contacts
						.getColumnIndex("income"));
				double expense = contacts.getDouble(contacts
						.getColumnIndex("expense"));

				transaction.setIncome(new DecimalFormat("0.00").format(income));
				transaction.setExpense(new DecimalFormat("0.00").format(expense));
				// Example: income 500 and expense 120.5 give balance "379.50". The pattern and its
				// separator follow the default locale of DecimalFormat.
				transaction.setBalance(new DecimalFormat("0.00").format(income-expense));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return transaction;
		}

		try {
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return transaction;
	}

	/**
	 * One net total per party for the company, up to and including cdt. The beans carry only the
	 * balance, not the party id, so callers see the totals in SQLite's group order without knowing
	 * which party each belongs to.
	 */
	public ArrayList<TransactionBeans> getTransactionByDateCurrent(String companyId,String cdt) {
		ArrayList<TransactionBeans> list = new ArrayList<TransactionBeans>();
		TransactionBeans transactionBeans;
		try {
			mydb = managerDB.getDatabaseInit();
			// sum(income - expense) subtracts row by row, then adds. For rows (100, 30) and (0,
			// 50) the result is 70 + -50 = 20.
			Cursor contacts = mydb
					.rawQuery(
							"SELECT sum("
									+ Utilities.transaction_income
									+ "-"+Utilities.transaction_expense+") as total"
									+" FROM "
									+ Utilities.transaction_tbl
									+ " where strftime('%Y-%m-%d',"
									+ Utilities.transaction_date
									+ ")<=? and "+Utilities.transaction_company_id+"=? group by "+Utilities.transaction_cid,
							new String[]{cdt, companyId});
			// Parties with no entries on or before cdt produce no row, so the list may be shorter
			// than the party count, or empty.
			while (contacts.moveToNext()) {
				transactionBeans = new TransactionBeans();
				double total = contacts.getDouble(contacts
						.getColumnIndex("total"));

				transactionBeans.setBalance(new DecimalFormat("0.00").format(total));

				list.add(transactionBeans);
			}
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * True if any entry, of any company, references the party.
	 */
	public boolean isCustomerTransactionExist(String cid) {

		try {

			mydb = managerDB.getDatabaseInit();
			String qry = "SELECT * FROM " + Utilities.transaction_tbl
					+ " where " + Utilities.transaction_cid + "=?";
			Cursor res = mydb.rawQuery(qry, new String[]{cid});

			if (res.moveToNext())
				return true;
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * True if the company has any entry at all. The early return skips mydb.close().
	 */
	public boolean isCompanyTransactionExist(String companyId) {

		try {

			mydb = managerDB.getDatabaseInit();
			String qry = "SELECT * FROM " + Utilities.transaction_tbl
					+ " where " + Utilities.transaction_company_id + "=?";
			Cursor res = mydb.rawQuery(qry, new String[]{companyId});

			if (res.moveToNext())
				return true;
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Income, expense and net for a single day of one company, matched exactly on the normalised
	 * date.
	 */
	public TransactionBeans getTransactionByToDates(String cdt,String companyId) {
		TransactionBeans transaction = null;
		try {
			mydb = managerDB.getDatabaseInit();
			// Also a single-row aggregate, so the bean is built even when no entries exist for
			// that day.
			Cursor contacts = mydb
					.rawQuery(
							"SELECT sum("
									+ Utilities.transaction_income
									+ ") as income,"
									+"sum("
									+ Utilities.transaction_expense
									+ ") as expense FROM "
									+ Utilities.transaction_tbl
									+ " where strftime('%Y-%m-%d',"
									+ Utilities.transaction_date
									+ ")=? and "
									+Utilities.transaction_company_id+"=?",
							new String[]{cdt, companyId});
			while (contacts.moveToNext()) {
				transaction = new TransactionBeans();
				double income = contacts.getDouble(contacts
						.getColumnIndex("income"));
				double expense = contacts.getDouble(contacts
						.getColumnIndex("expense"));

				transaction.setIncome(new DecimalFormat("0.00").format(income));
				transaction.setExpense(new DecimalFormat("0.00").format(expense));
				transaction.setBalance(new DecimalFormat("0.00").format(income-expense));

			}
		} catch (Exception e) {
			e.printStackTrace();
			return transaction;
		}

		try {
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return transaction;
	}

	/**
	 * Net of income minus expense for the company strictly before cdt, which gives the
	 * carried-forward amount at the start of that day.
	 */
	public  double getTransactionByOpeningBalance(String cdt,String companyId) {
		double result=0.00;

		try {
			mydb = managerDB.getDatabaseInit();
			// Uses < rather than <=, so entries dated cdt itself are left out. An empty match
			// yields one row of NULL sums.
			Cursor contacts = mydb
					.rawQuery(
							"SELECT sum("
									+ Utilities.transaction_income
									+ ") as income,"
									+"sum("+ Utilities.transaction_expense
									+ ") as expense FROM "
									+ Utilities.transaction_tbl
									+ " where "+" strftime('%Y-%m-%d',"
									+ Utilities.transaction_date
									+ ")<? and "
									+Utilities.transaction_company_id+"=?",
							new String[]{cdt, companyId});
			while (contacts.moveToNext()) {
				double income = contacts.getDouble(contacts
						.getColumnIndex("income"));
				double expense = contacts.getDouble(contacts
						.getColumnIndex("expense"));

				// Example: earlier income 900 and expense 350 return 550.0. The value is returned
				// unformatted as a double.
				result=income-expense;
			}
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Sum of income over all companies for entries strictly before cdt. It has no company filter.
	 */
	public  double getTransactionByReceiavle(String cdt) {
		double result=0.00;

		try {
			mydb = managerDB.getDatabaseInit();
			Cursor contacts = mydb
					.rawQuery(
							"SELECT sum("
									+ Utilities.transaction_income
									+ ") as income"
									+" FROM "
									+ Utilities.transaction_tbl
									+ " where "+" strftime('%Y-%m-%d',"
									+ Utilities.transaction_date
									+ ")<?", new String[]{cdt});
			while (contacts.moveToNext()) {

				result = contacts.getDouble(contacts
						.getColumnIndex("income"));
			}
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Sum of expense over all companies strictly before cdt, mirroring getTransactionByReceiavle.
	 */
	public  double getTransactionByPayable(String cdt) {
		double result=0.00;

		try {
			mydb = managerDB.getDatabaseInit();
			Cursor contacts = mydb
					.rawQuery(
							"SELECT sum("
									+ Utilities.transaction_expense
									+ ") as expense"
									+" FROM "
									+ Utilities.transaction_tbl
									+ " where "+" strftime('%Y-%m-%d',"
									+ Utilities.transaction_date
									+ ")<?", new String[]{cdt});
			while (contacts.moveToNext()) {

				result = contacts.getDouble(contacts
						.getColumnIndex("expense"));
			}
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Net income minus expense for one party strictly before cdt. The date column is selected but
	 * its value is not used.
	 */
	public double getTransactionByReceiavleParties(String cdt,String partyId){
		double result=0.00;

		try {
			mydb = managerDB.getDatabaseInit();
			// The unqualified column names rely on the joined tables not sharing those names.
			Cursor contacts = mydb
					.rawQuery(
							"SELECT "
									+Utilities.transaction_date+" as date,"
									+"sum("
									+ Utilities.transaction_income
									+ ") as income,"
									+"sum("
									+ Utilities.transaction_expense
									+ ") as expense"
									+" FROM "
									+Utilities.transaction_tbl+","
									+Utilities.parties_tbl
									+ " where "+Utilities.transaction_cid+"="+Utilities.parties_id+" and strftime('%Y-%m-%d',"
									+ Utilities.transaction_date
									+ ")<? and "+Utilities.parties_id+"=?", new String[]{cdt, partyId});
			while (contacts.moveToNext()) {
				// The value read here is discarded. It has no effect on the result.
				contacts.getString(contacts.getColumnIndex("date"));
				result = contacts.getDouble(contacts
						.getColumnIndex("income"));
				// Example: party income 1000 and expense 400 give 600.0.
				result-= contacts.getDouble(contacts
						.getColumnIndex("expense"));
			}
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Runs the same query and subtraction as getTransactionByReceiavleParties, so it returns
	 * income minus expense, not an expense-only figure.
	 */
	public double getTransactionByPayableParties(String cdt,String partyId){
		double result=0.00;

		try {
			mydb = managerDB.getDatabaseInit();
			Cursor contacts = mydb
					.rawQuery(
							"SELECT "
									+Utilities.transaction_date+" as date,"
									+"sum("
									+ Utilities.transaction_income
									+ ") as income,"
									+"sum("
									+ Utilities.transaction_expense
									+ ") as expense"
									+" FROM "
									+Utilities.transaction_tbl+","
									+Utilities.parties_tbl
									+ " where "+Utilities.transaction_cid+"="+Utilities.parties_id+" and strftime('%Y-%m-%d',"
									+ Utilities.transaction_date
									+ ")<? and "+Utilities.parties_id+"=?", new String[]{cdt, partyId});
			while (contacts.moveToNext()) {
				contacts.getString(contacts.getColumnIndex("date"));
				result = contacts.getDouble(contacts
						.getColumnIndex("income"));
				result-= contacts.getDouble(contacts
						.getColumnIndex("expense"));
			}
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Every joined entry of every company. The bean's id and cash type are not filled.
	 */
	public ArrayList<TransactionBeans> getTransactionRecords() {
		ArrayList<TransactionBeans> list = new ArrayList<TransactionBeans>();
		TransactionBeans transactionBeans;
		try {
			mydb = managerDB.getDatabaseInit();
			Cursor contacts = mydb
					.rawQuery(
							"SELECT * FROM " + Utilities.transaction_tbl
									+" as trtbl," + Utilities.parties_tbl

									+" as catbl where "
									+"trtbl."+Utilities.transaction_cid+"=catbl."+Utilities.parties_id

									+ "", null);
			while (contacts.moveToNext()) {
				transactionBeans = new TransactionBeans();
				String cid = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_cid));

				String partyName = contacts
						.getString(contacts
								.getColumnIndex(Utilities.parties_name));

				String date = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_date));
				String time = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_time));
				String description  = contacts
						.getString(contacts
								.getColumnIndex(Utilities.transaction_description));
				String income = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_income));
				String expense= contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_expense));
				String balance = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_balance));

				transactionBeans.setCid(cid);
				// The party name goes into the bean's type field here. The other list readers use
				// setName for the party name.
				transactionBeans.setType(partyName);

				transactionBeans.setDescription(description);
				transactionBeans.setDate(date);
				transactionBeans.setTime(time);
				transactionBeans.setIncome(income);
				transactionBeans.setExpense(expense);
				transactionBeans.setBalance(balance);


				list.add(transactionBeans);
			}
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Entries of active parties in one company whose name contains the given text. A date range
	 * applies only when neither date argument is its placeholder label.
	 */
	public ArrayList<TransactionBeans> getTransactionRecordsDateAllRecords(String companyId,String name,String fromDate,String toDate) {
		ArrayList<TransactionBeans> list = new ArrayList<TransactionBeans>();
		TransactionBeans transactionBeans;
		try {
			mydb = managerDB.getDatabaseInit();
			String qry="";
			String[] args;
			// The placeholder labels are compared without regard to case. If either date is still
			// its label, both bounds are ignored and every date is returned.
			if(!fromDate.equalsIgnoreCase("Select From Date") && !toDate.equalsIgnoreCase("Select To Date")) {
				qry="SELECT * FROM " +
						Utilities.transaction_tbl
						+" as trtbl," + Utilities.parties_tbl
						+" as catbl where "
						+"trtbl."+Utilities.transaction_cid+"=catbl."+Utilities.parties_id
						+" and "+Utilities.transaction_company_id+"=? and "+ Utilities.parties_active+"='true'"
						+" and "+Utilities.parties_name+" like ?"
						+ " and strftime('%Y-%m-%d',trtbl."+Utilities.transaction_date+") between ? and ?";
				// The name is wrapped in % for a substring match, so an empty name matches all
				// parties. SQLite LIKE ignores case for ASCII letters. Active is matched as the
				// text 'true'.
				args = new String[]{companyId, "%"+name+"%", fromDate, toDate};
			}
			else {
				qry="SELECT * FROM " + Utilities.transaction_tbl
						+" as trtbl," + Utilities.parties_tbl
						+" as catbl where "
						+"trtbl."+Utilities.transaction_cid+"=catbl."+Utilities.parties_id
						+" and "+Utilities.transaction_company_id+"=? and "+ Utilities.parties_active+"='true'"
						+" and  "+Utilities.parties_name + " like ?";
				args = new String[]{companyId, "%"+name+"%"};
			}
			// args always has exactly as many entries as the chosen query has ? marks: four with
			// dates, two without.
			Cursor contacts = mydb.rawQuery(qry, args);

			while (contacts.moveToNext()) {
				transactionBeans = new TransactionBeans();

				String id = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_id));

				String cid = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_cid));

				String partyName = contacts
						.getString(contacts
								.getColumnIndex(Utilities.parties_name));

				String date = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_date));
				String time = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_time));
				String description  = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_description));
				String income = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_income));
				String expense= contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_expense));
				String balance = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_balance));

				String type= contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_type));

				String cashType= contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_cashtype));

				transactionBeans.setId(id);
				transactionBeans.setCid(cid);
				transactionBeans.setName(partyName);

				transactionBeans.setDescription(description);
				transactionBeans.setDate(date);
				transactionBeans.setTime(time);
				transactionBeans.setIncome(income);
				transactionBeans.setExpense(expense);
				transactionBeans.setBalance(balance);
				transactionBeans.setType(type);
				transactionBeans.setCashType(cashType);

				list.add(transactionBeans);
			}
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Entries of one company whose stored date text equals adate exactly. The date is not
	 * normalised with strftime, so adate must use the stored format.
	 */
	public ArrayList<TransactionBeans> getTransactionRecordsDate(String companyId, String adate) {
		ArrayList<TransactionBeans> list = new ArrayList<TransactionBeans>();
		TransactionBeans transactionBeans;
		try {
			mydb = managerDB.getDatabaseInit();
			Cursor contacts = mydb.rawQuery(
					"SELECT * FROM " + Utilities.transaction_tbl
							+ " as trtbl," + Utilities.parties_tbl
							+ " as catbl where "
							+"trtbl."+Utilities.transaction_cid+"=catbl."+Utilities.parties_id
							+" and trtbl." + Utilities.transaction_date
							+ "=?"+" and "+Utilities.transaction_company_id+"=?",
					new String[]{adate, companyId});

			while (contacts.moveToNext()) {
				transactionBeans = new TransactionBeans();

				String id = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_id));

				String cid = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_cid));

				String partyName = contacts
						.getString(contacts
								.getColumnIndex(Utilities.parties_name));

				String description  = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_description));
				String income = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_income));
				String expense= contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_expense));
				String balance = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_balance));

				String type= contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_type));

				String date = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_date));
				String time = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_time));
				transactionBeans.setDate(date);
				transactionBeans.setTime(time);
				transactionBeans.setId(id);
				transactionBeans.setCid(cid);
				transactionBeans.setName(partyName);

				transactionBeans.setDescription(description);
				transactionBeans.setIncome(income);
				transactionBeans.setExpense(expense);
				transactionBeans.setBalance(balance);
				transactionBeans.setType(type);

				list.add(transactionBeans);
			}
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * One bean per active party, giving the net balance up to and including adate. The sign of the
	 * net decides whether the amount goes into the income or the expense column.
	 */
	public ArrayList<TransactionBeans> getTransactionRecordsDateAll(String companyId, String adate) {
		ArrayList<TransactionBeans> list = new ArrayList<TransactionBeans>();
		TransactionBeans transactionBeans;
		try {
			mydb = managerDB.getDatabaseInit();
			// The date is compared as raw stored text here, without strftime. opn, the cash type,
			// is a bare column in a grouped query, so SQLite takes it from one row of the group,
			// not necessarily the opening row.
			Cursor contacts = mydb.rawQuery(
					"SELECT  trtbl." + Utilities.transaction_cashtype
							+" as opn,"
							+"trtbl." + Utilities.transaction_cid
							+" as cid,"
							+"catbl." + Utilities.parties_name
							+" as pname,"
							+"catbl." + Utilities.parties_contact
							+" as pcontact,"
							+"sum(trtbl." + Utilities.transaction_income
							+" - trtbl."+Utilities.transaction_expense
							+") as total"
							+" FROM " + Utilities.transaction_tbl
							+" as trtbl," + Utilities.parties_tbl
							+ " as catbl where "
							+"trtbl."+Utilities.transaction_cid+"=catbl."+Utilities.parties_id
							+" and catbl."+Utilities.parties_active+"='true' and "
							+"trtbl." + Utilities.transaction_date
							+ "<=?  and trtbl."
							+Utilities.transaction_company_id+"=?" +
							" group by trtbl."+ Utilities.transaction_cid+"",
					new String[]{adate, companyId});

			while (contacts.moveToNext()) {
				transactionBeans = new TransactionBeans();

				String cid = contacts.getString(contacts
						.getColumnIndex("cid"));

				String partyName = contacts
						.getString(contacts
								.getColumnIndex("pname"));
                String contact= contacts
						.getString(contacts
								.getColumnIndex("pcontact"));

				String type= contacts.getString(contacts
						.getColumnIndex("opn"));
				double total = contacts
						.getDouble(contacts
								.getColumnIndex("total"));

				transactionBeans.setCid(cid);
				transactionBeans.setName(partyName);
				transactionBeans.setDescription(contact);
				transactionBeans.setCashType(type);
				// A positive net is shown as income. Zero or negative is shown as expense, using
				// its absolute value. Example: a net of -250.5 gives income "0.00" and expense
				// "250.50". A net of 0 gives "0.00" in both.
				if(total>0) {
                    transactionBeans.setIncome(new DecimalFormat("0.00").format(Math.abs(total)));
                    transactionBeans.setExpense("0.00");
                }
				else  {
                    transactionBeans.setIncome("0.00");
                    transactionBeans.setExpense(new DecimalFormat("0.00").format(Math.abs(total)));
                }
				list.add(transactionBeans);
			}
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same per-party balance as the two-argument overload, narrowed to party names containing
	 * cname.
	 */
	public ArrayList<TransactionBeans> getTransactionRecordsDateAll(String companyId, String adate,String cname) {
		ArrayList<TransactionBeans> list = new ArrayList<TransactionBeans>();
		TransactionBeans transactionBeans;
		try {
			mydb = managerDB.getDatabaseInit();
			// Bind order is date, company, then the %cname% pattern.
			Cursor contacts = mydb.rawQuery(
					"SELECT  trtbl." + Utilities.transaction_cashtype
							+" as opn,"
							+"trtbl." + Utilities.transaction_cid
							+" as cid,"
							+"catbl." + Utilities.parties_name
							+" as pname,"
							+"catbl." + Utilities.parties_contact
							+" as pcontact,"
							+"sum(trtbl." + Utilities.transaction_income
							+" - trtbl."+Utilities.transaction_expense
							+") as total"
							+" FROM " + Utilities.transaction_tbl
							+" as trtbl," + Utilities.parties_tbl
							+ " as catbl where "
							+"trtbl."+Utilities.transaction_cid+"=catbl."+Utilities.parties_id
							+" and catbl."+Utilities.parties_active+"='true' and "
							+"trtbl." + Utilities.transaction_date
							+ "<=?  and trtbl."
							+Utilities.transaction_company_id+"=?" +
							" and catbl."+Utilities.parties_name+" like ?"+
							" group by trtbl."+ Utilities.transaction_cid+"",
					new String[]{adate, companyId, "%"+cname+"%"});

			while (contacts.moveToNext()) {
				transactionBeans = new TransactionBeans();

				String cid = contacts.getString(contacts
						.getColumnIndex("cid"));

				String partyName = contacts
						.getString(contacts
								.getColumnIndex("pname"));
                String contact= contacts
						.getString(contacts
								.getColumnIndex("pcontact"));

				String type= contacts.getString(contacts
						.getColumnIndex("opn"));
				double total = contacts
						.getDouble(contacts
								.getColumnIndex("total"));

				transactionBeans.setCid(cid);
				transactionBeans.setName(partyName);
				transactionBeans.setDescription(contact);
				transactionBeans.setCashType(type);
				if(total>0) {
                    transactionBeans.setIncome(new DecimalFormat("0.00").format(Math.abs(total)));
                    transactionBeans.setExpense("0.00");
                }
				else  {
                    transactionBeans.setIncome("0.00");
                    transactionBeans.setExpense(new DecimalFormat("0.00").format(Math.abs(total)));
                }
				list.add(transactionBeans);
			}
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same as the three-argument overload, plus an id-based ORDER BY and a 1-based position on
	 * each bean.
	 */
	public ArrayList<TransactionBeans> getTransactionRecordsDateAll(String companyId, String adate,String cname,String order) {
		ArrayList<TransactionBeans> list = new ArrayList<TransactionBeans>();
		TransactionBeans transactionBeans;
		try {
			mydb = managerDB.getDatabaseInit();
			Cursor contacts=null;
			// These arguments serve all three query variants, which differ only in their ORDER BY
			// suffix.
			String[] args = new String[]{adate, companyId, "%"+cname+"%"};
			// The default order has no direction keyword, so SQLite sorts ascending. The group's
			// id used for sorting is a bare column inside a grouped query.
			String orderBy=" order by trtbl."+Utilities.transaction_id;
			String query = "SELECT  trtbl." + Utilities.transaction_cashtype
					+" as opn,"
					+"trtbl." + Utilities.transaction_cid
					+" as cid,"
					+"catbl." + Utilities.parties_name
					+" as pname,"
					+"catbl." + Utilities.parties_contact
					+" as pcontact,"
					+"sum(trtbl." + Utilities.transaction_income
					+" - trtbl."+Utilities.transaction_expense
					+") as total"
					+" FROM " + Utilities.transaction_tbl
					+" as trtbl," + Utilities.parties_tbl
					+ " as catbl where "
					+"trtbl."+Utilities.transaction_cid+"=catbl."+Utilities.parties_id
					+" and catbl."+Utilities.parties_active+"='true' and "
					+"trtbl." + Utilities.transaction_date
					+ "<=?  and trtbl."
					+Utilities.transaction_company_id+"=?" +
					" and catbl."+Utilities.parties_name+" like ?"+
					" group by trtbl."+ Utilities.transaction_cid+orderBy+"";

			// "idds" picks ascending order, and "idas" below picks descending. Any other value
			// keeps the default query built above.
			if(order.equalsIgnoreCase("idds")) {
				orderBy=" order by trtbl."+Utilities.transaction_id+" ASC";

				 query = "SELECT  trtbl." + Utilities.transaction_cashtype
						+ " as opn," + "trtbl." + Utilities.transaction_cid
						+ " as cid," + "catbl." + Utilities.parties_name
						+ " as pname," + "catbl." + Utilities.parties_contact
						+ " as pcontact," + "sum(trtbl."
						+ Utilities.transaction_income + " - trtbl."
						+ Utilities.transaction_expense + ") as total"
						+ " FROM " + Utilities.transaction_tbl + " as trtbl,"
						+ Utilities.parties_tbl + " as catbl where "
						+ "trtbl." + Utilities.transaction_cid + "=catbl."
						+ Utilities.parties_id + " and catbl."
						+ Utilities.parties_active + "='true' and "
						+ "trtbl." + Utilities.transaction_date + "<=?"
						+ " and trtbl."
						+ Utilities.transaction_company_id + "=?"
						+ " and catbl." + Utilities.parties_name
						+ " like ?" + " group by trtbl."
						+ Utilities.transaction_cid +orderBy;
			}
			else if(order.equalsIgnoreCase("idas")) {
				orderBy=" order by trtbl."+Utilities.transaction_id+" DESC";
				 query = "SELECT  trtbl." + Utilities.transaction_cashtype
						+ " as opn," + "trtbl." + Utilities.transaction_cid
						+ " as cid," + "catbl." + Utilities.parties_name
						+ " as pname," + "catbl." + Utilities.parties_contact
						+ " as pcontact," + "sum(trtbl."
						+ Utilities.transaction_income + " - trtbl."
						+ Utilities.transaction_expense + ") as total"
						+ " FROM " + Utilities.transaction_tbl + " as trtbl,"
						+ Utilities.parties_tbl + " as catbl where "
						+ "trtbl." + Utilities.transaction_cid + "=catbl."
						+ Utilities.parties_id + " and catbl."
						+ Utilities.parties_active + "='true' and "
						+ "trtbl." + Utilities.transaction_date + "<=?"
						+ " and trtbl."
						+ Utilities.transaction_company_id + "=?"
						+ " and catbl." + Utilities.parties_name
						+ " like ?" + " group by trtbl."
						+ Utilities.transaction_cid +orderBy;
			}

			contacts = mydb.rawQuery(query, args);

			// Numbering follows cursor order, so the first row is 1 whichever sort was chosen.
			int i=1;
			while (contacts.moveToNext()) {
				transactionBeans = new TransactionBeans();

				String cid = contacts.getString(contacts
						.getColumnIndex("cid"));

				String partyName = contacts
						.getString(contacts
								.getColumnIndex("pname"));
                String contact= contacts
						.getString(contacts
								.getColumnIndex("pcontact"));

				String type= contacts.getString(contacts
						.getColumnIndex("opn"));
				double total = contacts
						.getDouble(contacts
								.getColumnIndex("total"));

                transactionBeans.setPosition(i++);
				transactionBeans.setCid(cid);
				transactionBeans.setName(partyName);
				transactionBeans.setDescription(contact);
				transactionBeans.setCashType(type);
				if(total>0) {
                    transactionBeans.setIncome(new DecimalFormat("0.00").format(Math.abs(total)));
                    transactionBeans.setExpense("0.00");
                }
				else  {
                    transactionBeans.setIncome("0.00");
                    transactionBeans.setExpense(new DecimalFormat("0.00").format(Math.abs(total)));
                }
				list.add(transactionBeans);
			}
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Every entry of one company whose normalised date lies within cdtf to cdtt, both ends
	 * included. Each bean's balance is the side that matches its type.
	 */
	public ArrayList<TransactionBeans> getTransactionRecordsToDates(String companyId, String cdtf,
			String cdtt) {
		ArrayList<TransactionBeans> list = new ArrayList<TransactionBeans>();
		TransactionBeans transactionBeans;
		try {
			mydb = managerDB.getDatabaseInit();
			// BETWEEN includes both bounds. Both bounds must be in 'YYYY-MM-DD' form so the text
			// comparison orders correctly.
			String query = "SELECT * FROM "
					+ Utilities.transaction_tbl + " as trtbl,"
					+Utilities.parties_tbl+" as catbl where "
					+"trtbl."+Utilities.transaction_cid+"=catbl."+Utilities.parties_id
					+" and strftime('%Y-%m-%d',trtbl."
					+ Utilities.transaction_date
					+ ") between ? and ?"+" and "+Utilities.transaction_company_id+"=?";

			Cursor contacts = mydb.rawQuery(query, new String[]{cdtf, cdtt, companyId});

			while (contacts.moveToNext()) {
				transactionBeans = new TransactionBeans();

				String cid = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_cid));
				String partyName = contacts
						.getString(contacts
								.getColumnIndex(Utilities.parties_name));

				String date = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_date));
                String income = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_income));
                String expense= contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_expense));
				String type = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_type));
				String time = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_time));

				transactionBeans.setDate(date);
				transactionBeans.setTime(time);
				transactionBeans.setCid(cid);
				transactionBeans.setDescription(partyName);
				transactionBeans.setType(type);
				transactionBeans.setIncome(income);
				transactionBeans.setExpense(expense);
				// Type "dr" takes the income as balance, and "cr" takes the expense. Any other
				// type leaves the balance unset. A null type throws here, and the catch returns
				// the rows already added.
				if(type.equalsIgnoreCase("dr"))
				   transactionBeans.setBalance(income);
				else if(type.equalsIgnoreCase("cr"))
					 transactionBeans.setBalance(expense);

				list.add(transactionBeans);
			}
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Sums income and expense per type and per date for one company in the range, giving one bean
	 * per type and date pair.
	 */
	public ArrayList<TransactionBeans> getTransactionSummaryRecordsToDates(String companyId, String cdtf,
			String cdtt) {
		ArrayList<TransactionBeans> list = new ArrayList<TransactionBeans>();
		TransactionBeans transactionBeans;
		try {
			mydb = managerDB.getDatabaseInit();
			// cid, time and pName are bare columns under GROUP BY, so each comes from one row of
			// the group. The bean shows one party's id even when many parties share the type and
			// date.
			String query = "SELECT catbl."
					+ Utilities.parties_name +" as pName,"
					+"" + Utilities.transaction_cid + ","
					+ Utilities.transaction_date + ","
					+ Utilities.transaction_time + ","
					+"" + "sum(" + Utilities.transaction_income+") "
					+ "as income,"+"sum(" + Utilities.transaction_expense
					+ ") as expense,"
					+ Utilities.transaction_type
					+" FROM " + Utilities.transaction_tbl
					+ " as trtbl," + Utilities.parties_tbl
					+ " as catbl where "
					+"trtbl."+Utilities.transaction_cid+"=catbl."+Utilities.parties_id
					+" and "
					+"strftime('%Y-%m-%d',trtbl."
					+ Utilities.transaction_date
					+ ") between ? and ?"
					+" and trtbl."
					+Utilities.transaction_company_id+"=? "+"" +
					"group by trtbl."+Utilities.transaction_type+","
					+"trtbl." + Utilities.transaction_date;

			Cursor contacts = mydb.rawQuery(query, new String[]{cdtf, cdtt, companyId});

			while (contacts.moveToNext()) {
				transactionBeans = new TransactionBeans();

				String cid = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_cid));
				String date = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_date));
                String income = contacts.getString(contacts
						.getColumnIndex("income"));
                String expense= contacts.getString(contacts
						.getColumnIndex("expense"));
				String type= contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_type));

				transactionBeans.setCid(cid);
			    String time = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_time));

				transactionBeans.setDate(date);
				transactionBeans.setTime(time);
				transactionBeans.setType(type);
				// Chooses the balance in the same way as getTransactionRecordsToDates: the summed
				// income for "dr" and the summed expense for "cr".
				if(type.equalsIgnoreCase("dr"))
				   transactionBeans.setBalance(income);
				else if(type.equalsIgnoreCase("cr"))
				    transactionBeans.setBalance(expense);

				list.add(transactionBeans);
			}
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Daily totals per party for one company over an inclusive range, compared on raw stored date
	 * text.
	 */
	public ArrayList<TransactionBeans> getTransactionRecordsToDatesSummary(String companyId, String cdtf,
			 String cdtt) {
		ArrayList<TransactionBeans> list = new ArrayList<TransactionBeans>();
		TransactionBeans transactionBeans;
		try {
			mydb = managerDB.getDatabaseInit();
			// parties_name is listed twice. Both copies come from the same row, so either can be
			// read.
			String query = "SELECT "
					 + Utilities.transaction_cid + ","
					+Utilities.parties_name+"," +
					 Utilities.transaction_date + ","

					+Utilities.parties_name+","
					+"sum(" + Utilities.transaction_income+") "
					+ "as income,"
					+"sum(" + Utilities.transaction_expense
					+ ") as expense FROM "
					+Utilities.transaction_tbl
					+" as trtbl," + Utilities.parties_tbl
					+ " as catbl where "
					+"trtbl."+Utilities.transaction_cid+"=catbl."+Utilities.parties_id
					+" and "
					+"trtbl."+ Utilities.transaction_date
					+ " between ? and ?"+" and "
					+Utilities.transaction_company_id+"=? group by "
					+Utilities.transaction_date+","
					+Utilities.parties_id;

			Cursor contacts = mydb.rawQuery(query, new String[]{cdtf, cdtt, companyId});

			while (contacts.moveToNext()) {
				transactionBeans = new TransactionBeans();

				String cid = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_cid));

				String date = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_date));
                String income = contacts.getString(contacts
						.getColumnIndex("income"));
                String expense= contacts.getString(contacts
						.getColumnIndex("expense"));
				String partyName= contacts.getString(contacts
						.getColumnIndex(Utilities.parties_name));

				transactionBeans.setCid(cid);
			    transactionBeans.setDescription(partyName);

				transactionBeans.setDate(date);
                // Opening and balance are set to empty strings, so a caller must compute them
                // itself.
                transactionBeans.setOpening("");
                transactionBeans.setIncome(income);
                transactionBeans.setExpense(expense);
                transactionBeans.setBalance("");

				list.add(transactionBeans);
			}
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Every entry of one party and one company within the inclusive date range, ordered by
	 * normalised date, with a per-row net amount.
	 */
	public ArrayList<TransactionBeans> getTransactionRecordsToDatesCategoryDetail(String companyId, String cdtf,
								  String cdtt, String cid) {
		ArrayList<TransactionBeans> list = new ArrayList<TransactionBeans>();

		try {
			mydb = managerDB.getDatabaseInit();
			// Ordering by the strftime value keeps entries chronological even if stored date
			// strings vary in form. Ties on the same day have no defined order.
			String query = "SELECT * FROM "
					+ Utilities.transaction_tbl + " as trtbl,"
					+Utilities.parties_tbl+" as catbl where "
					+"trtbl."+Utilities.transaction_cid+"=catbl."+Utilities.parties_id
					+" and "
					+"strftime('%Y-%m-%d',trtbl."
					+ Utilities.transaction_date
					+ ") between ? and ? and "
					+Utilities.parties_id+"=? and "+Utilities.transaction_company_id+"=? order by strftime('%Y-%m-%d',trtbl."+ Utilities.transaction_date+")";

			Cursor contacts = mydb.rawQuery(query, new String[]{cdtf, cdtt, cid, companyId});

			while (contacts.moveToNext()) {
					String id = contacts.getString(contacts
							.getColumnIndex(Utilities.transaction_id));
					String cids = contacts.getString(contacts
							.getColumnIndex(Utilities.transaction_cid));
					String cashType= contacts.getString(contacts
							.getColumnIndex(Utilities.transaction_cashtype));
					String description= contacts.getString(contacts
							.getColumnIndex(Utilities.transaction_description));
					String date= contacts.getString(contacts
							.getColumnIndex(Utilities.transaction_date));
					String time= contacts.getString(contacts
							.getColumnIndex(Utilities.transaction_time));
					// getDouble then format gives income and expense two decimals. A non-numeric
					// stored text becomes "0.00".
					String income= dc.format(contacts.getDouble(contacts
							.getColumnIndex(Utilities.transaction_income)));
					String expense= dc.format(contacts.getDouble(contacts
							.getColumnIndex(Utilities.transaction_expense)));
					TransactionBeans row = getTransactionRecord(id,cids,cashType,description,date,time,income,expense);
					// The row's amount is its income less its expense, so a credit shows negative.
					row.setBalance(dc.format(contacts.getDouble(contacts.getColumnIndex(Utilities.transaction_income))
							- contacts.getDouble(contacts.getColumnIndex(Utilities.transaction_expense))));
				    list.add(row);
			}
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Every entry of one party in one company, ordered by date. The bean's balance is not set,
	 * unlike in getTransactionRecordsToDatesCategoryDetail.
	 */
	public ArrayList<TransactionBeans> getTransactionRecordsDetail(String companyId, String partyId) {
		ArrayList<TransactionBeans> list = new ArrayList<TransactionBeans>();

		try {
			mydb = managerDB.getDatabaseInit();
			String query = "SELECT * FROM "
					+ Utilities.transaction_tbl + " as trtbl,"
					+Utilities.parties_tbl+" as catbl where "
					+"trtbl."+Utilities.transaction_cid+"=catbl."+Utilities.parties_id
					+" and "	+Utilities.parties_id+"=? and "+Utilities.transaction_company_id+"=? order by strftime('%Y-%m-%d',trtbl."+ Utilities.transaction_date+")";

			Cursor contacts = mydb.rawQuery(query, new String[]{partyId, companyId});
			while (contacts.moveToNext()) {
				String id = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_id));
				String cid = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_cid));
				String cashType= contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_cashtype));
				String description= contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_description));
				String date= contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_date));
				String time= contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_time));
				String income= dc.format(contacts.getDouble(contacts
						.getColumnIndex(Utilities.transaction_income)));
				String expense= dc.format(contacts.getDouble(contacts
						.getColumnIndex(Utilities.transaction_expense)));

				list.add(getTransactionRecord(id,cid,cashType,description,date,time,income,expense));
			}
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Assembles a bean from already-read column values. Its balance is left unset for the caller
	 * to fill.
	 */
	public TransactionBeans getTransactionRecord(String id, String cid, String cashType, String description, String date, String time, String income, String expense
	){
		TransactionBeans beans = new TransactionBeans();

				beans.setId(id);
				beans.setCid(cid);
				beans.setCashType(cashType);
				beans.setDescription(description);
				beans.setDate(date);
				beans.setTime(time);
				// The name field receives the date, so callers that show getName get the date.
				beans.setName(date);

				beans.setIncome(income+"");
				beans.setExpense(expense+"");

		return beans;
	}
	/**
	 * Per-party sums of income and expense for one company over an inclusive range, using an
	 * explicit inner join.
	 */
	public ArrayList<TransactionBeans> getTransactionRecordsToDatesCompanyDetail(String companyId, String cdtf,
																		   String cdtt) {
		ArrayList<TransactionBeans> list = new ArrayList<TransactionBeans>();

		try {
			mydb = managerDB.getDatabaseInit();
			// The id is a bare column under GROUP BY, so it is one entry's id from that party's
			// group.
			String query = "SELECT "
					+Utilities.transaction_id+"," +
                    "" +Utilities.transaction_cid+"," +
					""+Utilities.parties_name+"," +
					"" +"sum("+ Utilities.transaction_income+") as income," +
					"sum("+ Utilities.transaction_expense+") as exp" +
					" FROM "
					+ Utilities.transaction_tbl + " as trtbl inner join "
					+Utilities.parties_tbl+" as catbl on catbl."+Utilities.parties_id+" = trtbl."+Utilities.transaction_cid+" " +
                    " where trtbl."+Utilities.transaction_company_id+"=?"+" and "
					+"strftime('%Y-%m-%d',trtbl."
					+ Utilities.transaction_date
					+ ") between ? and ? group by trtbl."+ Utilities.transaction_cid;

			Cursor contacts = mydb.rawQuery(query, new String[]{companyId, cdtf, cdtt});

			while (contacts.moveToNext()) {
				String id = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_id));
				String cid = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_cid));
				String name= contacts.getString(contacts
						.getColumnIndex(Utilities.parties_name));
				// Concatenating a double yields Java's default text, so 1500 becomes "1500.0", not
				// "1500.00".
				String income= contacts.getDouble(contacts
						.getColumnIndex("income"))+"";
				String expense= contacts.getDouble(contacts
						.getColumnIndex("exp"))+"";

				list.add(getTransactionBeans(id,cid,name,income,expense,"",""));
			}
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Puts the same name string into the description, date and name fields. dr and cr are stored
	 * as given, and the one caller here passes empty strings.
	 */
	public TransactionBeans getTransactionBeans(String id, String cid, String name, String income, String expense,String dr,String cr
	){
		TransactionBeans beans = new TransactionBeans();

		beans.setId(id);
		beans.setCid(cid);
		beans.setDescription(name);
		beans.setDate(name);
		beans.setName(name);

		beans.setIncome(income+"");
		beans.setExpense(expense+"");

		beans.setDr(dr+"");
		beans.setCr(cr+"");

		return beans;
	}

	/**
	 * One bean per entry of the party strictly before cdtt. Each has its own income minus expense,
	 * not a running total.
	 */
	public ArrayList<TransactionBeans> getTransactionRecordsToDatesCategoryOpeningAndClosing(String companyId, String cdtt,
																				 String categoryId) {
		ArrayList<TransactionBeans> list = new ArrayList<TransactionBeans>();
		TransactionBeans transactionBeans;
		try {
			mydb = managerDB.getDatabaseInit();
			String query = "SELECT * FROM "
					+ Utilities.transaction_tbl + " as trtbl,"
					+Utilities.parties_tbl+" as catbl where "
					+"trtbl."+Utilities.transaction_cid+"=catbl."+Utilities.parties_id
					+" and "
					+"strftime('%Y-%m-%d',trtbl."
					+ Utilities.transaction_date
					+ ")<? and "
					+Utilities.parties_id +"=? and "+Utilities.transaction_company_id+"=? ";

			Cursor contacts = mydb.rawQuery(query, new String[]{cdtt, categoryId, companyId});

			while (contacts.moveToNext()) {
				transactionBeans = new TransactionBeans();

				contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_cid));

				String description = contacts
						.getString(contacts
								.getColumnIndex(Utilities.transaction_description));

                double income = contacts.getDouble(contacts
						.getColumnIndex(Utilities.transaction_income));
                double expense= contacts.getDouble(contacts
						.getColumnIndex(Utilities.transaction_expense));

				String time = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_time));

				transactionBeans.setDescription(description);
				// Every bean carries cdtt as its date, not the entry's own date.
				transactionBeans.setDate(cdtt);
				transactionBeans.setTime(time);

				transactionBeans.setIncome(income+"");
				transactionBeans.setExpense(expense+"");
				// Example: a row with income 0 and expense 75.5 gives balance "-75.5", in Java's
				// default double text, not the 0.00 pattern.
				double result=income-expense;

				transactionBeans.setBalance(result+"");
				list.add(transactionBeans);
			}
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * For one party, sums the stored balance column per date within the inclusive range, compared
	 * on raw date text.
	 */
	public ArrayList<TransactionBeans> getTransactionRecordsToDatesCategorySummary(String companyId, String cdtf,
			 String cdtt, String cid) {
		ArrayList<TransactionBeans> list = new ArrayList<TransactionBeans>();
		TransactionBeans transactionBeans;
		try {
			mydb = managerDB.getDatabaseInit();
			// Sums transaction_balance, not income and expense, so the result follows whatever
			// InsertRecord and UpdateRecord stored as the amount.
			String query = "SELECT "
					+ Utilities.transaction_cid + ","
					+Utilities.parties_name+" ,"
					+ Utilities.transaction_date + ","
					+Utilities.parties_name+","
					+"sum("+ Utilities.transaction_balance+") "
					+ "as balance"
					+" "
					+"FROM "
					+Utilities.transaction_tbl+" as trtbl,"
					+Utilities.parties_tbl+" as catbl "
					+"where trtbl."+Utilities.transaction_cid+"=catbl."+Utilities.parties_id+" and trtbl."
					+ Utilities.transaction_date + " between ? and ? and "
					+"catbl."+Utilities.parties_id+"=? and "+Utilities.transaction_company_id+"=? "
					+"group by trtbl."+Utilities.transaction_date+","+"catbl."+Utilities.parties_id;

			Cursor contacts = mydb.rawQuery(query, new String[]{cdtf, cdtt, cid, companyId});

			while (contacts.moveToNext()) {
				transactionBeans = new TransactionBeans();

				String partyId = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_cid));
				String name= contacts.getString(contacts
						.getColumnIndex(Utilities.parties_name));
				String date = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_date));

				String balance = contacts.getString(contacts
						.getColumnIndex("balance"));

				transactionBeans.setCid(partyId);
                transactionBeans.setDescription(name);
			   transactionBeans.setDate(date);
			   transactionBeans.setBalance(balance);

				list.add(transactionBeans);
			}
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Net income minus expense per party for one company, up to and including cdt.
	 */
	public ArrayList<TransactionBeans> getTransactionRecordsToDatesCategorySummaryAll(String companyId, String cdt) {
		ArrayList<TransactionBeans> list = new ArrayList<TransactionBeans>();
		TransactionBeans transactionBeans;
		try {
			mydb = managerDB.getDatabaseInit();
			// Grouped only by party id, so the date column carries one row's date from each group.
			String query = "SELECT "
					+ Utilities.transaction_cid +","
					+ Utilities.parties_name +","
					+ Utilities.transaction_date + ","
					+ Utilities.parties_name+","
					+"sum(" +Utilities.transaction_income+") "
					+ "as income,"
					+"sum(" + Utilities.transaction_expense
					+ ") as expense "
					+"FROM "
					+Utilities.transaction_tbl+" as trtbl,"
					+Utilities.parties_tbl+" as catbl where trtbl."+Utilities.transaction_cid+"=catbl."+Utilities.parties_id+" "
					+"and strftime('%Y-%m-%d',trtbl."+Utilities.transaction_date+")<=? and "
					+Utilities.transaction_company_id+"=? group by "
					+"catbl."+Utilities.parties_id;


			Cursor contacts = mydb.rawQuery(query, new String[]{cdt, companyId});

			while (contacts.moveToNext()) {
				transactionBeans = new TransactionBeans();

				String cid = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_cid));
				String name = contacts.getString(contacts
						.getColumnIndex(Utilities.parties_name));

              double income = contacts.getDouble(contacts
						.getColumnIndex("income"));
                double expense = contacts.getDouble(contacts
						.getColumnIndex("expense"));

				double result=income-expense;

				// The party id goes into the date field, and the name into the description.
				transactionBeans.setDate(cid);
				transactionBeans.setDescription(name);
				transactionBeans.setBalance(result+"");

				list.add(transactionBeans);
			}
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Daily totals for one company within a given month and year, one bean per stored date value.
	 */
	public ArrayList<TransactionBeans> getTransactionRecordsMonth(String companyId, String month, String year) {
		ArrayList<TransactionBeans> list = new ArrayList<TransactionBeans>();
		TransactionBeans transactionBeans;
		try {
			mydb = managerDB.getDatabaseInit();
			// strftime('%m') returns a zero-padded month and '%Y' a four-digit year, so month must
			// be passed as "03", not "3", or nothing matches.
			String query = "SELECT "
					+Utilities.transaction_date+","
					+"sum("+Utilities.transaction_income+") as income,"
					+"sum("+Utilities.transaction_expense+") as expense"
					+" FROM "
					+Utilities.transaction_tbl+","+Utilities.parties_tbl+" where "+Utilities.transaction_cid+"="+Utilities.parties_id
					+" and "+
                    "strftime('%m',"+Utilities.transaction_date+")=? and strftime('%Y',"+Utilities.transaction_date+")=?"
                    +" and "+Utilities.transaction_company_id+"=? group by "+Utilities.transaction_date;
			Cursor contacts = mydb.rawQuery(query, new String[]{month, year, companyId});
			while (contacts.moveToNext()) {
				transactionBeans = new TransactionBeans();
				String date = contacts.getString(contacts
						.getColumnIndex(Utilities.transaction_date));
                double income  = contacts.getDouble(contacts
						.getColumnIndex("income"));
                double expense= contacts.getDouble(contacts
						.getColumnIndex("expense"));
                double balance = income-expense;
                transactionBeans.setDate(date);
                transactionBeans.setIncome(new DecimalFormat("0.00").format(income));
                transactionBeans.setExpense(new DecimalFormat("0.00").format(expense));
                transactionBeans.setBalance(new DecimalFormat("0.00").format(balance));

				list.add(transactionBeans);
			}
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * One combined total for the given month and year of a company. The rules for month and year
	 * follow getTransactionRecordsMonth.
	 */
	public TransactionBeans getTransactionRecordsYear(String companyId, String month, String year) {
		TransactionBeans transactionBeans = null;
		try {
			mydb = managerDB.getDatabaseInit();
			// It has no GROUP BY, so there is exactly one result row and the bean is non-null
			// unless the query throws. With no matches the sums are NULL.
			String query = "SELECT "
					+Utilities.transaction_date+","
					+"sum("+Utilities.transaction_income+") as income,"
					+"sum("+Utilities.transaction_expense+") as expense"
					+" FROM "
					+Utilities.transaction_tbl+","+Utilities.parties_tbl+" "
                    +"where "
                    +Utilities.transaction_cid+"="+Utilities.parties_id
					+" and "+"strftime('%m',"
                    +Utilities.transaction_date+")=? "
                    +"and "+"strftime('%Y',"
                    +Utilities.transaction_date+")=? and "
                    +Utilities.transaction_company_id+"=?";
			Cursor contacts = mydb.rawQuery(query, new String[]{month, year, companyId});
			while (contacts.moveToNext()) {
				transactionBeans = new TransactionBeans();
                double income  = contacts.getDouble(contacts
						.getColumnIndex("income"));
                double expense= contacts.getDouble(contacts
						.getColumnIndex("expense"));
                double balance = income-expense;

                transactionBeans.setIncome(new DecimalFormat("0.00").format(income));
                transactionBeans.setExpense(new DecimalFormat("0.00").format(expense));
                transactionBeans.setBalance(new DecimalFormat("0.00").format(balance));

			}
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return transactionBeans;
	}

	/**
	 * For one party in a given month and year, sums the stored balance column into the bean's
	 * balance.
	 */
	public TransactionBeans getTransactionRecordsYearCategory(String companyId, String month, String year,String categoryId) {
		TransactionBeans transactionBeans = null;
		try {
			mydb = managerDB.getDatabaseInit();
			// The balance sum is aliased "income". The expense sum is selected but never read.
			String query = "SELECT "
					+Utilities.transaction_date+","
					+"sum("+Utilities.transaction_balance+") as income,"
					+"sum("+Utilities.transaction_expense+") as expense"
					+" FROM "
					+Utilities.transaction_tbl+","+
                    Utilities.parties_tbl+" where "
                    +Utilities.transaction_cid+"="+Utilities.parties_id+" and "+"" +
                    "strftime('%m',"+Utilities.transaction_date+")=? and strftime('%Y',"+Utilities.transaction_date
					+")=? and "+Utilities.parties_id+"=? and "+Utilities.transaction_company_id+"=?";
			Cursor contacts = mydb.rawQuery(query, new String[]{month, year, categoryId, companyId});
			while (contacts.moveToNext()) {
				transactionBeans = new TransactionBeans();
				double income  = contacts.getDouble(contacts
						.getColumnIndex("income"));
                // Only the balance is set. Income and expense stay unset on this bean.
                transactionBeans.setBalance(new DecimalFormat("0.00").format(income));

			}
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return transactionBeans;
	}

}
