/*
 * Stores party records in a SQLite table and reads them back as PartiesBeans lists or single
 * beans, scoped per company through the company id column. The constructor creates the table and
 * then extends it. After that, callers insert, update, change the active flag, delete and query
 * rows. Each method fetches a database from DataBaseManager into the shared mydb field, runs one
 * statement and closes it on the success path, so no handle is kept between calls. Write failures
 * show a Toast, while read failures print a stack trace and return an empty or default result.
 */
package com.symedex.khata.db;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.symedex.khata.beans.PartiesBeans;
import com.symedex.khata.utility.Utilities;

import java.util.ArrayList;

public class PartiesDB {
    /**
     * Source of every database handle; each method asks it for a fresh one through getDatabaseInit
     * instead of keeping one open.
     */
    DataBaseManager managerDB = null;

    /**
     * Shared handle that each method reassigns at its start and closes at its end, so it is only
     * meaningful inside a single call.
     */
    private SQLiteDatabase mydb;

    /**
     * Used as the context for the Toast messages shown when a write fails.
     */
    Activity myActivity;

    /**
     * Order matters: the table is created first and only then do the three AlterNotebook calls run
     * against it, so they always see an existing table.
     */
    public PartiesDB(Activity myActivity) {
        managerDB = new DataBaseManager(myActivity);
        mydb = managerDB.getDatabaseInit();
        this.myActivity = myActivity;
        createTable();
        // The CREATE statement does not define the date or active columns that inserts and queries
        // rely on; these calls pass those names (and the company id) with type text for this
        // table, each alongside another of its columns.
        Utilities.AlterNotebook(mydb, myActivity,
                Utilities.parties_company_id, Utilities.parties_tbl, "text",
                Utilities.parties_id, false, "");
        Utilities.AlterNotebook(mydb, myActivity, Utilities.parties_date,
                Utilities.parties_tbl, "text", Utilities.parties_name, false, "");
        Utilities.AlterNotebook(mydb, myActivity, Utilities.parties_active,
                Utilities.parties_tbl, "text", Utilities.parties_type, false, "");
    }

