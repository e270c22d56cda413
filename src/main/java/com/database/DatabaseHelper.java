/*
 * Creates, upgrades and reads an SQLite database of user profiles, vehicles, collisions, driver
 * licences, payments and dealer configuration, through the SQLiteOpenHelper lifecycle. The
 * constructor opens the database and keeps it in the static field database, which the static table
 * methods use, so a DatabaseHelper must be built before any of them is called. onCreate builds
 * every table, while onUpgrade re-runs only the steps that add missing tables and missing
 * user-table columns, so a version change drops nothing. Instance methods work on the
 * SQLiteDatabase the caller passes in, and the nested classes supply the table and column names.
 */
package com.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.util.Base64;
import android.util.Log;

import com.galtavia.DealershipApplication;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The lint suppression covers the fixed /data/data directory in DB_PATH, which lint flags when a
 * path is written out instead of being obtained from a Context.
 */
@SuppressLint("SdCardPath")
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Holds the same text as DealerTable.TABLE_NAME, so either constant names the dealer table
     * that onCreate builds.
     */
    public static final String DB_DEALER_INFO = "dealer_info";

    private static final String TAG = "Database Helper::";

    /**
     * checkDataBase joins this with dbName to find the database file. It is a fixed directory and
     * is not looked up from the Context the constructor receives.
     */
    private static String DB_PATH = "/data/data/com.pulse/databases/";

    /**
     * Passed to SQLiteOpenHelper. When an installed file has a lower version, opening it runs
     * onUpgrade, so raising this number is what makes existing installs pick up new tables and new
     * user-table columns.
     */
    private static final int DB_VERSION = 38;

    /**
     * The database file name, taken from the application in the constructor. checkDataBase uses it
     * to test whether the file exists.
     */
    String dbName = null;

    /**
     * Static cache for getDatabaseObject, shared by every instance. getDatabaseObject fills it on
     * first use and returns it unchanged after that.
     */
    public static SQLiteDatabase databaseObject = null;
    /**
     * Within this class only onUpgrade assigns it, setting it to true. Methods that declare an int
     * local named status shadow this field, so their status lines never touch it.
     */
    public static boolean status = false;

    /**
     * The handle used by the static table methods. The constructor assigns it on every
     * construction and createDataBase may reassign it, so those methods work on the database of
     * the helper that set it last.
     */
    private static SQLiteDatabase database;


    /**
     * The Context must be the DealershipApplication instance itself, because it is cast twice.
     * Passing an Activity or any other Context throws ClassCastException before any database is
     * opened.
     */
    public DatabaseHelper(Context context) {
        super(context, ((DealershipApplication) context).getAPPDatabaseName(), null, DB_VERSION);
        dbName = ((DealershipApplication) context)
                .getAPPDatabaseName();
        Log.i("dbName", "dd" + dbName);
        // Opening the database here makes SQLiteOpenHelper create or upgrade the file at once, so
        // onCreate or onUpgrade has run before any caller queries. If opening fails, the exception
        // is only printed and the static database keeps its previous value, which is null if no
        // helper has opened it yet.
        try {
            database = this.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the database only when no file exists at DB_PATH plus dbName. That open makes
     * SQLiteOpenHelper create the file and run onCreate. When the file is already present, the
     * method does nothing.
     */
    public void createDataBase() throws IOException {
        boolean dbExist = checkDataBase();

        if (!dbExist) {
            this.database = this.getReadableDatabase();

        }
    }

    /**
     * Checks only that a file exists at that path. A file that is not a valid database still
     * counts as present.
     */
    private boolean checkDataBase() {
        File dbFile = new File(DB_PATH + dbName);


        return dbFile.exists();
    }


    /**
     * Runs when SQLiteOpenHelper creates a new file. Five tables share one user-profile column
     * list: four are named by fixed DealershipApplication constants and the fifth by
     * getAPIDatabaseName(). Every statement uses IF NOT EXISTS, so if getAPIDatabaseName() returns
     * one of the four fixed names, the fifth statement simply does nothing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column types follow SQLite affinity rules. LONG gets NUMERIC affinity and TINYINT gets
        // INTEGER. VARCHAR(10) and VARCHAR(50) get TEXT affinity with no length limit enforced, so
        // a 60-character policy number is stored whole. pnflag becomes 0 when an insert leaves it
        // out.
        db.execSQL("CREATE TABLE if not exists " + DealershipApplication.API_DB_NAME_FORD + " ("
                + UserTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + UserTable.uid + " LONG," + UserTable.fname + " TEXT,"
                + UserTable.lname + " TEXT," + UserTable.phone + " TEXT,"
                + UserTable.email + " TEXT," + UserTable.pnflag + " TINYINT DEFAULT 0,"
                + UserTable.refName + " TEXT," + UserTable.address + " TEXT,"
                + UserTable.zipcode + " TEXT," + UserTable.username + " TEXT,"
                + UserTable.password + " TEXT," + UserTable.fb_user + " TEXT,"
                + UserTable.fb_pass + " TEXT," + UserTable.t_user + " TEXT,"
                + UserTable.t_pass + " TEXT," + UserTable.app_version
                + " VARCHAR(10)," + UserTable.delear_info_version
                + " VARCHAR(10)," + UserTable.insurance_vendor
                + " VARCHAR(50)," + UserTable.insurance_policy_no
                + " VARCHAR(50)," + UserTable.insurance_agent_name
                + " VARCHAR(50)," + UserTable.insurance_agent_no
                + " VARCHAR(50)," + UserTable.insurance_agent_email
                + " VARCHAR(50)," + UserTable.driver_license
                + " VARCHAR(50)," + UserTable.driver_license_exp
                + " VARCHAR(50)," + UserTable.profile_plate_1
                + " VARCHAR(50)," + UserTable.profile_plate_Exp1
                + " VARCHAR(50)," + UserTable.profile_plate_2
                + " VARCHAR(50)," + UserTable.profile_plate_Exp2
                + " VARCHAR(50)," + UserTable.profile_plate_Exp3
                + " VARCHAR(50)," + UserTable.profile_plate_3
                + " VARCHAR(50))");

        // Same column list as the statement above. A column change must be repeated in all five
        // user-table statements, and alterUSERTable adds missing columns only to
        // UserTable.TABLE_NAME.
        db.execSQL("CREATE TABLE if not exists " + DealershipApplication.API_DB_NAME_HYUNDAI
                + " (" + UserTable._ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + UserTable.uid
                + " LONG," + UserTable.fname + " TEXT,"
                + UserTable.lname + " TEXT," + UserTable.phone + " TEXT,"
                + UserTable.email + " TEXT," + UserTable.pnflag + " TINYINT DEFAULT 0,"
                + UserTable.refName + " TEXT," + UserTable.address + " TEXT,"
                + UserTable.zipcode + " TEXT," + UserTable.username + " TEXT,"
                + UserTable.password + " TEXT," + UserTable.fb_user + " TEXT,"
                + UserTable.fb_pass + " TEXT," + UserTable.t_user + " TEXT,"
                + UserTable.t_pass + " TEXT," + UserTable.app_version
                + " VARCHAR(10)," + UserTable.delear_info_version
                + " VARCHAR(10)," + UserTable.insurance_vendor
                + " VARCHAR(50)," + UserTable.insurance_policy_no
                + " VARCHAR(50)," + UserTable.insurance_agent_name
                + " VARCHAR(50)," + UserTable.insurance_agent_no
                + " VARCHAR(50)," + UserTable.insurance_agent_email
                + " VARCHAR(50)," + UserTable.driver_license
                + " VARCHAR(50)," + UserTable.driver_license_exp
                + " VARCHAR(50)," + UserTable.profile_plate_1
                + " VARCHAR(50)," + UserTable.profile_plate_Exp1
                + " VARCHAR(50)," + UserTable.profile_plate_2
                + " VARCHAR(50)," + UserTable.profile_plate_Exp2
                + " VARCHAR(50)," + UserTable.profile_plate_Exp3
                + " VARCHAR(50)," + UserTable.profile_plate_3
                + " VARCHAR(50))");

        // Third copy of the user column list. This class refers to the fixed names only in
        // onCreate; every other method reaches the user table through getAPIDatabaseName() or
        // UserTable.TABLE_NAME.
        db.execSQL("CREATE TABLE if not exists " + DealershipApplication.API_DB_NAME_MITSUBHISHI + " ("
                + UserTable._ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + UserTable.uid
                + " LONG," + UserTable.fname + " TEXT,"
                + UserTable.lname + " TEXT," + UserTable.phone + " TEXT,"
                + UserTable.email + " TEXT," + UserTable.pnflag + " TINYINT DEFAULT 0,"
                + UserTable.refName + " TEXT," + UserTable.address + " TEXT,"
                + UserTable.zipcode + " TEXT," + UserTable.username + " TEXT,"
                + UserTable.password + " TEXT," + UserTable.fb_user + " TEXT,"
                + UserTable.fb_pass + " TEXT," + UserTable.t_user + " TEXT,"
                + UserTable.t_pass + " TEXT," + UserTable.app_version
                + " VARCHAR(10)," + UserTable.delear_info_version
                + " VARCHAR(10)," + UserTable.insurance_vendor
                + " VARCHAR(50)," + UserTable.insurance_policy_no
                + " VARCHAR(50)," + UserTable.insurance_agent_name
                + " VARCHAR(50)," + UserTable.insurance_agent_no
                + " VARCHAR(50)," + UserTable.insurance_agent_email
                + " VARCHAR(50)," + UserTable.driver_license
                + " VARCHAR(50)," + UserTable.driver_license_exp
                + " VARCHAR(50)," + UserTable.profile_plate_1
                + " VARCHAR(50)," + UserTable.profile_plate_Exp1
                + " VARCHAR(50)," + UserTable.profile_plate_2
                + " VARCHAR(50)," + UserTable.profile_plate_Exp2
                + " VARCHAR(50)," + UserTable.profile_plate_Exp3
                + " VARCHAR(50)," + UserTable.profile_plate_3
                + " VARCHAR(50))");

        // Fourth copy of the same column list. Keep it in step with the other four when a column
        // is added.
        db.execSQL("CREATE TABLE if not exists " + DealershipApplication.API_DB_NAME_NISSAN + " ("
                + UserTable._ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + UserTable.uid
                + " LONG," + UserTable.fname + " TEXT,"
                + UserTable.lname + " TEXT," + UserTable.phone + " TEXT,"
                + UserTable.email + " TEXT," + UserTable.pnflag + " TINYINT DEFAULT 0,"
                + UserTable.refName + " TEXT," + UserTable.address + " TEXT,"
                + UserTable.zipcode + " TEXT," + UserTable.username + " TEXT,"
                + UserTable.password + " TEXT," + UserTable.fb_user + " TEXT,"
                + UserTable.fb_pass + " TEXT," + UserTable.t_user + " TEXT,"
                + UserTable.t_pass + " TEXT," + UserTable.app_version
                + " VARCHAR(10)," + UserTable.delear_info_version
                + " VARCHAR(10)," + UserTable.insurance_vendor
                + " VARCHAR(50)," + UserTable.insurance_policy_no
                + " VARCHAR(50)," + UserTable.insurance_agent_name
                + " VARCHAR(50)," + UserTable.insurance_agent_no
                + " VARCHAR(50)," + UserTable.insurance_agent_email
                + " VARCHAR(50)," + UserTable.driver_license
                + " VARCHAR(50)," + UserTable.driver_license_exp
                + " VARCHAR(50)," + UserTable.profile_plate_1
                + " VARCHAR(50)," + UserTable.profile_plate_Exp1
                + " VARCHAR(50)," + UserTable.profile_plate_2
                + " VARCHAR(50)," + UserTable.profile_plate_Exp2
                + " VARCHAR(50)," + UserTable.profile_plate_Exp3
                + " VARCHAR(50)," + UserTable.profile_plate_3
                + " VARCHAR(50))");


        // The user table that the rest of this class reads and writes. Methods name it either with
        // getAPIDatabaseName() or with UserTable.TABLE_NAME. These hold the same text as long as
        // getAPIDatabaseName() still returns the value it had when UserTable was first loaded.
        db.execSQL("CREATE TABLE if not exists " + DealershipApplication.getAPIDatabaseName() + " ("
                + UserTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + UserTable.uid + " LONG," + UserTable.fname + " TEXT,"
                + UserTable.lname + " TEXT," + UserTable.phone + " TEXT,"
                + UserTable.email + " TEXT," + UserTable.pnflag + " TINYINT DEFAULT 0,"
                + UserTable.refName + " TEXT," + UserTable.address + " TEXT,"
                + UserTable.zipcode + " TEXT," + UserTable.username + " TEXT,"
                + UserTable.password + " TEXT," + UserTable.fb_user + " TEXT,"
                + UserTable.fb_pass + " TEXT," + UserTable.t_user + " TEXT,"
                + UserTable.t_pass + " TEXT," + UserTable.app_version
                + " VARCHAR(10)," + UserTable.delear_info_version
                + " VARCHAR(10)," + UserTable.insurance_vendor
                + " VARCHAR(50)," + UserTable.insurance_policy_no
                + " VARCHAR(50)," + UserTable.insurance_agent_name
                + " VARCHAR(50)," + UserTable.insurance_agent_no
                + " VARCHAR(50)," + UserTable.insurance_agent_email
                + " VARCHAR(50)," + UserTable.driver_license
                + " VARCHAR(50)," + UserTable.driver_license_exp
                + " VARCHAR(50)," + UserTable.profile_plate_1
                + " VARCHAR(50)," + UserTable.profile_plate_Exp1
                + " VARCHAR(50)," + UserTable.profile_plate_2
                + " VARCHAR(50)," + UserTable.profile_plate_Exp2
                + " VARCHAR(50)," + UserTable.profile_plate_Exp3
                + " VARCHAR(50)," + UserTable.profile_plate_3
                + " VARCHAR(50))");

        // Each service row holds sdate, stime and stype as text, with a userid and an
        // autoincrement _id.
        db.execSQL("CREATE TABLE if not exists " + ServiceTable.TABLE_NAME + " ("
                + ServiceTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ServiceTable.uid + " LONG,"
                + ServiceTable.sdate + " TEXT,"
                + ServiceTable.stime + " TEXT,"
                + ServiceTable.stype + " TEXT)");

        // Vehicle rows carry both an autoincrement _id and a separate vehicleid.
        // insertVehicleProfile, getVehicleProfileById and deleteVehicleProfileById all key on _id,
        // not vehicleid.
        db.execSQL("CREATE TABLE if not exists " + VehicleTable.TABLE_NAME + " (" + VehicleTable._ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + VehicleTable.uid + " LONG," + VehicleTable.vehicleid + " LONG,"
                + VehicleTable.make + " TEXT," + VehicleTable.model + " TEXT," + VehicleTable.year + " TEXT,"
                + VehicleTable.trans + " TEXT," + VehicleTable.mileage + " TEXT," + VehicleTable.vin + " TEXT,"
                + VehicleTable.additional + " TEXT," + VehicleTable.image + " TEXT)");

        // The dealer table is keyed by _id and has a separate dealerid. Every other column is
        // TEXT, including the phone and email fields.
        db.execSQL("CREATE TABLE if not exists " + DealerTable.TABLE_NAME + " (" + DealerTable._ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + DealerTable.id + " LONG," + DealerTable.name + " TEXT,"
                + DealerTable.description + " TEXT," + DealerTable.phone + " TEXT," + DealerTable.address + " TEXT,"
                + DealerTable.hours_of_operation + " TEXT," + DealerTable.roadside_assistance_number + " TEXT,"
                + DealerTable.appointment_email + " TEXT," + DealerTable.contact_email + " TEXT,"
                + DealerTable.feedback_email + " TEXT," + DealerTable.quote_email + " TEXT,"
                + DealerTable.service_no + " TEXT," + DealerTable.service_email + " TEXT,"
                + DealerTable.parts_no + " TEXT," + DealerTable.parts_email + " TEXT,"
                + DealerTable.sales_no + " TEXT," + DealerTable.sales_email + " TEXT,"
                + DealerTable.manager_no + " TEXT," + DealerTable.manager_email + " TEXT,"
                + DealerTable.general_no + " TEXT," + DealerTable.general_email + " TEXT,"
                + DealerTable.fb_integration + " TEXT," + DealerTable.fb_page + " TEXT,"
                + DealerTable.t_integration + " TEXT," + DealerTable.t_page + " TEXT," + DealerTable.team + " TEXT)");

        // The order matters. createAdditionalTables first runs alterUSERTable, which queries the
        // user table, so the statements above must already have created that table.
        createAdditionalTables(db);
        createPaymentTables(db);
    }

    /**
     * Shared by onCreate and onUpgrade, so IF NOT EXISTS lets it run on every version change
     * without touching an existing table. created_date has no declared type and defaults to
     * SQLite's current_timestamp, which is UTC text in YYYY-MM-DD HH:MM:SS form. An insert that
     * names the column overrides the default.
     */
    private void createPaymentTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE if not exists " + DatabaseHelper.PaymentTable.TABLE_NAME + " (" + DatabaseHelper.PaymentTable.id
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + DatabaseHelper.PaymentTable.user_id + " INTEGER,"
                + DatabaseHelper.PaymentTable.title + " TEXT," + DatabaseHelper.PaymentTable.description + " TEXT,"
                + DatabaseHelper.PaymentTable.amount + " TEXT," + DatabaseHelper.PaymentTable.status + " TEXT,"
                + DatabaseHelper.PaymentTable.confirmation_number + " TEXT,"
                + DatabaseHelper.PaymentTable.reference_number + " TEXT,"
                + DatabaseHelper.PaymentTable.date + " TEXT,"
                + DatabaseHelper.PaymentTable.created_date + " default current_timestamp)");

    }

    /**
     * Runs from both onCreate and onUpgrade. Apart from alterUSERTable, every step is CREATE TABLE
     * IF NOT EXISTS, so an upgrade only creates tables that are missing. A column added later to
     * one of these statements reaches existing installs only through an ALTER step like those in
     * alterUSERTable.
     */
    private void createAdditionalTables(SQLiteDatabase db) {
        // Bring older user tables up to the current set of columns
        alterUSERTable(db);

        // Licence rows carry an id column, a LONG filled from the caller's id string, beside the
        // autoincrement _id. updateDriverLicense matches on id, not _id.
        db.execSQL("CREATE TABLE if not exists " + DriverLicenseTable.TABLE_NAME + " (" + DriverLicenseTable._ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + DriverLicenseTable.id + " LONG,"
                + DriverLicenseTable.driverexpirydate + " TEXT," + DriverLicenseTable.driverlicense + " TEXT)");

        // collision_id is separate from the autoincrement _id. insertAccidentInfo,
        // insertAdditionalInfo, insertOtherDriverInfo and insertPoliceInfo each insert their own
        // row, so one collision can span several rows that share a collision_id. The lookups by
        // collision_id return those rows in _id order.
        db.execSQL("CREATE TABLE if not exists " + CollisionTable.TABLE_NAME + " (" + CollisionTable._ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT ," + CollisionTable.collisionId + "  INTEGER ," + CollisionTable.uid
                + " LONG,"

                + CollisionTable.collisionNo + " TEXT, "
                + CollisionTable.collisionAddress + " TEXT, "
                + CollisionTable.collisionDescription + "  TEXT,"
                + CollisionTable.collisionValue + "  TEXT,"
                + CollisionTable.collisionvehicle + "  TEXT,"
                + CollisionTable.collisionDateTime + "  TEXT,"
                + CollisionTable.collisionNotes + "  TEXT,"
                + CollisionTable.collisionOtherDriverInsuranceCo + " TEXT,"
                + CollisionTable.collisionOtherDriverInsuranceNo + " TEXT,"
                + CollisionTable.collisionOtherDriverInsuranceNoPic + " TEXT,"
                + CollisionTable.collisionOtherDriverLic + " TEXT,"
                + CollisionTable.collisionOtherDriverLicPic + " TEXT,"
                + CollisionTable.collisionOtherDriverName + " TEXT,"
                + CollisionTable.collisionOtherDriverPhone + " TEXT,"
                + CollisionTable.collisionOtherDriverPlate + " TEXT,"
                + CollisionTable.collisionOtherDriverPlatePic + " TEXT,"
                + CollisionTable.collisionPoliceBatch + " TEXT,"
                + CollisionTable.collisionPoliceName + " TEXT,"
                + CollisionTable.collisionPolicePhone + " TEXT,"
                + CollisionTable.collisionReportNumber + " TEXT,"
                + CollisionTable.collisionWeather + " TEXT,"
                + CollisionTable.collisionWitness1Contact + " TEXT,"
                + CollisionTable.collisionWitness1Name + " TEXT,"
                + CollisionTable.collisionWitness2Contact + " TEXT,"
                + CollisionTable.collisionWitness2Name + " TEXT,"
                + CollisionTable.collisionImage1 + " TEXT,"
                + CollisionTable.collisionImage2 + " TEXT,"
                + CollisionTable.collisionImage3 + " TEXT,"
                + CollisionTable.collisionImage4 + " TEXT,"
                + CollisionTable.collisionImage5 + " TEXT,"
                + CollisionTable.collisionImage6 + " TEXT,"
                + CollisionTable.collisionImage7 + " TEXT,"
                + CollisionTable.collisionImage8 + " TEXT)");

        // id is an INTEGER PRIMARY KEY. insertAddionalInformation sets it from the caller's id, so
        // a second insert with the same id fails the key constraint and SQLiteDatabase.insert
        // returns -1.
        db.execSQL("CREATE TABLE if not exists " + AdditionalInfoTable.TABLE_NAME + " ("
                + AdditionalInfoTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + AdditionalInfoTable.PARENT_BASE_CONFIG + " TEXT,"
                + AdditionalInfoTable.COLLISION_CENTER_PHONE + " TEXT,"
                + AdditionalInfoTable.COLLISION_CENTER_EMAIL + " TEXT,"
                + AdditionalInfoTable.FACEBOOK_URL + " TEXT,"
                + AdditionalInfoTable.TWITTER_URL + " TEXT)");

        // getAllDetails reads this table by position, so this order fixes its keys. id is at
        // position 0, dealershipName at 1, and so on through appcontactemail at 21.
        // roadsideassistancenumber and appcontactphone are declared LONG, which gives them NUMERIC
        // affinity unlike the TEXT number columns.
        db.execSQL("CREATE TABLE if not exists " + BasicInfoTable.TABLE_NAME + " ("
                + BasicInfoTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + BasicInfoTable.DEALERSHIP_NAME + " TEXT,"
                + BasicInfoTable.PHYSICAL_ADDRESS + " TEXT,"
                + BasicInfoTable.WEBSITE + " TEXT,"
                + BasicInfoTable.PRIVACY_POLICY_URL + " TEXT,"
                + BasicInfoTable.DEALER_TAGLINE + " TEXT,"
                + BasicInfoTable.DEALER_DISCRIPTION + " TEXT,"
                + BasicInfoTable.MAIN_SERVICE_NO + " TEXT,"
                + BasicInfoTable.MAIN_SALES_NO + " TEXT,"
                + BasicInfoTable.MAIN_PARTS_NO + " TEXT,"
                + BasicInfoTable.MAIN_SERVICE_EMAIL + " TEXT,"
                + BasicInfoTable.MAIN_SALES_EMAIL + " TEXT,"
                + BasicInfoTable.MAIN_PARTS_EMAIL + " TEXT,"
                + BasicInfoTable.RECEIVE_EMAIL_QUOTE + " TEXT,"
                + BasicInfoTable.RECEIVE_EMAIL_SERVICE + " TEXT,"
                + BasicInfoTable.RECEIVE_EMAIL_FEEDBACK + " TEXT,"
                + BasicInfoTable.ROADSIDE_ASSISTANCE_NO + " LONG,"
                + BasicInfoTable.ROADSIDE_ASSISTANCE_DESCRIPTION + " TEXT,"
                + BasicInfoTable.APP_CONTACT_FIRST_NAME + " TEXT,"
                + BasicInfoTable.APP_CONTACT_LAST_NAME + " TEXT,"
                + BasicInfoTable.APP_CONTACT_PHONE + " LONG,"
                + BasicInfoTable.APP_CONTACT_EMAIL + " TEXT)");

        // Rows get an autoincrement id. updateHoursOfOperation finds rows by type, so all rows
        // that share a type are rewritten together.
        db.execSQL("CREATE TABLE if not exists " + HoursOfOperationTable.TABLE_NAME + " ("
                + HoursOfOperationTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + HoursOfOperationTable.PARENT_BASICCONFIG + " TEXT,"
                + HoursOfOperationTable.TYPE + " TEXT,"
                + HoursOfOperationTable.MONDAY + " TEXT,"
                + HoursOfOperationTable.TUESDAY + " TEXT,"
                + HoursOfOperationTable.WEDNESDAY + " TEXT,"
                + HoursOfOperationTable.THURSDAY + " TEXT,"
                + HoursOfOperationTable.FRIDAY + " TEXT,"
                + HoursOfOperationTable.SATURDAY + " TEXT,"
                + HoursOfOperationTable.SUNDAY + " TEXT)");

        // getAllDetails reads id from position 0 and type through staffimage from positions 2 to
        // 7. It skips parent_basicconfig at position 1. phone is declared LONG.
        db.execSQL("CREATE TABLE if not exists " + StaffTable.TABLE_NAME + " ("
                + StaffTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + StaffTable.PARENT_BACICCONFIG + " TEXT,"
                + StaffTable.TYPE + " TEXT,"
                + StaffTable.NAME + " TEXT,"
                + StaffTable.POSITION + " TEXT,"
                + StaffTable.EMAIL + " TEXT,"
                + StaffTable.PHONE + " LONG,"
                + StaffTable.STAFFIMAGE + " TEXT)");
    }

    /**
     * Brings a user table built by an older schema up to date. For each of fourteen later columns
     * it asks checkColumnExistsOrNot and runs ALTER TABLE ADD COLUMN only when the answer is -1,
     * so running it on a current table changes nothing. Only UserTable.TABLE_NAME is altered, not
     * the four fixed-name user tables.
     */
    private void alterUSERTable(SQLiteDatabase db) {


        // A single try wraps every step. The first failure, such as a missing user table making
        // the column query throw, skips all later columns. The exception is printed and
        // createAdditionalTables goes on to build its tables.
        try {
            // For example, on a table laid out by onCreate, vendor sits at position 18 (_id 0,
            // userid 1, and so on). The check therefore returns 18 and no ALTER runs.
            int vendor = checkColumnExistsOrNot(UserTable.insurance_vendor, db);
            if (vendor == -1)
                db.execSQL("ALTER TABLE " + UserTable.TABLE_NAME + " ADD COLUMN "
                        + UserTable.insurance_vendor + " VARCHAR(50)");

            int insurance_policy_no = checkColumnExistsOrNot(UserTable.insurance_policy_no, db);
            if (insurance_policy_no == -1)
                db.execSQL("ALTER TABLE " + UserTable.TABLE_NAME + " ADD COLUMN "
                        + UserTable.insurance_policy_no + " VARCHAR(50)");

            int insurance_agent_name = checkColumnExistsOrNot(UserTable.insurance_agent_name, db);
            if (insurance_agent_name == -1)
                db.execSQL("ALTER TABLE " + UserTable.TABLE_NAME + " ADD COLUMN "
                        + UserTable.insurance_agent_name + " VARCHAR(50)");

            int insurance_agent_no = checkColumnExistsOrNot(UserTable.insurance_agent_no, db);
            if (insurance_agent_no == -1)
                db.execSQL("ALTER TABLE " + UserTable.TABLE_NAME + " ADD COLUMN "
                        + UserTable.insurance_agent_no + " VARCHAR(50)");

            int insurance_agent_email = checkColumnExistsOrNot(UserTable.insurance_agent_email, db);
            if (insurance_agent_email == -1)
                db.execSQL("ALTER TABLE " + UserTable.TABLE_NAME + " ADD COLUMN "
                        + UserTable.insurance_agent_email + " VARCHAR(50)");

            int driver_license = checkColumnExistsOrNot(UserTable.driver_license, db);
            if (driver_license == -1)
                db.execSQL("ALTER TABLE " + UserTable.TABLE_NAME + " ADD COLUMN "
                        + UserTable.driver_license + " VARCHAR(50)");

            int driver_license_exp = checkColumnExistsOrNot(UserTable.driver_license_exp, db);
            if (driver_license_exp == -1)
                db.execSQL("ALTER TABLE " + UserTable.TABLE_NAME + " ADD COLUMN "
                        + UserTable.driver_license_exp + " VARCHAR(50)");

            int profile_plate_1 = checkColumnExistsOrNot(UserTable.profile_plate_1, db);
            if (profile_plate_1 == -1)
                db.execSQL("ALTER TABLE " + UserTable.TABLE_NAME + " ADD COLUMN "
                        + UserTable.profile_plate_1 + " VARCHAR(50)");

            int profile_plate_Exp1 = checkColumnExistsOrNot(UserTable.profile_plate_Exp1, db);
            if (profile_plate_Exp1 == -1)
                db.execSQL("ALTER TABLE " + UserTable.TABLE_NAME + " ADD COLUMN "
                        + UserTable.profile_plate_Exp1 + " VARCHAR(50)");

            int profile_plate_2 = checkColumnExistsOrNot(UserTable.profile_plate_2, db);
            if (profile_plate_2 == -1)
                db.execSQL("ALTER TABLE " + UserTable.TABLE_NAME + " ADD COLUMN "
                        + UserTable.profile_plate_2 + " VARCHAR(50)");

            int profile_plate_Exp2 = checkColumnExistsOrNot(UserTable.profile_plate_Exp2, db);
            if (profile_plate_Exp2 == -1)
                db.execSQL("ALTER TABLE " + UserTable.TABLE_NAME + " ADD COLUMN "
                        + UserTable.profile_plate_Exp2 + " VARCHAR(50)");

            int profile_plate_Exp3 = checkColumnExistsOrNot(UserTable.profile_plate_Exp3, db);
            if (profile_plate_Exp3 == -1)
                db.execSQL("ALTER TABLE " + UserTable.TABLE_NAME + " ADD COLUMN "
                        + UserTable.profile_plate_Exp3 + " VARCHAR(50)");

            int profile_plate_3 = checkColumnExistsOrNot(UserTable.profile_plate_3, db);
            if (profile_plate_3 == -1)
                db.execSQL("ALTER TABLE " + UserTable.TABLE_NAME + " ADD COLUMN "
                        + UserTable.profile_plate_3 + " VARCHAR(50)");

            // referralName is added here as VARCHAR(50), although onCreate declares it TEXT. Both
            // give TEXT affinity, so stored values behave the same either way.
            int referralName = checkColumnExistsOrNot(UserTable.refName, db);
            if (referralName == -1)
                db.execSQL("ALTER TABLE " + UserTable.TABLE_NAME + " ADD COLUMN "
                        + UserTable.refName + " VARCHAR(50)");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns the index of the column in the user table, or -1 if it does not exist
    private int checkColumnExistsOrNot(String columnName, SQLiteDatabase db) {
        // The cursor's column names come from the table definition, so the check works even when
        // the table holds no rows. For example, referralName on a table built by onCreate gives 7.
        // Each call queries the whole user table, which means fourteen queries per alterUSERTable
        // run.
        int columnIndex = -1;
        Cursor miCursor = db.query(UserTable.TABLE_NAME, null, null, null, null, null, UserTable._ID);

        if (miCursor != null) {
            if (miCursor.getColumnCount() > 0) {

                miCursor.moveToFirst();
                columnIndex = miCursor.getColumnIndex(columnName);

            }
            // The cursor is closed before returning, so each probe leaves no cursor open. If the
            // query throws, the exception goes up to alterUSERTable's catch.
            miCursor.close();
        }
        return columnIndex;
    }

    /**
     * Opens a writable handle on the first call and returns that same static handle afterwards,
     * whichever instance calls. It therefore stays the handle of the helper that made the first
     * call.
     */
    public SQLiteDatabase getDatabaseObject() {

        if (databaseObject == null) {
            databaseObject = this.getWritableDatabase();
        }

        return databaseObject;
    }

    /**
     * Treats every upgrade alike, since neither version number is checked. It drops nothing; it
     * only creates missing tables and adds missing user columns. It also sets the public static
     * status to true, which other code can read to learn that an upgrade ran in this process.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        status = true;
        createAdditionalTables(db);
        createPaymentTables(db);
    }

    /**
     * Builds one row from the Bundle keys user_id, fname, lname, phone, email, pushNotiFlag,
     * referralName, address, zipcode, username and password. A missing string key stores null, and
     * a missing pushNotiFlag stores 0 because Bundle.getInt defaults to 0. The method returns 1
     * once insert returns; it does not examine the row id that insert gives back.
     */
    public int insertUserProfile(SQLiteDatabase db, Bundle newBundle) {
        int status = -1;
        ContentValues newValues = new ContentValues();
        // user_id arrives as a String. The userid column's NUMERIC affinity stores the text 42 as
        // the integer 42, so numeric lookups such as getUserProfileById still match it.
        newValues.put(UserTable.uid, newBundle.getString("user_id"));
        newValues.put(UserTable.fname, newBundle.getString("fname"));
        newValues.put(UserTable.lname, newBundle.getString("lname"));
        newValues.put(UserTable.phone, newBundle.getString("phone"));
        newValues.put(UserTable.email, newBundle.getString("email"));
        newValues.put(UserTable.pnflag, newBundle.getInt("pushNotiFlag"));
        newValues.put(UserTable.refName, newBundle.getString("referralName"));
        newValues.put(UserTable.address, newBundle.getString("address"));
        newValues.put(UserTable.zipcode, newBundle.getString("zipcode"));
        newValues.put(UserTable.username, newBundle.getString("username"));
        // Each call draws a new salt, so saving the same password twice stores two different
        // strings. Checking a password later means splitting the stored value at the colon and
        // deriving again with that salt.
        newValues.put(UserTable.password, hashPassword(newBundle.getString("password")));

        try {
            Log.i("Local Database ", DealershipApplication.getAPIDatabaseName());
            // The table is named through getAPIDatabaseName() at call time, which is the table the
            // last CREATE in onCreate built.
            db.insert(DealershipApplication.getAPIDatabaseName(), null, newValues);
            status = 1;
        } catch (android.database.SQLException see) {
            status = -1;
            see.printStackTrace();
        }

        return status;
    }

    // A password is kept only as a salted PBKDF2 hash, "salt:hash" in Base64; null stays null.
    private static String hashPassword(String password) {
        // A null password passes straight through, so the password column gets null instead of a
        // hash.
        if (password == null)
            return null;
        try {
            // Draws 16 random bytes from SecureRandom. Base64 with NO_WRAP turns them into 24
            // characters, ending in two padding signs because 16 is one more than a multiple of 3.
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            // 10000 PBKDF2 rounds with HMAC-SHA1 and a 256-bit key length yield 32 bytes, which
            // encode to 44 Base64 characters. The stored value is therefore 24 + 1 + 44 = 69
            // characters long.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Wrapped in an unchecked exception, so it passes through insertUserProfile and
            // updateUserProfile. Both call hashPassword outside their try, and their catch blocks
            // handle only SQLException.
            throw new IllegalStateException(e);
        }
    }

    public void getDbTableDetails(SQLiteDatabase db) {
        Cursor ti = db.rawQuery("PRAGMA table_info(" + DealershipApplication.getAPIDatabaseName() + ")", null);
        if (ti.moveToFirst()) {
            do {
                System.out.println("col: " + ti.getString(1));
            } while (ti.moveToNext());
        }
    }

    /**
     * Rewrites every listed column on the rows whose userid equals the Bundle's user_id. A key
     * missing from the Bundle sets that column to null, or pnflag to 0, instead of keeping the old
     * value. The key here is user_id, unlike the userId used by the insurance and driver methods.
     * The method returns 1 unless update throws, even when no row matched.
     */
    public int updateUserProfile(SQLiteDatabase db, Bundle editBundle) {
        ContentValues editValues = new ContentValues();
        int status = 1;
        editValues.put(UserTable.uid, editBundle.getString("user_id"));
        editValues.put(UserTable.fname, editBundle.getString("fname"));
        editValues.put(UserTable.lname, editBundle.getString("lname"));
        editValues.put(UserTable.phone, editBundle.getString("phone"));
        editValues.put(UserTable.email, editBundle.getString("email"));
        editValues.put(UserTable.address, editBundle.getString("address"));
        editValues.put(UserTable.zipcode, editBundle.getString("zipcode"));
        editValues.put(UserTable.username, editBundle.getString("username"));
        // A fresh salt is drawn on every update, so even an unchanged password gets a new stored
        // value. A null password overwrites the stored hash with null.
        editValues.put(UserTable.password, hashPassword(editBundle.getString("password")));
        editValues.put(UserTable.pnflag, editBundle.getInt("pushNotiFlag"));
        editValues.put(UserTable.refName, editBundle.getString("referralName"));
        try {
            Log.i("Local Database ", DealershipApplication.getAPIDatabaseName());
            db.update(DealershipApplication.getAPIDatabaseName(), editValues, UserTable.uid + "=?",
                    new String[]{editBundle.getString("user_id")});
        } catch (android.database.SQLException see) {
            status = -1;
        }
        return status;
    }


    /**
     * Inserts a new user-table row holding only userId and the five insurance fields; it does not
     * change an existing profile row. The Bundle keys for the insurance fields are the column
     * names themselves, such as vendor and policy_number. Returns 1 when insertOrThrow gives a
     * positive row id, which any successful AUTOINCREMENT insert does. A thrown SQLException
     * leaves -1.
     */
    public int insertInsurance(SQLiteDatabase db, Bundle newBundle) {
        int status = -1;
        try {
            ContentValues initialValues = new ContentValues();
            initialValues.put(UserTable.uid, newBundle.getString("userId"));
            initialValues.put(UserTable.insurance_vendor, newBundle.getString(UserTable.insurance_vendor));
            initialValues.put(UserTable.insurance_policy_no, newBundle.getString(UserTable.insurance_policy_no));
            initialValues.put(UserTable.insurance_agent_name, newBundle.getString(UserTable.insurance_agent_name));
            initialValues.put(UserTable.insurance_agent_no, newBundle.getString(UserTable.insurance_agent_no));
            initialValues.put(UserTable.insurance_agent_email, newBundle.getString(UserTable.insurance_agent_email));

            long id = db.insertOrThrow(DealershipApplication.getAPIDatabaseName(), null, initialValues);
            if (id > 0)
                status = 1;

        } catch (android.database.SQLException see) {
        }
        return status;

    }

    /**
     * Returns the number of rows update changed, so 0 means no row had that userid. 0 is also
     * returned when an exception is caught and logged.
     */
    public int updateInsurance(SQLiteDatabase db, Bundle editBundle) {
        int status = 0;
        ContentValues editValues = new ContentValues();
        editValues.put(UserTable.insurance_vendor, editBundle.getString(UserTable.insurance_vendor));
        editValues.put(UserTable.insurance_policy_no, editBundle.getString(UserTable.insurance_policy_no));
        editValues.put(UserTable.insurance_agent_name, editBundle.getString(UserTable.insurance_agent_name));
        editValues.put(UserTable.insurance_agent_no, editBundle.getString(UserTable.insurance_agent_no));
        editValues.put(UserTable.insurance_agent_email, editBundle.getString(UserTable.insurance_agent_email));

        try {
            // The bound userId text gets the column's NUMERIC affinity, so 42 matches a stored 42.
            status = db.update(DealershipApplication.getAPIDatabaseName(), editValues, UserTable.uid + "=?",
                    new String[]{editBundle.getString("userId")});
        } catch (Exception see) {
            Log.e("db", see.getMessage());
            Log.e("db", see.getStackTrace().toString());
            see.printStackTrace();

        }
        return status;
    }

    /**
     * Like insertInsurance, this adds a separate user-table row carrying userId plus the licence
     * and plate fields. The Bundle keys are the column names, such as driver_license and
     * profile_plate1. Success returns 1; a thrown SQLException returns -1.
     */
    public int insertDrivers(SQLiteDatabase db, Bundle newBundle) {
        int status = -1;
        ContentValues initialValues = new ContentValues();
        initialValues.put(UserTable.uid, newBundle.getString("userId"));
        initialValues.put(UserTable.driver_license, newBundle.getString(UserTable.driver_license));
        initialValues.put(UserTable.driver_license_exp, newBundle.getString(UserTable.driver_license_exp));
        initialValues.put(UserTable.profile_plate_1, newBundle.getString(UserTable.profile_plate_1));
        initialValues.put(UserTable.profile_plate_Exp1, newBundle.getString(UserTable.profile_plate_Exp1));
        initialValues.put(UserTable.profile_plate_2, newBundle.getString(UserTable.profile_plate_2));
        initialValues.put(UserTable.profile_plate_Exp2, newBundle.getString(UserTable.profile_plate_Exp2));
        initialValues.put(UserTable.profile_plate_3, newBundle.getString(UserTable.profile_plate_3));
        initialValues.put(UserTable.profile_plate_Exp3, newBundle.getString(UserTable.profile_plate_Exp3));
        try {
            // insertDrivers names the table through UserTable.TABLE_NAME, while insertInsurance
            // calls getAPIDatabaseName(). Both reach the same table while that name is unchanged.
            db.insertOrThrow(UserTable.TABLE_NAME, null, initialValues);
            status = 1;
        } catch (android.database.SQLException see) {
        }
        return status;

    }

    /**
     * Overwrites the licence, its expiry and the three plate and expiry pairs on every row with
     * the Bundle's userId; absent keys write null. Because insertInsurance and insertDrivers can
     * each add rows with the same userid, all of those rows receive these values. Returns 1 unless
     * update throws, whatever the matched row count.
     */
    public int updateDrivers(SQLiteDatabase db, Bundle editBundle) {
        int status = 1;
        ContentValues editValues = new ContentValues();
        editValues.put(UserTable.driver_license, editBundle.getString(UserTable.driver_license));
        editValues.put(UserTable.driver_license_exp, editBundle.getString(UserTable.driver_license_exp));
        editValues.put(UserTable.profile_plate_1, editBundle.getString(UserTable.profile_plate_1));
        editValues.put(UserTable.profile_plate_Exp1, editBundle.getString(UserTable.profile_plate_Exp1));
        editValues.put(UserTable.profile_plate_2, editBundle.getString(UserTable.profile_plate_2));
        editValues.put(UserTable.profile_plate_Exp2, editBundle.getString(UserTable.profile_plate_Exp2));
        editValues.put(UserTable.profile_plate_3, editBundle.getString(UserTable.profile_plate_3));
        editValues.put(UserTable.profile_plate_Exp3, editBundle.getString(UserTable.profile_plate_Exp3));
        try {
            db.update(UserTable.TABLE_NAME, editValues, UserTable.uid + "=?",
                    new String[]{editBundle.getString("userId")});
        } catch (android.database.SQLException see) {
            status = -1;
        }
        return status;
    }

    /**
     * Adds a collision row holding the witness names, contacts and notes. Id is read with getInt,
     * so a caller that stored it as a String gets 0 in collision_id.
     */
    public int insertAdditionalInfo(SQLiteDatabase db, Bundle newBundle, boolean fromOnline) {
        int status = -1;
        ContentValues initialValues = new ContentValues();
        initialValues.put(CollisionTable.uid, newBundle.getString("userId"));
        initialValues.put(CollisionTable.collisionId, newBundle.getInt("Id"));
        initialValues.put(CollisionTable.collisionWitness1Name,
                newBundle.getString(CollisionTable.collisionWitness1Name));
        initialValues.put(CollisionTable.collisionWitness1Contact,
                newBundle.getString(CollisionTable.collisionWitness1Contact));
        initialValues.put(CollisionTable.collisionWitness2Name,
                newBundle.getString(CollisionTable.collisionWitness2Name));
        initialValues.put(CollisionTable.collisionWitness2Contact,
                newBundle.getString(CollisionTable.collisionWitness2Contact));
        initialValues.put(CollisionTable.collisionNotes, newBundle.getString(CollisionTable.collisionNotes));
        try {
            db.insertOrThrow(CollisionTable.TABLE_NAME, null, initialValues);
            status = 1;
        } catch (android.database.SQLException see) {
        }
        return status;
    }

    /**
     * Sets the witness fields on every row whose collision_id equals Id, including rows written by
     * the accident, other-driver and police inserts. A missing witness key therefore blanks that
     * field across all of them. Returns 1 unless update throws.
     */
    public int updateAdditionalInfo(SQLiteDatabase db, Bundle editBundle, boolean fromOnline) {
        int status = 1;
        ContentValues editValues = new ContentValues();
        editValues.put(CollisionTable.collisionId, editBundle.getInt("Id"));
        editValues.put(CollisionTable.collisionWitness1Name,
                editBundle.getString(CollisionTable.collisionWitness1Name));
        editValues.put(CollisionTable.collisionWitness1Contact,
                editBundle.getString(CollisionTable.collisionWitness1Contact));
        editValues.put(CollisionTable.collisionWitness2Name,
                editBundle.getString(CollisionTable.collisionWitness2Name));
        editValues.put(CollisionTable.collisionWitness2Contact,
                editBundle.getString(CollisionTable.collisionWitness2Contact));
        editValues.put(CollisionTable.collisionNotes, editBundle.getString(CollisionTable.collisionNotes));
        // Id is passed as a string, but SQLite applies the column's INTEGER affinity to it, so key
        // 5 matches a stored 5. A missing Id reads as 0 both in the values and in the key.
        String key = String.valueOf(editBundle.getInt("Id"));
        try {
            db.update(CollisionTable.TABLE_NAME, editValues, CollisionTable.collisionId + "=?",
                    new String[]{key});
        } catch (android.database.SQLException see) {
            status = -1;
        }
        return status;
    }

    /**
     * Adds a collision row for the other driver. Images 6 to 8 are added only when present. On an
     * insert this changes nothing, since an omitted column is NULL; the same check matters in
     * updateOtherDriverInfo.
     */
    public int insertOtherDriverInfo(SQLiteDatabase db, Bundle newBundle, boolean fromOnline) {
        int status = -1;
        ContentValues initialValues = new ContentValues();
        initialValues.put(CollisionTable.collisionId, newBundle.getInt("Id"));
        initialValues.put(CollisionTable.collisionOtherDriverName,
                newBundle.getString(CollisionTable.collisionOtherDriverName));
        initialValues.put(CollisionTable.collisionOtherDriverPhone,
                newBundle.getString(CollisionTable.collisionOtherDriverPhone));
        initialValues.put(CollisionTable.collisionOtherDriverLic,
                newBundle.getString(CollisionTable.collisionOtherDriverLic));
        initialValues.put(CollisionTable.collisionOtherDriverPlatePic,
                newBundle.getString(CollisionTable.collisionOtherDriverPlatePic));
        initialValues.put(CollisionTable.collisionOtherDriverInsuranceCo,
                newBundle.getString(CollisionTable.collisionOtherDriverInsuranceCo));
        initialValues.put(CollisionTable.collisionOtherDriverInsuranceNoPic,
                newBundle.getString(CollisionTable.collisionOtherDriverInsuranceNoPic));
        if (newBundle.getString(CollisionTable.collisionImage6) != null)
            initialValues.put(CollisionTable.collisionImage6,
                    newBundle.getString(CollisionTable.collisionImage6));
        if (newBundle.getString(CollisionTable.collisionImage7) != null)
            initialValues.put(CollisionTable.collisionImage7,
                    newBundle.getString(CollisionTable.collisionImage7));
        if (newBundle.getString(CollisionTable.collisionImage8) != null)
            initialValues.put(CollisionTable.collisionImage8,
                    newBundle.getString(CollisionTable.collisionImage8));
        try {
            db.insertOrThrow(CollisionTable.TABLE_NAME, null, initialValues);
            status = 1;
        } catch (android.database.SQLException see) {
        }
        return status;

    }

    /**
     * Text fields and userId overwrite every row with this collision_id, but images 6 to 8 are
     * written only when the Bundle holds them, so an edit without a new picture keeps the stored
     * one. For example, a Bundle carrying only collision_image6 changes image 6 and leaves 7 and 8
     * as they were.
     */
    public int updateOtherDriverInfo(SQLiteDatabase db, Bundle editBundle, boolean fromOnline) {
        int status = 1;
        ContentValues editValues = new ContentValues();
        editValues.put(CollisionTable.uid, editBundle.getString("userId"));
        editValues.put(CollisionTable.collisionId, editBundle.getInt("Id"));
        editValues.put(CollisionTable.collisionOtherDriverName,
                editBundle.getString(CollisionTable.collisionOtherDriverName));
        editValues.put(CollisionTable.collisionOtherDriverPhone,
                editBundle.getString(CollisionTable.collisionOtherDriverPhone));
        editValues.put(CollisionTable.collisionOtherDriverLic,
                editBundle.getString(CollisionTable.collisionOtherDriverLic));
        editValues.put(CollisionTable.collisionOtherDriverPlatePic,
                editBundle.getString(CollisionTable.collisionOtherDriverPlatePic));
        editValues.put(CollisionTable.collisionOtherDriverInsuranceCo,
                editBundle.getString(CollisionTable.collisionOtherDriverInsuranceCo));
        editValues.put(CollisionTable.collisionOtherDriverInsuranceNoPic,
                editBundle.getString(CollisionTable.collisionOtherDriverInsuranceNoPic));
        if (editBundle.getString(CollisionTable.collisionImage6) != null)
            editValues
                    .put(CollisionTable.collisionImage6, editBundle.getString(CollisionTable.collisionImage6));
        if (editBundle.getString(CollisionTable.collisionImage7) != null)
            editValues
                    .put(CollisionTable.collisionImage7, editBundle.getString(CollisionTable.collisionImage7));
        if (editBundle.getString(CollisionTable.collisionImage8) != null)
            editValues
                    .put(CollisionTable.collisionImage8, editBundle.getString(CollisionTable.collisionImage8));
        String key = String.valueOf(editBundle.getInt("Id"));

        try {
            db.update(CollisionTable.TABLE_NAME, editValues, CollisionTable.collisionId + "=?",
                    new String[]{key});
        } catch (android.database.SQLException see) {
            status = -1;
        }
        return status;

    }

    /**
     * Adds the accident-details row. collision_value and images 1 to 5 are included only when
     * non-null; the other fields always go in, as null when absent.
     */
    public int insertAccidentInfo(SQLiteDatabase db, Bundle newBundle, boolean fromOnline) {
        int status = -1;
        ContentValues initialValues = new ContentValues();
        initialValues.put(CollisionTable.collisionId, newBundle.getInt("Id"));
        initialValues.put(CollisionTable.uid, newBundle.getString("userId"));
        initialValues
                .put(CollisionTable.collisionDateTime, newBundle.getString(CollisionTable.collisionDateTime));
        initialValues
                .put(CollisionTable.collisionAddress, newBundle.getString(CollisionTable.collisionAddress));
        initialValues
                .put(CollisionTable.collisionWeather, newBundle.getString(CollisionTable.collisionWeather));
        initialValues.put(CollisionTable.collisionDescription,
                newBundle.getString(CollisionTable.collisionDescription));
        initialValues.put(CollisionTable.collisionvehicle,
                newBundle.getString(CollisionTable.collisionvehicle));
        if (newBundle.getString(CollisionTable.collisionValue) != null)
            initialValues.put(CollisionTable.collisionValue,
                    newBundle.getString(CollisionTable.collisionValue));
        if (newBundle.getString(CollisionTable.collisionImage1) != null)
            initialValues.put(CollisionTable.collisionImage1,
                    newBundle.getString(CollisionTable.collisionImage1));
        if (newBundle.getString(CollisionTable.collisionImage2) != null)
            initialValues.put(CollisionTable.collisionImage2,
                    newBundle.getString(CollisionTable.collisionImage2));
        if (newBundle.getString(CollisionTable.collisionImage3) != null)
            initialValues.put(CollisionTable.collisionImage3,
                    newBundle.getString(CollisionTable.collisionImage3));
        if (newBundle.getString(CollisionTable.collisionImage4) != null)
            initialValues.put(CollisionTable.collisionImage4,
                    newBundle.getString(CollisionTable.collisionImage4));
        if (newBundle.getString(CollisionTable.collisionImage5) != null)
            initialValues.put(CollisionTable.collisionImage5,
                    newBundle.getString(CollisionTable.collisionImage5));
        try {
            db.insertOrThrow(CollisionTable.TABLE_NAME, null, initialValues);
            status = 1;
        } catch (android.database.SQLException see) {
        }
        return status;

    }

    /**
     * Overwrites date, address, weather, description and vehicle on all rows with this
     * collision_id, and replaces images 1 to 5 only when supplied. collision_value is not part of
     * this update, so the value set at insert stays.
     */
    public int updateAccidentInfo(SQLiteDatabase db, Bundle editBundle, boolean fromOnline) {

        int status = 1;
        ContentValues editValues = new ContentValues();
        editValues.put(CollisionTable.uid, editBundle.getString("userId"));
        editValues.put(CollisionTable.collisionId, editBundle.getInt("Id"));
        editValues.put(CollisionTable.collisionDateTime, editBundle.getString(CollisionTable.collisionDateTime));
        editValues.put(CollisionTable.collisionAddress, editBundle.getString(CollisionTable.collisionAddress));
        editValues.put(CollisionTable.collisionWeather, editBundle.getString(CollisionTable.collisionWeather));
        editValues.put(CollisionTable.collisionDescription,
                editBundle.getString(CollisionTable.collisionDescription));
        editValues.put(CollisionTable.collisionvehicle, editBundle.getString(CollisionTable.collisionvehicle));
        if (editBundle.getString(CollisionTable.collisionImage1) != null)
            editValues
                    .put(CollisionTable.collisionImage1, editBundle.getString(CollisionTable.collisionImage1));
        if (editBundle.getString(CollisionTable.collisionImage2) != null)
            editValues
                    .put(CollisionTable.collisionImage2, editBundle.getString(CollisionTable.collisionImage2));
        if (editBundle.getString(CollisionTable.collisionImage3) != null)
            editValues
                    .put(CollisionTable.collisionImage3, editBundle.getString(CollisionTable.collisionImage3));
        if (editBundle.getString(CollisionTable.collisionImage4) != null)
            editValues
                    .put(CollisionTable.collisionImage4, editBundle.getString(CollisionTable.collisionImage4));
        if (editBundle.getString(CollisionTable.collisionImage5) != null)
            editValues
                    .put(CollisionTable.collisionImage5, editBundle.getString(CollisionTable.collisionImage5));
        String key = String.valueOf(editBundle.getInt("Id"));
        try {
            db.update(CollisionTable.TABLE_NAME, editValues, CollisionTable.collisionId + "=?",
                    new String[]{key});
        } catch (android.database.SQLException see) {
            status = -1;
        }
        return status;

    }

    /**
     * Unlike the other collision inserts, Id is read with getString, so the caller must store it
     * as a String. An int stored under Id makes getString return null, and the row gets a null
     * collision_id. The police fields come from Bundle keys equal to their column names.
     */
    public int insertPoliceInfo(SQLiteDatabase db, Bundle newBundle) {
        int status = -1;
        ContentValues initialValues = new ContentValues();
        initialValues.put(CollisionTable.uid, newBundle.getString("userId"));
        initialValues.put(CollisionTable.collisionId, newBundle.getString("Id"));
        initialValues.put(CollisionTable.collisionPoliceName,
                newBundle.getString(CollisionTable.collisionPoliceName));
        initialValues.put(CollisionTable.collisionPolicePhone,
                newBundle.getString(CollisionTable.collisionPolicePhone));
        initialValues.put(CollisionTable.collisionPoliceBatch,
                newBundle.getString(CollisionTable.collisionPoliceBatch));
        initialValues.put(CollisionTable.collisionReportNumber,
                newBundle.getString(CollisionTable.collisionReportNumber));
        try {
            db.insertOrThrow(CollisionTable.TABLE_NAME, null, initialValues);
            status = 1;
        } catch (android.database.SQLException see) {
        }
        return status;

    }

    /**
     * Id is read as a String here as well. If it is missing, String.valueOf turns the null into
     * the text null, which no integer collision_id equals, so nothing changes and 1 is still
     * returned.
     */
    public int updatePoliceInfo(SQLiteDatabase db, Bundle editBundle) {
        int status = 1;
        ContentValues editValues = new ContentValues();
        editValues.put(CollisionTable.uid, editBundle.getString("userId"));
        editValues.put(CollisionTable.collisionId, editBundle.getString("Id"));
        editValues.put(CollisionTable.collisionPoliceName,
                editBundle.getString(CollisionTable.collisionPoliceName));
        editValues.put(CollisionTable.collisionPolicePhone,
                editBundle.getString(CollisionTable.collisionPolicePhone));
        editValues.put(CollisionTable.collisionPoliceBatch,
                editBundle.getString(CollisionTable.collisionPoliceBatch));
        editValues.put(CollisionTable.collisionReportNumber,
                editBundle.getString(CollisionTable.collisionReportNumber));
        String key = String.valueOf(editBundle.getString("Id"));
        try {
            db.update(CollisionTable.TABLE_NAME, editValues, CollisionTable.collisionId + "=?",
                    new String[]{key});
        } catch (android.database.SQLException see) {
            status = -1;
        }
        return status;
    }

    /**
     * Returns every row of the user table in _id order, including the extra rows that
     * insertInsurance and insertDrivers add. The caller owns the cursor and must close it.
     */
    public Cursor getUserProfile(SQLiteDatabase db) {
        Cursor userlist = db.query(UserTable.TABLE_NAME, null, null, null, null, null,
                UserTable._ID);
        return userlist;

    }

    /**
     * Returns all licence rows in _id order; closing the cursor is left to the caller.
     */
    public Cursor getDriverLicenseList(SQLiteDatabase db) {
        Cursor Drivers = db.query(DriverLicenseTable.TABLE_NAME, null, null, null, null, null,
                DriverLicenseTable._ID);
        return Drivers;
    }

    /**
     * Binds userId as a selection argument, so the userid column's NUMERIC affinity lets the
     * string 42 match a stored 42. A null userId becomes the text null through String.valueOf and
     * matches no numeric userid.
     */
    public Cursor getUserProfileById(SQLiteDatabase db, String userId) {
        String whereclause = UserTable.uid + "=?";


        Cursor userlist = db.query(DealershipApplication.getAPIDatabaseName(), null, whereclause,
                new String[]{String.valueOf(userId)}, null, null,
                UserTable._ID);
        return userlist;

    }

    /**
     * Despite the parameter name, uid is compared with collision_id. The clause is built as text,
     * so uid 5 gives collision_id='5', and SQLite converts the quoted 5 under the column's INTEGER
     * affinity to match a stored 5. Being an int, uid can add only digits and a minus sign to the
     * SQL.
     */
    public Cursor accidentInfoGetUserProfileById(SQLiteDatabase db, int uid) {
        String whereclause = CollisionTable.collisionId + "='" + uid + "'";
        Cursor userlist = db.query(CollisionTable.TABLE_NAME, null, whereclause, null, null, null,
                CollisionTable._ID);
        return userlist;

    }

    /**
     * Deletes every row that shares this collision_id, so all parts of one collision are removed
     * together. Returns 1 unless delete throws, even when nothing matched.
     */
    public int deleteCollisionIdById(SQLiteDatabase db, int collision_id) {
        int status = 1;
        try {
            db.delete(CollisionTable.TABLE_NAME, CollisionTable.collisionId + "=?",
                    new String[]{collision_id + ""});

        } catch (android.database.SQLException see) {
            status = -1;
        }
        return status;

    }

    /**
     * Moves all rows from previousId to the Bundle's int Id in a single update. For example, rows
     * saved under 3 all become 17 when Id is 17. A missing Id reads as 0, so the rows move to 0.
     */
    public int UpdateCollisionId(SQLiteDatabase db, int previousId, Bundle newBundle) {
        int status = 1;
        ContentValues editValues = new ContentValues();
        editValues.put(CollisionTable.collisionId, newBundle.getInt("Id"));
        try {
            db.update(CollisionTable.TABLE_NAME, editValues, CollisionTable.collisionId + "=?",
                    new String[]{previousId + ""});
        } catch (android.database.SQLException see) {
            status = -1;
        }
        return status;

    }

    /**
     * Same query as accidentInfoGetUserProfileById: all rows whose collision_id equals uid, in _id
     * order.
     */
    public Cursor additionalInfoGetUserProfileById(SQLiteDatabase db, int uid) {
        String whereclause = CollisionTable.collisionId + "='" + uid + "'";


        Cursor userlist = db.query(CollisionTable.TABLE_NAME, null, whereclause, null, null, null,
                CollisionTable._ID);
        return userlist;

    }

    /**
     * Identical to the two lookups above. The returned rows include every part stored for that
     * collision.
     */
    public Cursor otherDriverInfoGetUserProfileById(SQLiteDatabase db, int uid) {
        String whereclause = CollisionTable.collisionId + "='" + uid + "'";

        Cursor userlist = db.query(CollisionTable.TABLE_NAME, null, whereclause, null, null, null,
                CollisionTable._ID);
        return userlist;

    }

    /**
     * A fourth identical collision_id lookup. A change to one of these queries needs repeating in
     * the others if they are to keep returning the same rows.
     */
    public Cursor policeInfoGetUserProfileById(SQLiteDatabase db, int uid) {
        String whereclause = CollisionTable.collisionId + "='" + uid + "'";


        Cursor userlist = db.query(CollisionTable.TABLE_NAME, null, whereclause, null, null, null,
                CollisionTable._ID);
        return userlist;

    }

    public int changePNFlag(SQLiteDatabase db) {
        return 0;
    }

    /**
     * Inserting New DRIVER LICENSE in DB
     */
    public int insertDriverLicense(SQLiteDatabase db, Bundle newBundle) {
        // Reads the Bundle keys driver_license, driver_exp_date and id. The date key differs from
        // its column name, driver_expirydate. id is a String placed in the LONG id column, where
        // NUMERIC affinity stores 12 as an integer. Returns 1 only when insertOrThrow does not
        // throw.
        int status = -1;
        // Create a new map of values, where column names are the keys

        ContentValues newValues = new ContentValues();

        newValues.put(DriverLicenseTable.driverlicense, newBundle.getString("driver_license"));
        newValues.put(DriverLicenseTable.driverexpirydate, newBundle.getString("driver_exp_date"));
        newValues.put(DriverLicenseTable.id, newBundle.getString("id"));

        try {

            db.insertOrThrow(DriverLicenseTable.TABLE_NAME, null, newValues);

            status = 1;

        } catch (SQLException see) {
        }

        return status;

    }

    /**
     * Finds rows by the id column, not _id, and rewrites the licence and its expiry. Appending an
     * empty string turns a missing id into the text null, which matches no numeric id. Returns 1
     * unless update throws.
     */
    public int updateDriverLicense(SQLiteDatabase db, Bundle newBundle) {
        int status = 1;
        // Create a new map of values, where column names are the keys
        ContentValues newValues = new ContentValues();
        newValues.put(DriverLicenseTable.driverlicense, newBundle.getString("driver_license"));
        newValues.put(DriverLicenseTable.driverexpirydate, newBundle.getString("driver_exp_date"));

        try {

            db.update(DriverLicenseTable.TABLE_NAME, newValues, DriverLicenseTable.id + "=?",
                    new String[]{newBundle.getString("id") + ""});

        } catch (SQLException see) {
            status = -1;
        }

        return status;

    }

    /**
     * Handles both inserts and updates, choosing the path by the int stored under id. The Bundle
     * keys here are lowercase userid and vehicleid, plus trans for the transmission column.
     * Returns 1 unless the insert or update throws.
     */
    public int insertVehicleProfile(SQLiteDatabase db, Bundle newBundle) {
        int status = 1;
        ContentValues newValues = new ContentValues();
        newValues.put(VehicleTable.uid, newBundle.getString("userid"));
        newValues.put(VehicleTable.vehicleid, newBundle.getString("vehicleid"));
        newValues.put(VehicleTable.make, newBundle.getString("make"));
        newValues.put(VehicleTable.make, newBundle.getString("make"));
        newValues.put(VehicleTable.model, newBundle.getString("model"));
        newValues.put(VehicleTable.year, newBundle.getString("year"));
        newValues.put(VehicleTable.trans, newBundle.getString("trans"));
        newValues.put(VehicleTable.mileage, newBundle.getString("mileage"));
        newValues.put(VehicleTable.vin, newBundle.getString("vin"));
        newValues.put(VehicleTable.additional, newBundle.getString("additional"));
        newValues.put(VehicleTable.image, newBundle.getString("image"));
        try {
            // For example, id 7 updates the row whose _id is 7. A missing id, which getInt reads
            // as 0, or any value below 1 inserts a new row instead. An update naming an _id that
            // no longer exists changes nothing.
            if (newBundle.getInt("id") > 0)
                db.update(VehicleTable.TABLE_NAME, newValues, VehicleTable._ID + "=?",
                        new String[]{newBundle.getInt("id") + ""});
            else
                db.insertOrThrow(VehicleTable.TABLE_NAME, null, newValues);

        } catch (android.database.SQLException see) {
            status = -1;
        }
        return status;
    }

    /**
     * Returns every vehicle row in _id order; the caller closes the cursor.
     */
    public Cursor getVehicleProfile(SQLiteDatabase db) {
        Cursor userlist = db.query(VehicleTable.TABLE_NAME, null, null, null, null, null,
                VehicleTable._ID);
        return userlist;

    }

    /**
     * Returns every collision row in _id order, so a collision saved in several parts shows up as
     * several rows.
     */
    public Cursor getCollisionList(SQLiteDatabase db) {
        Cursor userlist = db.query(CollisionTable.TABLE_NAME, null, null, null, null, null,
                CollisionTable._ID);
        return userlist;

    }

    /**
     * vid is matched against _id through a clause built as text, such as _id='7'. Since vid is an
     * int, only digits and a minus sign can reach the SQL.
     */
    public Cursor getVehicleProfileById(SQLiteDatabase db, int vid) {
        String whereclause = VehicleTable._ID + "='" + vid + "'";
        Cursor userlist = db.query(VehicleTable.TABLE_NAME, null, whereclause, null, null, null,
                VehicleTable._ID);
        return userlist;

    }

    /**
     * Deletes the vehicle whose _id equals key. Returns 1 unless delete throws, whether or not a
     * row was removed.
     */
    public int deleteVehicleProfileById(SQLiteDatabase db, int key) {
        int status = 1;
        try {
            db.delete(VehicleTable.TABLE_NAME, VehicleTable._ID + "=?", new String[]{key + ""});
        } catch (android.database.SQLException see) {
            status = -1;
        }

        return status;
    }

    /**
     * Same effect as deleteCollisionIdById, but takes a String key. Appending an empty string
     * turns a null key into the text null, which deletes nothing.
     */
    public int deleteCollisionProfileById(SQLiteDatabase db, String key) {
        int status = 1;
        try {
            db.delete(CollisionTable.TABLE_NAME, CollisionTable.collisionId + "=?",
                    new String[]{key + ""});
        } catch (android.database.SQLException see) {
            status = -1;
        }

        return status;
    }

    /**
     * Deletes every licence row whose driver_license text equals value, so duplicates are removed
     * together. A different letter case does not match, because SQLite compares text with BINARY
     * collation by default.
     */
    public int deleteDriverLicenseByValue(SQLiteDatabase db, String value) {
        int status = 1;
        try {
            db.delete(DriverLicenseTable.TABLE_NAME, DriverLicenseTable.driverlicense + "=?",
                    new String[]{value + ""});
        } catch (android.database.SQLException see) {
            status = -1;
        }

        return status;
    }

    /**
     * Reports whether one of four tables has a row whose first column equals id. basicinfo,
     * hoursofoperation and additionalinfo are matched by exact name; any other string, a
     * misspelling included, falls through to staff. Column 0 is each table's id key, and getString
     * turns a stored integer 3 into the text 3, so asking for 3 in basicinfo gives true once that
     * row exists.
     */
    public static boolean getStatus(String id, String tableString)
    {
        boolean bstatus = false;

        Cursor miCursor = null;
        if (tableString.equals(BasicInfoTable.TABLE_NAME)) {
            miCursor = database.query(BasicInfoTable.TABLE_NAME, null, null, null, null, null, null);
        } else if (tableString.equals(HoursOfOperationTable.TABLE_NAME)) {
            miCursor = database.query(HoursOfOperationTable.TABLE_NAME, null, null, null, null, null, null);
        } else  if (tableString.equals(AdditionalInfoTable.TABLE_NAME)) {
            miCursor = database.query(AdditionalInfoTable.TABLE_NAME, null, null, null, null, null, null);
        }else {
            miCursor = database.query(StaffTable.TABLE_NAME, null, null, null, null, null, null);
        }

        if (miCursor != null) {
            try
            {
                // Walks the rows and stops at the first match. On an empty table the count check
                // skips the loop, so false is returned.
                miCursor.moveToFirst();
                if (miCursor.getCount() > 0) {

                    for(int nCount = 0; nCount < miCursor.getCount(); ++nCount)
                    {
                        if(miCursor.getString(0).equals(id))
                        {
                            bstatus = true;
                            break;
                        }
                        miCursor.moveToNext();
                    }
                }
                miCursor.close();
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }
        return bstatus;
    }


    /**
     * Returns the row count of the chosen table, using the same name dispatch as getStatus,
     * including the fall-through to staff. Returns 0 when anything throws. Although it is an
     * instance method, it uses the static database.
     */
    public int getCount(String tableString)
    {
        int rownCount = 0;
        try
        {
            Cursor miCursor = null;
            if (tableString.equals(BasicInfoTable.TABLE_NAME)) {
                miCursor = database.query(BasicInfoTable.TABLE_NAME, null, null, null, null, null, null);
            } else if (tableString.equals(HoursOfOperationTable.TABLE_NAME)) {
                miCursor = database.query(HoursOfOperationTable.TABLE_NAME, null, null, null, null, null, null);
            } else  if (tableString.equals(AdditionalInfoTable.TABLE_NAME)) {
                miCursor = database.query(AdditionalInfoTable.TABLE_NAME, null, null, null, null, null, null);
            }else {
                miCursor = database.query(StaffTable.TABLE_NAME, null, null, null, null, null, null);
            }
            if (miCursor != null) {
                rownCount = miCursor.getCount();

                miCursor.close();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rownCount;
    }


    /**
     * Inserts one basicinfo row with an explicit id parsed from the String. If an exception is
     * caught, for example from parseInt on a non-numeric id, the method returns its starting value
     * 11.
     */
    public static long insertBasicInformation(String id, String dealerName, String physicalAddress, String website,
                                              String privacyPolicyLink, String tagLine, String description, String serviceNo, String salesNo, String partsNo,
                                              String serviceEmail, String salesEmail, String partsEmail, String reqEmailQuote,
                                              String reqEmailService, String reqEmailFeedback, String roadsideAssistanceNo,
                                              String roadsideAssistanceDescription, String appContactFirstName, String appContactLastName,
                                              String appContactPhone, String appContactEmail, String scheduleAppLink )
    {
        long lrowID = 11;
        try {
            ContentValues miValue = new ContentValues();
            miValue.put(BasicInfoTable.ID, Integer.parseInt(id));
            miValue.put(BasicInfoTable.DEALERSHIP_NAME, dealerName);
            miValue.put(BasicInfoTable.PHYSICAL_ADDRESS, physicalAddress);
            miValue.put(BasicInfoTable.WEBSITE, website);
            miValue.put(BasicInfoTable.PRIVACY_POLICY_URL, privacyPolicyLink);
            miValue.put(BasicInfoTable.DEALER_TAGLINE, tagLine);
            miValue.put(BasicInfoTable.DEALER_DISCRIPTION, description);
            miValue.put(BasicInfoTable.MAIN_SERVICE_NO, serviceNo);
            miValue.put(BasicInfoTable.MAIN_SALES_NO, salesNo);
            miValue.put(BasicInfoTable.MAIN_PARTS_NO, partsNo);
            miValue.put(BasicInfoTable.MAIN_SERVICE_EMAIL, serviceEmail);
            miValue.put(BasicInfoTable.MAIN_SALES_EMAIL, salesEmail);
            miValue.put(BasicInfoTable.MAIN_PARTS_EMAIL, partsEmail);
            miValue.put(BasicInfoTable.RECEIVE_EMAIL_QUOTE, reqEmailQuote);
            miValue.put(BasicInfoTable.RECEIVE_EMAIL_SERVICE, reqEmailService);
            miValue.put(BasicInfoTable.RECEIVE_EMAIL_FEEDBACK, reqEmailFeedback);
            miValue.put(BasicInfoTable.ROADSIDE_ASSISTANCE_NO, roadsideAssistanceNo);
            miValue.put(BasicInfoTable.ROADSIDE_ASSISTANCE_DESCRIPTION, roadsideAssistanceDescription);
            miValue.put(BasicInfoTable.APP_CONTACT_FIRST_NAME, appContactFirstName);
            miValue.put(BasicInfoTable.APP_CONTACT_LAST_NAME, appContactLastName);
            miValue.put(BasicInfoTable.APP_CONTACT_PHONE, appContactPhone);
            miValue.put(BasicInfoTable.APP_CONTACT_EMAIL, appContactEmail);

            // SQLiteDatabase.insert reports a constraint failure by returning -1 rather than
            // throwing. An id that already exists therefore comes back as -1, and a successful
            // insert returns the new row id.
            lrowID = database.insert(BasicInfoTable.TABLE_NAME, null, miValue);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return lrowID;
    }

    /**
     * Rewrites every column except id on the row whose id equals the given String, and returns
     * update's count of changed rows, which is 0 when none matched. The bound text takes the
     * integer key's affinity, so 3 matches row 3. The starting 11 comes back only when an
     * exception is caught.
     */
    public static long updateBasicInformation(String id, String dealerName, String physicalAddress, String website, String privacyPolicyLink,
                                              String tagLine, String description,String serviceNo, String salesNo, String partsNo,
                                              String serviceEmail, String salesEmail, String partsEmail, String reqEmailQuote, String reqEmailService,
                                              String reqEmailFeedback, String roadsideAssistanceNo, String roadsideAssistanceDescription, String appContactFirstName,
                                              String appContactLastName, String appContactPhone, String appContactEmail, String scheduleAppLink)
    {
        long lrowID = 11;
        try {
            ContentValues miValue = new ContentValues();
            miValue.put(BasicInfoTable.DEALERSHIP_NAME, dealerName);
            miValue.put(BasicInfoTable.PHYSICAL_ADDRESS, physicalAddress);
            miValue.put(BasicInfoTable.WEBSITE, website);
            miValue.put(BasicInfoTable.PRIVACY_POLICY_URL, privacyPolicyLink);
            miValue.put(BasicInfoTable.DEALER_TAGLINE, tagLine);
            miValue.put(BasicInfoTable.DEALER_DISCRIPTION, description);
            miValue.put(BasicInfoTable.MAIN_SERVICE_NO, serviceNo);
            miValue.put(BasicInfoTable.MAIN_SALES_NO, salesNo);
            miValue.put(BasicInfoTable.MAIN_PARTS_NO, partsNo);
            miValue.put(BasicInfoTable.MAIN_SERVICE_EMAIL, serviceEmail);
            miValue.put(BasicInfoTable.MAIN_SALES_EMAIL, salesEmail);
            miValue.put(BasicInfoTable.MAIN_PARTS_EMAIL, partsEmail);
            miValue.put(BasicInfoTable.RECEIVE_EMAIL_QUOTE, reqEmailQuote);
            miValue.put(BasicInfoTable.RECEIVE_EMAIL_SERVICE, reqEmailService);
            miValue.put(BasicInfoTable.RECEIVE_EMAIL_FEEDBACK, reqEmailFeedback);
            miValue.put(BasicInfoTable.ROADSIDE_ASSISTANCE_NO, roadsideAssistanceNo);
            miValue.put(BasicInfoTable.ROADSIDE_ASSISTANCE_DESCRIPTION, roadsideAssistanceDescription);
            miValue.put(BasicInfoTable.APP_CONTACT_FIRST_NAME, appContactFirstName);
            miValue.put(BasicInfoTable.APP_CONTACT_LAST_NAME, appContactLastName);
            miValue.put(BasicInfoTable.APP_CONTACT_PHONE, appContactPhone);
            miValue.put(BasicInfoTable.APP_CONTACT_EMAIL, appContactEmail);

            lrowID = database.update(BasicInfoTable.TABLE_NAME, miValue, BasicInfoTable.ID + "=?",
                    new String[]{String.valueOf(id)});
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return lrowID;
    }

    /**
     * Unlike the basicinfo, staff and additionalinfo inserts, the id argument goes into
     * parent_basicconfig while the row's own id autoincrements. The return value follows the
     * insertBasicInformation rules: the new row id, -1 on an insert failure, or 11 after a caught
     * exception.
     */
    public static long insertHoursOfOperation(String id, String type, String hoursOfOppMonday, String hoursOfOppTuesday,
                                              String hoursOfOppWenesday, String hoursOfOppThursday, String hoursOfOppFriday,
                                              String hoursOfOppSaturday, String hoursOfOppSunday)
    {
        long lrowID = 11;
        try {
            ContentValues miValue = new ContentValues();
            miValue.put(HoursOfOperationTable.PARENT_BASICCONFIG, id);
            miValue.put(HoursOfOperationTable.TYPE, type);
            miValue.put(HoursOfOperationTable.MONDAY, hoursOfOppMonday);
            miValue.put(HoursOfOperationTable.TUESDAY, hoursOfOppTuesday);
            miValue.put(HoursOfOperationTable.WEDNESDAY, hoursOfOppWenesday);
            miValue.put(HoursOfOperationTable.THURSDAY, hoursOfOppThursday);
            miValue.put(HoursOfOperationTable.FRIDAY, hoursOfOppFriday);
            miValue.put(HoursOfOperationTable.SATURDAY, hoursOfOppSaturday);
            miValue.put(HoursOfOperationTable.SUNDAY, hoursOfOppSunday);
            lrowID = database.insert(HoursOfOperationTable.TABLE_NAME, null, miValue);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return lrowID;
    }

    /**
     * Matches rows by type, not id, so every row with that type has all seven days and its parent
     * rewritten. Returns the number of rows changed.
     */
    public static long updateHoursOfOperation(String id, String type, String hoursOfOppMonday, String hoursOfOppTuesday,
                                              String hoursOfOppWenesday, String hoursOfOppThursday, String hoursOfOppFriday,
                                              String hoursOfOppSaturday, String hoursOfOppSunday)
    {
        long lrowID = 11;
        try {
            ContentValues miValue = new ContentValues();
            miValue.put(HoursOfOperationTable.PARENT_BASICCONFIG, id);
            miValue.put(HoursOfOperationTable.TYPE, type);
            miValue.put(HoursOfOperationTable.MONDAY, hoursOfOppMonday);
            miValue.put(HoursOfOperationTable.TUESDAY, hoursOfOppTuesday);
            miValue.put(HoursOfOperationTable.WEDNESDAY, hoursOfOppWenesday);
            miValue.put(HoursOfOperationTable.THURSDAY, hoursOfOppThursday);
            miValue.put(HoursOfOperationTable.FRIDAY, hoursOfOppFriday);
            miValue.put(HoursOfOperationTable.SATURDAY, hoursOfOppSaturday);
            miValue.put(HoursOfOperationTable.SUNDAY, hoursOfOppSunday);
            lrowID = database.update(HoursOfOperationTable.TABLE_NAME, miValue, HoursOfOperationTable.TYPE + "=?",
                    new String[]{String.valueOf(type)});
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return lrowID;
    }

    /**
     * The same id becomes both the primary key and parent_basicconfig. A second staff entry with
     * the same id therefore fails the key and insert returns -1, while a non-numeric id ends in
     * the caught exception and 11.
     */
    public static long insertStaffInformation(String id, String staffType, String staffName, String staffDesignation, String staffEmail, String staffPhoneNo, String staffImage )
    {
        long lrowID = 11;
        try {
            ContentValues miValue = new ContentValues();
            miValue.put(StaffTable.ID, Integer.parseInt(id));
            miValue.put(StaffTable.PARENT_BACICCONFIG, id);
            miValue.put(StaffTable.TYPE, staffType);
            miValue.put(StaffTable.NAME, staffName);
            miValue.put(StaffTable.POSITION, staffDesignation);
            miValue.put(StaffTable.EMAIL, staffEmail);
            miValue.put(StaffTable.PHONE, staffPhoneNo);
            miValue.put(StaffTable.STAFFIMAGE, staffImage);

            lrowID = database.insert(StaffTable.TABLE_NAME, null, miValue);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return lrowID;
    }

    /**
     * Matches the row whose primary key is id and also rewrites parent_basicconfig with that id.
     * Returns the count of rows changed.
     */
    public static long updateStaffInformation(String id, String staffType, String staffName, String staffDesignation, String staffEmail, String staffPhoneNo, String staffImage )
    {
        long lrowID = 11;
        try {
            ContentValues miValue = new ContentValues();
            miValue.put(StaffTable.PARENT_BACICCONFIG, id);
            miValue.put(StaffTable.TYPE, staffType);
            miValue.put(StaffTable.NAME, staffName);
            miValue.put(StaffTable.POSITION, staffDesignation);
            miValue.put(StaffTable.EMAIL, staffEmail);
            miValue.put(StaffTable.PHONE, staffPhoneNo);
            miValue.put(StaffTable.STAFFIMAGE, staffImage);

            lrowID = database.update(StaffTable.TABLE_NAME, miValue, StaffTable.ID + "=?",
                    new String[]{String.valueOf(id)});
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return lrowID;
    }

    /**
     * Follows the same pattern as insertStaffInformation: id is parsed for the primary key and
     * stored again as text in parent_basicconfig.
     */
    public static long insertAddionalInformation(String id, String collisionCenterNo, String collisionCenterEmail,
                                                 String facebookURL, String twitterURL)
    {
        long lrowID = 11;
        try {
            ContentValues miValue = new ContentValues();
            miValue.put(AdditionalInfoTable.ID, Integer.parseInt(id));
            miValue.put(AdditionalInfoTable.PARENT_BASE_CONFIG, id);
            miValue.put(AdditionalInfoTable.COLLISION_CENTER_PHONE, collisionCenterNo);
            miValue.put(AdditionalInfoTable.COLLISION_CENTER_EMAIL, collisionCenterEmail);
            miValue.put(AdditionalInfoTable.FACEBOOK_URL, facebookURL);
            miValue.put(AdditionalInfoTable.TWITTER_URL, twitterURL);
            lrowID = database.insert(AdditionalInfoTable.TABLE_NAME, null, miValue);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return lrowID;
    }

    /**
     * Updates the row whose id equals the argument. All five stored fields are overwritten, nulls
     * included.
     */
    public static long updateAddionalInformation(String id, String collisionCenterNo, String collisionCenterEmail,
                                                 String facebookURL, String twitterURL)
    {
        long lrowID = 11;
        try {
            ContentValues miValue = new ContentValues();
            miValue.put(AdditionalInfoTable.PARENT_BASE_CONFIG, id);
            miValue.put(AdditionalInfoTable.COLLISION_CENTER_PHONE, collisionCenterNo);
            miValue.put(AdditionalInfoTable.COLLISION_CENTER_EMAIL, collisionCenterEmail);
            miValue.put(AdditionalInfoTable.FACEBOOK_URL, facebookURL);
            miValue.put(AdditionalInfoTable.TWITTER_URL, twitterURL);
            lrowID = database.update(AdditionalInfoTable.TABLE_NAME, miValue, AdditionalInfoTable.ID + "=?",
                    new String[]{String.valueOf(id)});
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return lrowID;
    }

    /**
     * Reads a whole configuration table into a list of String maps, one per row, choosing the
     * table and key layout from tableString as getStatus does. Returns null when the table has no
     * rows. A failing query is not caught here. An exception while reading is printed, and the
     * rows collected up to that point are returned.
     */
    public static ArrayList<HashMap<String, String>> getAllDetails(String tableString)
    {
        ArrayList<HashMap<String, String>> miData = null;
        Cursor miCursor = null;

        if (tableString.equals(BasicInfoTable.TABLE_NAME)) {
            miCursor = database.query(BasicInfoTable.TABLE_NAME, null, null, null, null, null, null);
        } else if (tableString.equals(HoursOfOperationTable.TABLE_NAME)) {
            miCursor = database.query(HoursOfOperationTable.TABLE_NAME, null, null, null, null, null, null);
        } else  if (tableString.equals(AdditionalInfoTable.TABLE_NAME)) {
            miCursor = database.query(AdditionalInfoTable.TABLE_NAME, null, null, null, null, null, null);
        }else {
            miCursor = database.query(StaffTable.TABLE_NAME, null, null, null, null, null, null);
        }

        if (miCursor != null) {
            try
            {
                // moveToFirst runs before the count check. Each loop reads the current row by
                // position and then advances, so the for counter only limits how many rows are
                // read.
                miCursor.moveToFirst();
                if (miCursor.getCount() > 0) {
                    miData = new ArrayList<HashMap<String, String>>();
                    if (tableString.equals(BasicInfoTable.TABLE_NAME)) {
                        for (int nCount = 0; nCount < miCursor.getCount(); nCount++)
                        {
                            HashMap<String, String> row = new HashMap<String, String>();
                            // Columns are read by position, which follows the order of the CREATE
                            // TABLE in createAdditionalTables. Index 0 is the id, so field values
                            // start at 1. Reordering those columns shifts every key here; a null
                            // value is kept as null.
                            row.put("dealershipName", miCursor.getString(1));
                            row.put("physicalAddress", miCursor.getString(2));
                            row.put("website", miCursor.getString(3));
                            row.put("privacypolicyurl", miCursor.getString(4));
                            row.put("tagline", miCursor.getString(5));
                            row.put("description", miCursor.getString(6));
                            row.put("mainServiceNum", miCursor.getString(7));
                            row.put("mainSalesNum", miCursor.getString(8));
                            row.put("mainPartsNum", miCursor.getString(9));
                            row.put("mainServiceEmail", miCursor.getString(10));
                            row.put("mainSalesEmail", miCursor.getString(11));
                            row.put("mainPartsEmail", miCursor.getString(12));
                            row.put("recieveemailquote", miCursor.getString(13));
                            row.put("recieveemailservice", miCursor.getString(14));
                            row.put("recieveemailfeedback", miCursor.getString(15));
                            row.put("roadsideassistancenumber", miCursor.getString(16));
                            row.put("roadsideassistancedesc", miCursor.getString(17));
                            row.put("appcontactfirstname", miCursor.getString(18));
                            row.put("appcontactlastname", miCursor.getString(19));
                            row.put("appcontactphone", miCursor.getString(20));
                            row.put("appcontactemail", miCursor.getString(21));
                            miCursor.moveToNext();
                            miData.add(row);
                        }
                    }
                    else if (tableString.equals(HoursOfOperationTable.TABLE_NAME)) {
                        // Hours rows are read from position 1 onward, so the id at position 0 is
                        // left out. The keys equal the column names.
                        for (int nCount = 0; nCount < miCursor.getCount(); nCount++)
                        {
                            HashMap<String, String> row = new HashMap<String, String>();
                            row.put("parent_basicconfig", miCursor.getString(1));
                            row.put("type", miCursor.getString(2));
                            row.put("monday", miCursor.getString(3));
                            row.put("tuesday", miCursor.getString(4));
                            row.put("wednesday", miCursor.getString(5));
                            row.put("thursday", miCursor.getString(6));
                            row.put("friday", miCursor.getString(7));
                            row.put("saturday", miCursor.getString(8));
                            row.put("sunday", miCursor.getString(9));

                            miCursor.moveToNext();
                            miData.add(row);
                        }
                    }
                    else if (tableString.equals(AdditionalInfoTable.TABLE_NAME)) {
                        for (int nCount = 0; nCount < miCursor.getCount(); nCount++)
                        {
                            HashMap<String, String> row = new HashMap<String, String>();

                            miCursor.moveToNext();
                            miData.add(row);
                        }
                    }
                    else
                    {
                        // Staff rows, and any table name that matched nothing above, land here. id
                        // comes from position 0 and the rest from positions 2 to 7, so
                        // parent_basicconfig at position 1 is not copied.
                        for (int nCount = 0; nCount < miCursor.getCount(); nCount++)
                        {
                            HashMap<String, String> row = new HashMap<String, String>();
                            row.put("id", miCursor.getString(0));
                            row.put("type", miCursor.getString(2));
                            row.put("name", miCursor.getString(3));
                            row.put("position", miCursor.getString(4));
                            row.put("email", miCursor.getString(5));
                            row.put("phone", miCursor.getString(6));
                            row.put("staffimage", miCursor.getString(7));
                            miCursor.moveToNext();
                            miData.add(row);
                        }
                    }
                }
                miCursor.close();
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }
        return miData;
    }

    /**
     * Maps a request word, ignoring case, to one column and returns that column from the first row
     * of its table. The words are privacy, collision_no, collision_email, fb_url, twitter_url,
     * service_no and sales_no. An unknown word or an empty table yields null. If the first row
     * holds null in that column, toString throws and the catch returns null, so every kind of miss
     * looks the same to the caller.
     */
    public static String getDetailBasedOnTable(String request) {
        try{

            Cursor miCursor = null;
            String value = null;
            if(request.equalsIgnoreCase("privacy"))
            {
                miCursor = database.query(BasicInfoTable.TABLE_NAME, new String[] { BasicInfoTable.PRIVACY_POLICY_URL }, null, null, null, null, null);
            }
            else if(request.equalsIgnoreCase("collision_no"))
            {
                miCursor = database.query(AdditionalInfoTable.TABLE_NAME, new String[] { AdditionalInfoTable.COLLISION_CENTER_PHONE }, null, null, null, null, null);
            }
            else if(request.equalsIgnoreCase("collision_email"))
            {
                miCursor = database.query(AdditionalInfoTable.TABLE_NAME, new String[] { AdditionalInfoTable.COLLISION_CENTER_EMAIL }, null, null, null, null, null);
            }
            else if(request.equalsIgnoreCase("fb_url"))
            {
                miCursor = database.query(AdditionalInfoTable.TABLE_NAME, new String[] { AdditionalInfoTable.FACEBOOK_URL }, null, null, null, null, null);
            }
            else if(request.equalsIgnoreCase("twitter_url"))
            {
                miCursor = database.query(AdditionalInfoTable.TABLE_NAME, new String[] { AdditionalInfoTable.TWITTER_URL }, null, null, null, null, null);
            }
            else if(request.equalsIgnoreCase("service_no"))
            {
                miCursor = database.query(BasicInfoTable.TABLE_NAME, new String[] { BasicInfoTable.MAIN_SERVICE_NO }, null, null, null, null, null);
            }
            else if(request.equalsIgnoreCase("sales_no"))
            {
                miCursor = database.query(BasicInfoTable.TABLE_NAME, new String[] { BasicInfoTable.MAIN_SALES_NO }, null, null, null, null, null);
            }




            if (miCursor != null) {
                miCursor.moveToFirst();
                if (miCursor.getCount() > 0) {
                    value =  miCursor.getString(0).toString();
                }
            }
            return value;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes every row of the named table, since a null where clause matches all rows; the table
     * itself stays. On AUTOINCREMENT tables SQLite keeps the highest id used, so after clearing
     * rows 1 to 3 the next generated id is 4. Errors, such as an unknown table name, are printed
     * and ignored.
     */
    public static void deleteEntireRowOfTable(String tableName) {
        try{
            database.delete(tableName, null, null);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Column names for the dealer table. Implementing BaseColumns supplies the _id name that
     * onCreate uses as its key, and the private constructor keeps the class to constants only.
     */
    public static final class DealerTable implements BaseColumns {

        private DealerTable() {

        }

        public static final String TABLE_NAME = "dealer_info";

        public static final String id = "dealerid";

        public static final String name = "name";

        public static final String description = "description";

        public static final String phone = "phone";

        public static final String address = "address";

        public static final String hours_of_operation = "hours_of_operation";

        public static final String roadside_assistance_number = "roadside_assistance_number";

        public static final String appointment_email = "appointment_email";

        public static final String contact_email = "contact_email";

        public static final String feedback_email = "feedback_email";

        public static final String quote_email = "quote_email";

        public static final String service_no = "service_no";

        public static final String service_email = "service_email";

        public static final String parts_no = "parts_no";

        public static final String parts_email = "parts_email";

        public static final String sales_no = "sales_no";

        public static final String sales_email = "sales_email";

        public static final String manager_no = "manager_no";

        public static final String manager_email = "manager_email";

        public static final String general_no = "general_no";

        public static final String general_email = "general_email";

        public static final String fb_integration = "fb_integration";

        public static final String fb_page = "fb_page";

        public static final String t_integration = "t_integration";

        public static final String t_page = "t_page";

        public static final String team = "team";
    }

    /**
     * Names for basicinfo. Its key column is ID, whose text is id, not the inherited _ID, which
     * this table does not have.
     */
    public static final class BasicInfoTable implements BaseColumns {

        private BasicInfoTable() {
        }

        public static final String TABLE_NAME = "basicinfo";

        public static final String ID = "id";

        public static final String DEALERSHIP_NAME = "dealershipName";

        public static final String PHYSICAL_ADDRESS = "physicalAddress";

        public static final String WEBSITE = "website";

        public static final String PRIVACY_POLICY_URL = "privacypolicyurl";

        public static final String DEALER_TAGLINE = "tagline";

        public static final String DEALER_DISCRIPTION = "description";

        public static final String MAIN_SERVICE_NO = "mainServiceNum";

        public static final String MAIN_SALES_NO = "mainSalesNum";

        public static final String MAIN_PARTS_NO = "mainPartsNum";

        public static final String MAIN_SERVICE_EMAIL = "mainServiceEmail";

        public static final String MAIN_SALES_EMAIL = "mainSalesEmail";

        public static final String MAIN_PARTS_EMAIL = "mainPartsEmail";

        public static final String RECEIVE_EMAIL_QUOTE = "recieveemailquote";

        public static final String RECEIVE_EMAIL_SERVICE = "recieveemailservice";

        public static final String RECEIVE_EMAIL_FEEDBACK= "recieveemailfeedback";

        public static final String ROADSIDE_ASSISTANCE_NO = "roadsideassistancenumber";

        public static final String ROADSIDE_ASSISTANCE_DESCRIPTION= "roadsideassistancedesc";

        public static final String APP_CONTACT_FIRST_NAME = "appcontactfirstname";

        public static final String APP_CONTACT_LAST_NAME = "appcontactlastname";

        public static final String APP_CONTACT_PHONE = "appcontactphone";

        public static final String APP_CONTACT_EMAIL = "appcontactemail";


        public static final String DEALER_CAPTION = "dealer_caption";

    }

    /**
     * Names for additionalinfo. As with basicinfo, the key is id, and parent_basicconfig holds
     * that id again as text.
     */
    public static final class AdditionalInfoTable implements BaseColumns {

        private AdditionalInfoTable() {
        }

        public static final String TABLE_NAME = "additionalinfo";

        public static final String ID = "id";

        public static final String PARENT_BASE_CONFIG = "parent_basicconfig";

        public static final String COLLISION_CENTER_PHONE = "collissioncenterphone";

        public static final String COLLISION_CENTER_EMAIL = "collissioncenteremail";

        public static final String FACEBOOK_URL = "facebookurl";

        public static final String TWITTER_URL = "twitterurl";


    }

    /**
     * Names for hoursofoperation: one column per weekday, plus type, which updateHoursOfOperation
     * uses as its match key.
     */
    public static final class HoursOfOperationTable implements BaseColumns {

        private HoursOfOperationTable() {
        }

        public static final String TABLE_NAME = "hoursofoperation";

        public static final String ID = "id";

        public static final String PARENT_BASICCONFIG = "parent_basicconfig";

        public static final String TYPE = "type";

        public static final String MONDAY = "monday";

        public static final String TUESDAY = "tuesday";

        public static final String WEDNESDAY = "wednesday";

        public static final String THURSDAY = "thursday";

        public static final String FRIDAY = "friday";

        public static final String SATURDAY = "saturday";

        public static final String SUNDAY = "sunday";
    }

    /**
     * Names for staff. PARENT_BACICCONFIG holds the same text, parent_basicconfig, as the parent
     * columns of the other configuration tables.
     */
    public static final class StaffTable implements BaseColumns {

        private StaffTable() {
        }

        public static final String TABLE_NAME = "staff";

        public static final String ID = "id";

        public static final String PARENT_BACICCONFIG = "parent_basicconfig";

        public static final String TYPE = "type";

        public static final String NAME = "name";

        public static final String POSITION = "position";

        public static final String EMAIL = "email";

        public static final String PHONE = "phone";

        public static final String STAFFIMAGE = "staffimage";
    }


    /**
     * Column names shared by all five user tables. Several constant names differ from the column
     * text; for example, insurance_vendor is vendor and profile_plate_1 is profile_plate1. The
     * insurance and driver methods look up Bundle keys by the column text, not by the constant
     * name.
     */
    public final static class UserTable implements BaseColumns {

        private UserTable() {
        }

        public static final String uid = "userid";

        public static final String fname = "fname";

        public static final String lname = "lname";

        public static final String phone = "phone";

        public static final String email = "email";

        public static final String pnflag = "pnflag";

        public static final String refName = "referralName";

        public static final String address = "address";

        public static final String zipcode = "zipcode";

        public static final String username = "username";

        public static final String password = "password";

        public static final String fb_user = "fb_user";

        public static final String fb_pass = "fb_pass";

        public static final String t_user = "t_user";

        public static final String t_pass = "t_pass";

        /**
         * Evaluated once, when UserTable is first loaded, from
         * DealershipApplication.getAPIDatabaseName(). Methods that call getAPIDatabaseName()
         * directly see any later value, while methods that use this constant keep the first one.
         */
        public static final String TABLE_NAME = DealershipApplication.getAPIDatabaseName();

        public static final String app_version = "app_version";

        public static final String delear_info_version = "delear_info_version";

        public static final String service = "service";

        public static final String vehicle = "vehicle";

        public static final String insurance_vendor = "vendor";

        public static final String insurance_policy_no = "policy_number";

        public static final String insurance_agent_name = "agent_name";

        public static final String insurance_agent_no = "agent_no";

        public static final String insurance_agent_email = "agent_email";

        public static final String driver_license = "driver_license";

        public static final String driver_license_exp = "driver_license_exp";

        public static final String profile_plate_1 = "profile_plate1";

        public static final String profile_plate_Exp1 = "profile_plate_exp1";

        public static final String profile_plate_2 = "profile_plate2";

        public static final String profile_plate_Exp2 = "profile_plate_exp2";

        public static final String profile_plate_Exp3 = "profile_plate_exp3";

        public static final String profile_plate_3 = "profile_plate3";


    }

    /**
     * Names for the service table. Its userid column has the same text as the user table's userid.
     */
    public static final class ServiceTable implements BaseColumns {

        private ServiceTable() {
        }

        public static final String TABLE_NAME = "service";

        public static final String uid = "userid";

        public static final String sdate = "sdate";

        public static final String stime = "stime";

        public static final String stype = "stype";
    }

    /**
     * Names for vehicle. trans maps to the column transmission and additional to
     * additional_comments, while insertVehicleProfile reads the Bundle keys trans and additional.
     */
    public static final class VehicleTable implements BaseColumns {

        private VehicleTable() {
        }

        public static final String TABLE_NAME = "vehicle";

        public static final String uid = "userid";

        public static final String vehicleid = "vehicleid";

        public static final String make = "make";

        public static final String model = "model";

        public static final String year = "year";

        public static final String trans = "transmission";

        public static final String mileage = "mileage";

        public static final String vin = "vin";

        public static final String additional = "additional_comments";

        public static final String image = "image";
    }

    /**
     * Names for License_info. id is a caller-set LONG column used for updates, distinct from the
     * inherited _id key.
     */
    public static final class DriverLicenseTable implements BaseColumns {

        private DriverLicenseTable() {
        }

        public static final String TABLE_NAME = "License_info";

        public static final String driverexpirydate = "driver_expirydate";

        public static final String driverlicense = "driver_license";

        public static final String id = "id";

    }

    /**
     * Names for collision. collision_id groups the rows of one collision, and _id gives their
     * order.
     */
    public static final class CollisionTable implements BaseColumns {

        private CollisionTable() {
        }

        public static final String TABLE_NAME = "collision";

        public static final String uid = "userid";

        public static final String collisionId = "collision_id";

        public static final String collisionNo = "collision_no";

        public static final String collisionvehicle = "collision_vehicle";

        public static final String collisionValue = "collision_value";

        public static final String collisionAddress = "collision_address";

        public static final String collisionDescription = "collision_description";

        public static final String collisionDateTime = "collision_date_time";

        public static final String collisionNotes = "collision_notes";

        public static final String collisionWeather = "collision_weather";

        public static final String collisionWitness1Name = "collision_witness1_name";

        public static final String collisionWitness1Contact = "collision_witness1_contact";

        public static final String collisionWitness2Name = "collision_witness2_name";

        public static final String collisionWitness2Contact = "collision_witness2_contact";

        public static final String collisionOtherDriverInsuranceCo = "collision_other_driver_insurance_co";

        public static final String collisionOtherDriver_bitmap = "collision_otherdriver_bitmap";

        public static final String collisionOtherDriverInsuranceNo = "collision_other_driver_insurance_no";

        public static final String collisionOtherDriverInsuranceNoPic = "collision_other_driver_insurance_no_pic";

        public static final String collisionOtherDriverLic = "collision_other_driverlic";

        public static final String collisionOtherLicPlate_bitmap = "collision_otherlicplate_bitmap";

        public static final String collisionOtherDriverLicPic = "collision_other_driverlic_pic";

        public static final String collisionOtherDriverName = "collision_other_drivername";

        public static final String collisionOtherDriverPhone = "collision_other_driverphone";

        public static final String collisionOtherDriverPlate = "collision_other_driver_plate";

        public static final String collisionOtherDriverPlatePic = "collision_other_driver_plate_pic";

        public static final String collisionOtherPolicy_bitmap = "collision_otherpolicy_bitmap";

        public static final String collisionPoliceBatch = "collision_police_batch";

        public static final String collisionPoliceName = "collision_police_name";

        public static final String collisionPolicePhone = "collision_police_phone";

        public static final String collisionReportNumber = "collision_report_no";

        public static final String collisionImage1 = "collision_image1";

        public static final String collisionImage2 = "collision_image2";

        public static final String collisionImage3 = "collision_image3";

        public static final String collisionImage4 = "collision_image4";

        public static final String collisionImage5 = "collision_image5";

        public static final String collisionImage6 = "collision_image6";

        public static final String collisionImage7 = "collision_image7";

        public static final String collisionImage8 = "collision_image8";

    }

    /**
     * Names for Payment_push. This class does not implement BaseColumns. Its id column is the
     * autoincrement key itself, and user_id is written with an underscore, unlike the userid
     * columns elsewhere.
     */
    public static final class PaymentTable {
        private PaymentTable() {
        }

        public static final String TABLE_NAME = "Payment_push";

        public static final String user_id = "user_id";

        public static final String id = "id";

        public static final String title = "title";

        public static final String description = "description";

        public static final String amount = "amount";

        public static final String status = "status";

        public static final String confirmation_number = "confirmation_number";

        public static final String reference_number = "reference_number";

        public static final String date = "date";

        public static final String created_date = "created_date";


    }
}
