/*
 * Creates and upgrades the app's SQLite database through ORMLite for six entity tables, and can
 * drop and rebuild some or all of them. On upgrade it adds each listed column only when the table
 * lacks it (existColumnInTable decides, AddNewColumn issues the ALTER TABLE), then runs onCreate
 * to make any tables still missing. The reset methods drop tables through the connection source
 * that the base helper holds, then rebuild them with onCreate. Errors are logged or ignored rather
 * than thrown.
 */
package in.alvonia.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import in.alvonia.R;
import in.alvonia.data.BulkMapping;
import in.alvonia.data.Invoice;
import in.alvonia.data.Log;
import in.alvonia.data.Message;
import in.alvonia.data.Order;
import in.alvonia.data.User;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	public static final String DATABASE_NAME = "PromptDb.db";
	/**
	 * Raising this number makes the base helper call onUpgrade on devices that hold an older
	 * database.
	 */
	private static final int DATABASE_VERSION = 12;

	public DatabaseHelper(Context context) {
		// Table configurations are read from the ormlite_config raw resource.
		super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// Tables that already exist are left alone, so onCreate can be rerun from onUpgrade
			// and the reset methods without touching current data.
			TableUtils.createTableIfNotExists(connectionSource, BulkMapping.class);
			TableUtils.createTableIfNotExists(connectionSource, User.class);
			TableUtils.createTableIfNotExists(connectionSource, Order.class);
			TableUtils.createTableIfNotExists(connectionSource, Invoice.class);
			TableUtils.createTableIfNotExists(connectionSource, Message.class);
			TableUtils.createTableIfNotExists(connectionSource, Log.class);
		} catch (SQLException exception) {
			// Only logged: the tables after the one that failed are not created, and the caller is
			// not told.
			android.util.Log.e(DatabaseHelper.class.getName(), "Unable to create datbases", exception);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// Every call runs on every upgrade, whatever oldVersion is, because UpdateColumns
			// skips columns that already exist. Each definition string is pasted as is into an
			// ALTER TABLE statement.
			UpdateColumns(database, "Orders", "Draft BOOLEAN NOT NULL DEFAULT FALSE");
			UpdateColumns(database, "Orders", "DeliveryMode String NULL");
			UpdateColumns(database, "Orders", "SupplierUserId INTEGER DEFAULT 0");
			UpdateColumns(database, "Orders", "IsHalfScheme BOOLEAN NULL DEFAULT FALSE");
			UpdateColumns(database, "Orders", "ContraOrderNumber String NULL");
			UpdateColumns(database, "Orders", "Scheme String NULL");
			UpdateColumns(database, "Orders", "MinimumOrderingAmount REAL NULL");
			UpdateColumns(database, "Orders", "orderType REAL NULL");
			UpdateColumns(database, "Orders", "isQuickOrder BOOLEAN NULL DEFAULT FALSE");
			UpdateColumns(database, "User", "ChangePasswordOnLogon boolean NOT NULL DEFAULT FALSE");
			// Runs after the column changes so that tables new since the old version get created,
			// while existing tables keep their rows.
			onCreate(database, connectionSource);
		} catch (Exception exception) {
			android.util.Log.e(DatabaseHelper.class.getName(), "Unable to upgrade database from version " + oldVersion
					+ " to new " + newVersion, exception);
		}
	}


	/**
	 * Drops the User table, ignoring the error if it is absent, and recreates it. With a null
	 * database the table stays dropped. Any failure is silently swallowed.
	 */
	public void ResetUserTable(SQLiteDatabase database) {
		try {
			ConnectionSource connectionSource = getConnectionSource();
			if (connectionSource != null) {
				TableUtils.dropTable(connectionSource, User.class, true);
				if (database != null)
					onCreate(database, connectionSource);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same as ResetDatabase except that BulkMapping is kept with its rows.
	 */
	public void ResetUserData(SQLiteDatabase database) {
		try {
			ConnectionSource connectionSource = getConnectionSource();
			if (connectionSource != null) {
				TableUtils.dropTable(connectionSource, User.class, true);
				TableUtils.dropTable(connectionSource, Order.class, true);
				TableUtils.dropTable(connectionSource, Invoice.class, true);
				TableUtils.dropTable(connectionSource, Message.class, true);
				TableUtils.dropTable(connectionSource, Log.class, true);
				if (database != null)
					onCreate(database, connectionSource);
			}
		} catch (Exception e) {
		}
	}

	public void ResetDatabase(SQLiteDatabase database)
	{
		try
		{
			ConnectionSource connectionSource = getConnectionSource();
			if (connectionSource != null)
			{
				TableUtils.dropTable(connectionSource, BulkMapping.class, true);
				TableUtils.dropTable(connectionSource, User.class, true);
				TableUtils.dropTable(connectionSource, Order.class, true);
				TableUtils.dropTable(connectionSource, Invoice.class, true);
				TableUtils.dropTable(connectionSource, Message.class, true);
				TableUtils.dropTable(connectionSource, Log.class, true);
				if (database != null)
					onCreate(database, connectionSource);
			}
		} catch (Exception e) {

		}
	}

	public void UpdateColumns(SQLiteDatabase database, String tableName,String columnDetails)
	{
		try
		{

			if(Global.IsNotNull(database) && Global.IsNotNull(tableName) && Global.IsNotNull(columnDetails))
			{
				// the column name is the first word of the column definition
				String[] str =columnDetails.split(" ");
				if(Global.IsNotNull(str) && str.length>0){
					String columnName = str[0];
					if(Global.IsNotNull(columnName) && !existColumnInTable(database,tableName,columnName))
					{
						AddNewColumn(database,tableName,columnDetails);
					}
				}
			}
		} catch (Exception exception) {
			if (Global.IsNotNull(exception) && Global.IsNotNull(exception.getMessage()))
				android.util.Log.e(getClass().getName(), exception.getMessage());
		}
	}

	public void AddNewColumn(SQLiteDatabase database,String tableName,String columnDetails)
	{
		try
		{
			if(Global.IsNotNull(database) && Global.IsNotNull(tableName) && Global.IsNotNull(columnDetails)) {
				// For example, tableName "Orders" and "Scheme String NULL" give "ALTER TABLE
				// Orders ADD COLUMN Scheme String NULL;".
				String sqlQuery = "ALTER TABLE " + tableName + " ADD COLUMN " + columnDetails + ";";
				database.execSQL(sqlQuery);
			}
		}catch(Exception exception)
		{
			if (Global.IsNotNull(exception) && Global.IsNotNull(exception.getMessage()))
				android.util.Log.e(getClass().getName(), exception.getMessage());
		}
	}

	/**
	 * Returns true only when the query runs and the cursor has a column with that name. It returns
	 * false on null input or on any error, such as a missing table.
	 */
	public boolean existColumnInTable(SQLiteDatabase database, String tableName, String columnTochek)
	{
		Cursor cur = null;
		Boolean status = false;
		try
		{
			if(Global.IsNotNull(database) && Global.IsNotNull(tableName) && Global.IsNotNull(columnTochek))
			{
				// LIMIT 0 returns no rows, but the cursor still carries the table's column names.
				String sqlQuery = "SELECT * FROM " + tableName + " LIMIT 0";
				cur = database.rawQuery(sqlQuery, null);
				if(Global.IsNotNull(cur))
				{
					// getColumnIndex returns -1 when no column has that name.
					Integer columnIndex = cur.getColumnIndex(columnTochek);
					if(Global.IsNotNull(columnIndex) && columnIndex!=-1)
						status = true;
				}
			}
			// The cursor is closed on both the normal path and the exception path.
			if(Global.IsNotNull(cur) && !cur.isClosed())
					cur.close();
		}
		catch(Exception exception)
		{
			if (Global.IsNotNull(exception) && Global.IsNotNull(exception.getMessage()))
				android.util.Log.e(getClass().getName(), exception.getMessage());
			if(Global.IsNotNull(cur) && !cur.isClosed())
				cur.close();
		}
		return status;
	}


}