    /**
     * IF NOT EXISTS means calling this on every construction leaves an existing table and its rows
     * untouched; on failure only a Toast is shown and no exception reaches the caller.
     */
    public void createTable() {
        try {
            mydb = managerDB.getDatabaseInit();
            // The id is an AUTOINCREMENT integer key; every other column, including debit and
            // credit, is declared text, so amounts are stored and read back as strings.
            String CREATE_TABLE = "CREATE TABLE IF  NOT EXISTS "
                    + Utilities.parties_tbl + " ("
                    + Utilities.parties_id + " integer primary key AUTOINCREMENT,"
                    + Utilities.parties_company_id + " text, "
                    + Utilities.parties_name + " text,"
                    + Utilities.parties_fname + " text,"
                    + Utilities.parties_contact + " text,"
                    + Utilities.parties_address + " text,"
                    + Utilities.parties_email + " text,"
                    + Utilities.parties_debit + " text,"
                    + Utilities.parties_credit + " text,"
                    + Utilities.parties_type + " text)";
            mydb.execSQL(CREATE_TABLE);
            mydb.close();
        } catch (Exception e) {
            Toast.makeText(myActivity, "Error in creating table",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns 1 on success and 0 after showing a Toast if the statement throws; the new row's id
     * is not returned, but getLastId can read it afterwards.
     */
    public int InsertRecord(String companyId, String name, String date, String fname,
                            String contact, String address, String email, String debit,
                            String credit, String type, String active) {
        try {
            mydb = managerDB.getDatabaseInit();

            // The eleven placeholders bind positionally, so the array below must follow this exact
            // column order: company id, name, date, fname, contact, address, email, debit, credit,
            // type, active.
            String INSERT_DATA = "INSERT INTO " + Utilities.parties_tbl + "("
                    + Utilities.parties_company_id + ","
                    + Utilities.parties_name + ","
                    + Utilities.parties_date + ","
                    + Utilities.parties_fname + ","
                    + Utilities.parties_contact + ","
                    + Utilities.parties_address + ","
                    + Utilities.parties_email + ","
                    + Utilities.parties_debit + ","
                    + Utilities.parties_credit + "," + Utilities.parties_type + ","
                    + Utilities.parties_active + ")VALUES(?,?,?,?,?,?,?,?,?,?,?)";
            mydb.execSQL(INSERT_DATA, new Object[]{companyId, name, date, fname, contact, address,
                    email, debit, credit, type, active});
            mydb.close();
            return 1;

        } catch (Exception e) {
            Toast.makeText(myActivity, "Error in inserting into table",
                    Toast.LENGTH_LONG).show();
            return 0;
        }
    }

    /**
     * Returns the largest id by sorting descending and taking one row; for ids 1, 2 and 5 it
     * returns 5, which with AUTOINCREMENT is the newest row still present. Returns 0 when the
     * table is empty or the query fails.
     */
    public int getLastId() {
        int id = 0;
        try {
            Cursor cursor = null;

            String SELECT_DATA = "";
            mydb = managerDB.getDatabaseInit();

            SELECT_DATA = "SELECT " + Utilities.parties_id + " as id from "
                    + Utilities.parties_tbl + " order by " + Utilities.parties_id
                    + " DESC limit 1";

            cursor = mydb.rawQuery(SELECT_DATA, null);
            // LIMIT 1 means this loop body runs at most once.
            while (cursor.moveToNext()) {

                id = cursor.getInt(cursor.getColumnIndex("id"));
            }
            cursor.close();
            mydb.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * A row is matched by both id and company id, and the company id column itself is never
     * rewritten; if no row matches, nothing changes and no error is raised.
     */
    public void UpdateRecord(String id, String companyId, String name, String date, String fname,
                             String contact, String address, String email, String debit,
                             String credit, String type, String active) {
        try {
            mydb = managerDB.getDatabaseInit();

            String UPDATE_DATA = "UPDATE "
                    + Utilities.parties_tbl + " set "
                    + Utilities.parties_name + "=?,"
                    + Utilities.parties_date + "=?,"
                    + Utilities.parties_fname + "=?,"
                    + Utilities.parties_contact + "=?,"
                    + Utilities.parties_address + "=?,"
                    + Utilities.parties_email + "=?,"
                    + Utilities.parties_debit + "=?,"
                    + Utilities.parties_credit + "=?,"
                    + Utilities.parties_type + "=?,"
                    + Utilities.parties_active + "=?"
                    + " where " + Utilities.parties_id + "=? and " + Utilities.parties_company_id + "=?";
            // The last two values fill the WHERE placeholders: id first, then companyId.
            mydb.execSQL(UPDATE_DATA, new Object[]{name, date, fname, contact, address, email,
                    debit, credit, type, active, id, companyId});
            mydb.close();
        } catch (Exception e) {
            Toast.makeText(myActivity, "Error in inserting into table",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets active to 'true' only where it is NULL; rows holding 'false', 'true' or an empty string
     * keep their value. For example, NULL becomes 'true', while '' stays '' and is still counted
     * by getPartiesAllEmptyActiveRecordSingle.
     */
    public void UpdateRecordActive() {
        try {
            mydb = managerDB.getDatabaseInit();
            String UPDATE_DATA = "UPDATE " + Utilities.parties_tbl + " set " + Utilities.parties_active + "=IFNULL(" + Utilities.parties_active + ",'true')";

            mydb.execSQL(UPDATE_DATA);
            mydb.close();
        } catch (Exception e) {
            Toast.makeText(myActivity, "Error in inserting into table",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Changes only the active flag of the row with this id, with no company check; passing 'false'
     * hides the row from the active list queries and makes it visible to
     * getPartiesRecordsDeActiveByName.
     */
    public void UpdateCustomer(String id, String active) {
        try {
            mydb = managerDB.getDatabaseInit();
            String UPDATE_DATA = "UPDATE " + Utilities.parties_tbl + " set " + Utilities.parties_active + "=? where " + Utilities.parties_id + "=?";
            mydb.execSQL(UPDATE_DATA, new Object[]{active, id});
            mydb.close();
        } catch (Exception e) {
            Toast.makeText(myActivity, "Error in inserting into table",
                    Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Deletes by id alone, across all companies; an unknown id deletes nothing and raises no
     * error.
     */
    public void DeleteRecord(String id) {
        try {
            mydb = managerDB.getDatabaseInit();
            String DELETE_DATA = "DELETE FROM " + Utilities.parties_tbl + " where " + Utilities.parties_id + "=?";
            mydb.execSQL(DELETE_DATA, new Object[]{id});
            mydb.close();
        } catch (Exception e) {
            Toast.makeText(myActivity, "Error in inserting into table",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Lists the company's rows whose active column equals 'true'; rows holding NULL or '' are left
     * out because neither compares equal. Returns an empty list, not null, when nothing matches or
     * the query fails, and the beans carry neither the active value nor the company id.
     */
    public ArrayList<PartiesBeans> getPartiesRecords(String companyId) {
        ArrayList<PartiesBeans> list = new ArrayList<PartiesBeans>();
        try {
            Cursor cursor = null;

            String SELECT_DATA = "";
            mydb = managerDB.getDatabaseInit();

            // Only companyId is bound as a parameter; the 'true' literal is part of the SQL text
            // itself.
            SELECT_DATA = "SELECT * FROM "
                    + Utilities.parties_tbl + " where " + Utilities.parties_company_id + "=? and " + Utilities.parties_active + "='" + "true" + "'";

            cursor = mydb.rawQuery(SELECT_DATA, new String[]{companyId});
            // Columns are looked up by name, so the read does not depend on the column order in
            // the table.
            while (cursor.moveToNext()) {
                PartiesBeans bean = new PartiesBeans();
                String id = cursor.getString(cursor.getColumnIndex(Utilities.parties_id));
                String name = cursor.getString(cursor.getColumnIndex(Utilities.parties_name));
                String fname = cursor.getString(cursor.getColumnIndex(Utilities.parties_fname));
                String contact = cursor.getString(cursor.getColumnIndex(Utilities.parties_contact));
                String address = cursor.getString(cursor.getColumnIndex(Utilities.parties_address));
                String email = cursor.getString(cursor.getColumnIndex(Utilities.parties_email));
                String debit = cursor.getString(cursor.getColumnIndex(Utilities.parties_debit));
                String credit = cursor.getString(cursor.getColumnIndex(Utilities.parties_credit));
                String type = cursor.getString(cursor.getColumnIndex(Utilities.parties_type));
                String date = cursor.getString(cursor.getColumnIndex(Utilities.parties_date));

                bean.setId(id);
                bean.setName(name);
                bean.setFname(fname);
                bean.setContact(contact);
                bean.setAddress(address);
                bean.setEmail(email);
                bean.setDebit(debit);
                bean.setCredit(credit);
                bean.setType(type);
                bean.setDate(date);
                list.add(bean);
            }

            cursor.close();
            mydb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same filter as the one-argument overload plus a substring match on name: "am" becomes "%am%"
     * and matches both "Ram" and "Amit", since SQLite LIKE ignores ASCII case by default. An empty
     * searchText gives "%%", which matches every non-null name.
     */
    public ArrayList<PartiesBeans> getPartiesRecords(String companyId, String searchText) {
        ArrayList<PartiesBeans> list = new ArrayList<PartiesBeans>();
        try {
            Cursor cursor = null;

            String SELECT_DATA = "";
            mydb = managerDB.getDatabaseInit();

            SELECT_DATA = "SELECT * FROM "
                    + Utilities.parties_tbl + " where " + Utilities.parties_company_id + "=? and " + Utilities.parties_active + "='" + "true" + "' and " + Utilities.parties_name + " like ?";
            cursor = mydb.rawQuery(SELECT_DATA, new String[]{companyId, "%" + searchText + "%"});
            while (cursor.moveToNext()) {
                PartiesBeans bean = new PartiesBeans();
                String id = cursor.getString(cursor.getColumnIndex(Utilities.parties_id));
                String name = cursor.getString(cursor.getColumnIndex(Utilities.parties_name));
                String fname = cursor.getString(cursor.getColumnIndex(Utilities.parties_fname));
                String contact = cursor.getString(cursor.getColumnIndex(Utilities.parties_contact));
                String address = cursor.getString(cursor.getColumnIndex(Utilities.parties_address));
                String email = cursor.getString(cursor.getColumnIndex(Utilities.parties_email));
                String debit = cursor.getString(cursor.getColumnIndex(Utilities.parties_debit));
                String credit = cursor.getString(cursor.getColumnIndex(Utilities.parties_credit));
                String type = cursor.getString(cursor.getColumnIndex(Utilities.parties_type));
                String date = cursor.getString(cursor.getColumnIndex(Utilities.parties_date));

                bean.setId(id);
                bean.setName(name);
                bean.setFname(fname);
                bean.setContact(contact);
                bean.setAddress(address);
                bean.setEmail(email);
                bean.setDebit(debit);
                bean.setCredit(credit);
                bean.setType(type);
                bean.setDate(date);
                list.add(bean);
            }

            cursor.close();
            mydb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Unlike the two-argument overload, the name match here is a prefix: "Ra" becomes "Ra%", which
     * matches "Ram" but not "Kiran". A sortOrder of "as" or "ds" in any case orders by name
     * ascending or descending; any other value leaves out ORDER BY, so rows come back in whatever
     * order SQLite returns them.
     */
    public ArrayList<PartiesBeans> getPartiesRecords(String companyId, String searchText, String sortOrder) {
        ArrayList<PartiesBeans> list = new ArrayList<PartiesBeans>();
        try {
            Cursor cursor = null;

            String SELECT_DATA = "";
            mydb = managerDB.getDatabaseInit();

            // Default query, kept when sortOrder is neither "as" nor "ds".
            SELECT_DATA = "SELECT * FROM "
                    + Utilities.parties_tbl + " where " + Utilities.parties_company_id + "=? and " + Utilities.parties_active + "='" + "true" + "' and " + Utilities.parties_name + " like ?";

            // equalsIgnoreCase is called on sortOrder, so a null sortOrder throws here; the catch
            // prints the trace and the method returns the empty list.
            if (sortOrder.equalsIgnoreCase("as")) {
                SELECT_DATA = "SELECT * FROM "
                        + Utilities.parties_tbl + " where " + Utilities.parties_company_id + "=? and " + Utilities.parties_active + "='" + "true" + "' and " + Utilities.parties_name + " like ? order by " + Utilities.parties_name + " ASC";
            } else if (sortOrder.equalsIgnoreCase("ds")) {
                SELECT_DATA = "SELECT * FROM "
                        + Utilities.parties_tbl + " where " + Utilities.parties_company_id + "=? and " + Utilities.parties_active + "='" + "true" + "' and " + Utilities.parties_name + " like ? order by " + Utilities.parties_name + " DESC";
            }

            cursor = mydb.rawQuery(SELECT_DATA, new String[]{companyId, searchText + "%"});
            while (cursor.moveToNext()) {
                PartiesBeans bean = new PartiesBeans();
                String id = cursor.getString(cursor.getColumnIndex(Utilities.parties_id));
                String name = cursor.getString(cursor.getColumnIndex(Utilities.parties_name));
                String fname = cursor.getString(cursor.getColumnIndex(Utilities.parties_fname));
                String contact = cursor.getString(cursor.getColumnIndex(Utilities.parties_contact));
                String address = cursor.getString(cursor.getColumnIndex(Utilities.parties_address));
                String email = cursor.getString(cursor.getColumnIndex(Utilities.parties_email));
                String debit = cursor.getString(cursor.getColumnIndex(Utilities.parties_debit));
                String credit = cursor.getString(cursor.getColumnIndex(Utilities.parties_credit));
                String type = cursor.getString(cursor.getColumnIndex(Utilities.parties_type));
                String date = cursor.getString(cursor.getColumnIndex(Utilities.parties_date));

                bean.setId(id);
                bean.setName(name);
                bean.setFname(fname);
                bean.setContact(contact);
                bean.setAddress(address);
                bean.setEmail(email);
                bean.setDebit(debit);
                bean.setCredit(credit);
                bean.setType(type);
                bean.setDate(date);
                list.add(bean);
            }

            cursor.close();
            mydb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the company's rows whose active value is exactly 'false' and whose name starts with
     * the given text, e.g. "Ra" becomes "Ra%"; these are the rows the active list queries leave
     * out.
     */
    public ArrayList<PartiesBeans> getPartiesRecordsDeActiveByName(String companyId, String name) {
        ArrayList<PartiesBeans> list = new ArrayList<PartiesBeans>();
        try {
            Cursor cursor = null;

            String SELECT_DATA = "";
            mydb = managerDB.getDatabaseInit();

            SELECT_DATA = "SELECT * FROM "
                    + Utilities.parties_tbl + " where " + Utilities.parties_company_id + "=? and " + Utilities.parties_name + " like ? and " + Utilities.parties_active + "='" + "false" + "'";

            cursor = mydb.rawQuery(SELECT_DATA, new String[]{companyId, name + "%"});
            while (cursor.moveToNext()) {
                PartiesBeans bean = new PartiesBeans();
                String id = cursor.getString(cursor.getColumnIndex(Utilities.parties_id));
                String pname = cursor.getString(cursor.getColumnIndex(Utilities.parties_name));
                String fname = cursor.getString(cursor.getColumnIndex(Utilities.parties_fname));
                String contact = cursor.getString(cursor.getColumnIndex(Utilities.parties_contact));
                String address = cursor.getString(cursor.getColumnIndex(Utilities.parties_address));
                String email = cursor.getString(cursor.getColumnIndex(Utilities.parties_email));
                String debit = cursor.getString(cursor.getColumnIndex(Utilities.parties_debit));
                String credit = cursor.getString(cursor.getColumnIndex(Utilities.parties_credit));
                String type = cursor.getString(cursor.getColumnIndex(Utilities.parties_type));
                String date = cursor.getString(cursor.getColumnIndex(Utilities.parties_date));

                bean.setId(id);
                bean.setName(pname);
                bean.setFname(fname);
                bean.setContact(contact);
                bean.setAddress(address);
                bean.setEmail(email);
                bean.setDebit(debit);
                bean.setCredit(credit);
                bean.setType(type);
                bean.setDate(date);
                list.add(bean);
            }

            cursor.close();
            mydb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns every row of the company whose date, normalised by strftime to year-month-day, is on
     * or before openingDate, regardless of the active flag; unlike the other list methods, it also
     * fills the bean's active value.
     */
    public ArrayList<PartiesBeans> getPartiesRecordsOpening(String companyId, String openingDate) {
        ArrayList<PartiesBeans> list = new ArrayList<PartiesBeans>();
        try {
            Cursor cursor = null;

            String SELECT_DATA = "";
            mydb = managerDB.getDatabaseInit();

            // The comparison is between text values, so it follows calendar order only when
            // openingDate is also in YYYY-MM-DD form; a stored date that strftime cannot parse
            // yields NULL, and that row is excluded.
            SELECT_DATA = "SELECT * FROM "
                    + Utilities.parties_tbl + " where "
                    + Utilities.parties_company_id + "=? and "
                    + "strftime('%Y-%m-%d'," + Utilities.parties_date + ")<=?";

            cursor = mydb.rawQuery(SELECT_DATA, new String[]{companyId, openingDate});
            while (cursor.moveToNext()) {
                PartiesBeans bean = new PartiesBeans();
                String id = cursor.getString(cursor.getColumnIndex(Utilities.parties_id));
                String name = cursor.getString(cursor.getColumnIndex(Utilities.parties_name));
                String fname = cursor.getString(cursor.getColumnIndex(Utilities.parties_fname));
                String contact = cursor.getString(cursor.getColumnIndex(Utilities.parties_contact));
                String address = cursor.getString(cursor.getColumnIndex(Utilities.parties_address));
                String email = cursor.getString(cursor.getColumnIndex(Utilities.parties_email));
                String debit = cursor.getString(cursor.getColumnIndex(Utilities.parties_debit));
                String credit = cursor.getString(cursor.getColumnIndex(Utilities.parties_credit));
                String type = cursor.getString(cursor.getColumnIndex(Utilities.parties_type));
                String date = cursor.getString(cursor.getColumnIndex(Utilities.parties_date));
                String active = cursor.getString(cursor.getColumnIndex(Utilities.parties_active));

                bean.setId(id);
                bean.setName(name);
                bean.setFname(fname);
                bean.setContact(contact);
                bean.setAddress(address);
                bean.setEmail(email);
                bean.setDebit(debit);
                bean.setCredit(credit);
                bean.setType(type);
                bean.setDate(date);
                bean.setActive(active);
                list.add(bean);

            }

            cursor.close();
            mydb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Counts rows across all companies whose active column is an empty string; NULL values are not
     * counted, since NULL = '' is not true. Returns 0 when there are none or the query fails.
     */
    public int getPartiesAllEmptyActiveRecordSingle() {
        int count = 0;
        try {
            Cursor cursor = null;

            String SELECT_DATA = "";
            mydb = managerDB.getDatabaseInit();

            SELECT_DATA = "SELECT count(" + Utilities.parties_id + ") as count FROM "
                    + Utilities.parties_tbl + " where " + Utilities.parties_active + "=''";

            cursor = mydb.rawQuery(SELECT_DATA, null);
            // A COUNT query always yields exactly one row, so a single moveToNext is enough.
            if (cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex("count"));

            }

            cursor.close();
            mydb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Returns the row with this id, or null when no row matches or the query fails. The bean's id
     * is the argument passed in rather than the value read back, and unlike the list methods it
     * includes the company id but not the active flag.
     */
    public PartiesBeans getPartiesRecordSingle(String id) {
        PartiesBeans bean = null;
        try {
            Cursor cursor = null;

            String SELECT_DATA = "";
            mydb = managerDB.getDatabaseInit();

            SELECT_DATA = "SELECT * FROM "
                    + Utilities.parties_tbl + " where " + Utilities.parties_id + "=?";

            cursor = mydb.rawQuery(SELECT_DATA, new String[]{id});
            if (cursor.moveToNext()) {
                bean = new PartiesBeans();
                String name = cursor.getString(cursor.getColumnIndex(Utilities.parties_name));
                String fname = cursor.getString(cursor.getColumnIndex(Utilities.parties_fname));
                String contact = cursor.getString(cursor.getColumnIndex(Utilities.parties_contact));
                String address = cursor.getString(cursor.getColumnIndex(Utilities.parties_address));
                String email = cursor.getString(cursor.getColumnIndex(Utilities.parties_email));
                String debit = cursor.getString(cursor.getColumnIndex(Utilities.parties_debit));
                String credit = cursor.getString(cursor.getColumnIndex(Utilities.parties_credit));
                String type = cursor.getString(cursor.getColumnIndex(Utilities.parties_type));
                String companyId = cursor.getString(cursor.getColumnIndex(Utilities.parties_company_id));
                String date = cursor.getString(cursor.getColumnIndex(Utilities.parties_date));

                bean.setId(id);
                bean.setName(name);
                bean.setFname(fname);
                bean.setContact(contact);
                bean.setAddress(address);
                bean.setEmail(email);
                bean.setDebit(debit);
                bean.setCredit(credit);
                bean.setType(type);
                bean.setCompanyId(companyId);
                bean.setDate(date);


            }

            mydb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * True if any row of this company has exactly this name, and false otherwise or on failure;
     * the comparison uses = rather than LIKE, so under SQLite's default collation it is
     * case-sensitive and "ram" does not match "Ram".
     */
    public boolean isPartiesExist(String companyId, String partiesName) {
        try {
            Cursor cursor = null;
            mydb = managerDB.getDatabaseInit();


            String SELECT_DATA = "SELECT * FROM "
                    + Utilities.parties_tbl + " where " + Utilities.parties_name + "=? and " + Utilities.parties_company_id + "=?";

            cursor = mydb.rawQuery(SELECT_DATA, new String[]{partiesName, companyId});
            // Both the early return and the fall-through path close the cursor and the database
            // before leaving.
            if (cursor.moveToNext()) {
                cursor.close();
                mydb.close();
                return true;
            }

            cursor.close();
            mydb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same check, but the row with the given id is excluded, so a party that keeps its own name
     * while being edited is not reported as a duplicate; another row with that name still returns
     * true.
     */
    public boolean isPartiesExist(String id, String companyId, String name) {
        try {
            Cursor cursor = null;
            mydb = managerDB.getDatabaseInit();


            // The id argument is bound as a string, but the column's integer affinity is applied
            // in the comparison, so "5" matches id 5.
            String SELECT_DATA = "SELECT * FROM "
                    + Utilities.parties_tbl + " where " + Utilities.parties_id + "!=? and " + Utilities.parties_name + "=? and " + Utilities.parties_company_id + "=?";

            cursor = mydb.rawQuery(SELECT_DATA, new String[]{id, name, companyId});
            if (cursor.moveToNext()) {
                cursor.close();
                mydb.close();
                return true;
            }

            cursor.close();
            mydb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
