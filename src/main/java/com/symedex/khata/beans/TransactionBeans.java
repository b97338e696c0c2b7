/*
 * Plain holder with no logic; each field is null, or zero for position, until set, and one bean
 * type serves entries, lists and reports alike.
 */
package com.symedex.khata.beans;

/**
 * Holds one ledger entry, or one row of a list or report built from entries. Amounts stay as
 * text; their readers parse income, expense and dr as numbers.
 */
public class TransactionBeans {
	/**
	 * The entry's id as text; the daily list passes it to ShowRecordOFBudgetForUpdate to load the
	 * entry for editing.
	 */
	private String id;
	private String cid;
	private String name;
	private String description;
	private String date;
	/**
	 * Date and time are separate fields; the daily list joins them with one space for display.
	 */
	private String time;
	private String balance;
	/**
	 * An "op" value, in any letter case, marks an opening balance and hides the entry's edit
	 * button in the daily list.
	 */
	private String cashType;
	/**
	 * Income shows in the debit column and expense in the credit column; the change log fills them
	 * from its debit and credit columns.
	 */
	private String income;
	private String expense;
	private String type;
	private String dr;
	private String cr;
	private String tp;
	private String opening;
	private String ads;
	private String month;
	/**
	 * The date of a logged change, as yyyy-MM-dd, when read from the change log; date then holds
	 * the entry's own date.
	 */
	private String mDate;
	/**
	 * An int, not text, defaulting to 0 until set.
	 */
	private int position;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getCashType() {
		return cashType;
	}
	public void setCashType(String cashType) {
		this.cashType = cashType;
	}
	public String getIncome() {
		return income;
	}
	public void setIncome(String income) {
		this.income = income;
	}
	public String getExpense() {
		return expense;
	}
	public void setExpense(String expense) {
		this.expense = expense;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDr() {
		return dr;
	}
	public void setDr(String dr) {
		this.dr = dr;
	}
	public String getCr() {
		return cr;
	}
	public void setCr(String cr) {
		this.cr = cr;
	}
	public String getTp() {
		return tp;
	}
	public void setTp(String tp) {
		this.tp = tp;
	}
	public void setOpening(String opening) {
		this.opening = opening;
	}
	public String getAds() {
		return ads;
	}
	public void setAds(String ads) {
		this.ads = ads;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getmDate() {
		return mDate;
	}
	public void setmDate(String mDate) {
		this.mDate = mDate;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
}
