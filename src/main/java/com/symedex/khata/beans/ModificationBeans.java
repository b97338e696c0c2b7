/*
 * Carries one record of thirteen string fields between callers, with a getter and setter per field
 * that store and return the value unchanged. No field is validated, parsed or defaulted, so every
 * getter on a new instance returns null until its setter is called, and callers decide what text
 * each field holds.
 */
package com.symedex.khata.beans;

public class ModificationBeans {

    /**
     * Ids are text rather than numbers, so a value read from a column or a view is stored as is
     * and compared as a string, where "10" and "010" differ.
     */
    private String modification_id;
    private String modification_modi_tr_id;
    /**
     * The date and time fields are plain strings with no format rule here. Any ordering or
     * arithmetic on them needs the caller to parse them first, and text order only matches date
     * order when every value uses the same fixed-width layout.
     */
    private String modification_modi_date;
    private String modification_modi_tr_date;
    private String modification_date;
    private String modification_time;
    /**
     * Both linked ids are held as strings, so nothing here checks that they name an existing row
     * elsewhere.
     */
    private String modification_customer_id;
    private String modification_companyname_id;
    private String modification_description;
    /**
     * Amounts are strings too, so summing or comparing them means parsing first, and a blank or
     * null value fails a numeric parse such as Double.parseDouble.
     */
    private String modification_last_amount;
    private String modification_last_payment_type;
    private String modification_debit;
    private String modification_credit;


    public String getModification_id() {
        return modification_id;
    }

    public void setModification_id(String modification_id) {
        this.modification_id = modification_id;
    }

    public String getModification_modi_tr_id() {
        return modification_modi_tr_id;
    }

    public void setModification_modi_tr_id(String modification_modi_tr_id) {
        this.modification_modi_tr_id = modification_modi_tr_id;
    }

    public String getModification_modi_date() {
        return modification_modi_date;
    }

    public void setModification_modi_date(String modification_modi_date) {
        this.modification_modi_date = modification_modi_date;
    }

    public String getModification_modi_tr_date() {
        return modification_modi_tr_date;
    }

    public void setModification_modi_tr_date(String modification_modi_tr_date) {
        this.modification_modi_tr_date = modification_modi_tr_date;
    }

    public String getModification_date() {
        return modification_date;
    }

    public void setModification_date(String modification_date) {
        this.modification_date = modification_date;
    }

    public String getModification_time() {
        return modification_time;
    }

    public void setModification_time(String modification_time) {
        this.modification_time = modification_time;
    }

    public String getModification_customer_id() {
        return modification_customer_id;
    }

    public void setModification_customer_id(String modification_customer_id) {
        this.modification_customer_id = modification_customer_id;
    }

    public String getModification_companyname_id() {
        return modification_companyname_id;
    }

    public void setModification_companyname_id(String modification_companyname_id) {
        this.modification_companyname_id = modification_companyname_id;
    }

    public String getModification_description() {
        return modification_description;
    }

    public void setModification_description(String modification_description) {
        this.modification_description = modification_description;
    }

    public String getModification_last_amount() {
        return modification_last_amount;
    }

    public void setModification_last_amount(String modification_last_amount) {
        this.modification_last_amount = modification_last_amount;
    }

    public String getModification_last_payment_type() {
        return modification_last_payment_type;
    }

    public void setModification_last_payment_type(String modification_last_payment_type) {
        this.modification_last_payment_type = modification_last_payment_type;
    }

    public String getModification_debit() {
        return modification_debit;
    }

    public void setModification_debit(String modification_debit) {
        this.modification_debit = modification_debit;
    }

    public String getModification_credit() {
        return modification_credit;
    }

    public void setModification_credit(String modification_credit) {
        this.modification_credit = modification_credit;
    }
}
