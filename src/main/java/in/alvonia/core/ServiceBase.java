/*
 * Provides data access for the app's local SQLite store through ORMLite DAOs taken from a lazily
 * obtained DatabaseHelper, plus a few raw SQLite reads through Global.dbHelper. Generic create,
 * read, update and delete calls act on the entity class T set in the constructor, or on a class
 * passed per call. Hand-written SQL builds the invoice and order display lists and the per-date
 * group headers for them. A set of sync methods finds unsynced rows, stamps rows with server ids
 * after upload, and removes old or replaced data. Most failures are logged through Global.getLog
 * and turned into null, 0, false or an empty result; only UpdateBaseEntity, UpdateOrderEntities
 * and deleteOrders rethrow.
 */
package in.alvonia.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;

import in.alvonia.data.BaseEntity;
import in.alvonia.data.BulkMapping;
import in.alvonia.data.DisplayInvoice;
import in.alvonia.data.DisplayOrder;
import in.alvonia.data.Invoice;
import in.alvonia.data.InvoiceGroupTitle;
import in.alvonia.data.Message;
import in.alvonia.data.Order;
import in.alvonia.data.OrderGroupTitle;
import in.alvonia.data.Retailer;
import in.alvonia.utils.DatabaseHelper;
import in.alvonia.utils.Global;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ServiceBase<T> {
    /**
     * Used both to obtain the ORMLite helper and as the argument to every Global.getLog error
     * report.
     */
    Context context;

    /**
     * Reassigned from Global.dbHelper on each call to GetUsername, GetAllId, GetAllCompanionCode,
     * GetAllBulkmappingCode and GetIds. The last four close it in their finally blocks.
     */
    SQLiteDatabase db;
    /**
     * Entity class used by the overloads that take no Class argument, such as Insert(T),
     * Delete(T), GetAll() and GetQB().
     */
    Class<T> GenericClazz;

    /**
     * Use this constructor when the class-less generic methods are needed, since they read
     * GenericClazz.
     */
    public ServiceBase(Context c, Class<T> clasz) {
        context = c;
        GenericClazz = clasz;
    }

    /**
     * Leaves GenericClazz null, so objects built this way should only use the overloads that take
     * a class or a DAO.
     */
    public ServiceBase(Context c) {
        context = c;

    }

    /**
     * Cached per instance by getHelper, so each ServiceBase asks OpenHelperManager for the helper
     * at most once while that call succeeds.
     */
    private DatabaseHelper helper = null;

    /**
     * Each DAO method below goes through this getter, so the first database call on an instance
     * triggers the helper lookup.
     */
    public DatabaseHelper getHelper() {
        if (helper == null)
            helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        return helper;
    }

    /**
     * Returns null after logging when the DAO cannot be created, so callers must check before use.
     */
    public Dao<T, Integer> getDao(Class<T> clazz) {
        try {
            return getHelper().getDao(clazz);
        } catch (Exception ex) {
            Global.getLog(context, ex);
        }
        return null;
    }

    /**
     * Gives the same DAO as getDao, typed with a String key. The key type comes only from the
     * generic return of the helper's getDao.
     */
    public Dao<T, String> getuserDao(Class<T> clazz) {
        try {
            return getHelper().getDao(clazz);
        } catch (Exception ex) {
            Global.getLog(context, ex);
        }
        return null;
    }

    /**
     * Gives the order number to use next. When Global.OrderList is null or empty it takes the
     * stored maximum, skipping rows whose SupplierId is "Prompt", and adds 1: a stored maximum of
     * 41 gives 42. Otherwise it returns the order number of the list's last element as is, with no
     * increment. Any failure gives 0.
     */
    public long GetMaxOrderNumber() {
        long maxOrderNumber = 0;
        try {
            // The database branch is taken when the in-memory list is missing or has no elements.
            if (!(Global.IsNotNull(Global.OrderList) && Global.OrderList.size() > 0)) {
                maxOrderNumber = getHelper().getDao(Order.class)
                        .queryRawValue("select max(OrderNumber) from Orders where SupplierId!=?", "Prompt")
                        + 1;
            } else
                maxOrderNumber = Global.OrderList
                        .get(Global.OrderList.size() - 1).getOrderNumber();

        } catch (Exception ex) {
            Global.getLog(context, ex);
        }
        return maxOrderNumber;
    }

    /**
     * Reads through the db field, which is opened here from Global.dbHelper. Any
     * failure, or an empty user table, silently gives an empty string.
     */
    public String GetUsername() {
        String Username = "";
        try {
            db = Global.dbHelper.getReadableDatabase();
            Cursor c = db.rawQuery("SELECT Username FROM user ", null);
            // Only the first row is read, so if the user table holds several rows the others are
            // ignored.
            if (c.getCount() > 0) {
                c.moveToFirst();
                Username = c.getString(c.getColumnIndex("Username"));
            }
            c.close();
        } catch (Exception ex) {
        }
        return Username;
    }

    /**
     * Lists invoices grouped per bill, with count(*) giving the number of invoice lines (products)
     * in each bill. One of four SQL texts is chosen by which filters are present: both dates with
     * or without a retailer, or neither date with or without a retailer. A single date matches no
     * branch, so dbFields stays empty. Returns null both when nothing matches and on failure.
     */
    public ArrayList<DisplayInvoice> GetDisplayInvoiceByFilter(Date frmDt, Date toDt, Retailer rtl, int startRec, int fetchRec) {
        ArrayList<DisplayInvoice> records = null;
        try {
            String dbFields = "";


            // Empty by default so the branches with no "?" placeholder run with no bound
            // arguments.
            String[] args = new String[0];

            if (frmDt != null && toDt != null && rtl != null) {
                // Dates are formatted with Global.dbDateFormat and compared as text with
                // Date(BillDate), inclusive at both ends. The supplier id is bound through "?".
                dbFields = "select I.SupplierId,count(*) As NoOfProducts,I.SupplierName,Date(I.BillDate) As InvoiceDate,BillNumber As InvoiceNumber,I.SupplierCity As SupplierCity,I.SupplierPhone As SupplierPhone from Invoices I where Date(BillDate)>='" + Global.dbDateFormat.format(frmDt) + "' and Date(BillDate)<='" + Global.dbDateFormat.format(toDt) + "' and SupplierId=? group by BillNumber,Date(BillDate),SupplierId order by Date(BillDate) desc";
                args = new String[]{String.valueOf(rtl.getSupplierId())};
            } else if (frmDt == null && toDt == null && rtl != null) {
                dbFields = "select I.SupplierId,count(*) As NoOfProducts,I.SupplierName,Date(I.BillDate) As InvoiceDate,BillNumber As InvoiceNumber,I.SupplierCity As SupplierCity,I.SupplierPhone As SupplierPhone from Invoices I where SupplierId=? group by BillNumber,Date(BillDate),SupplierId order by Date(BillDate) desc";
                args = new String[]{String.valueOf(rtl.getSupplierId())};
            } else if (frmDt != null && toDt != null && rtl == null)
                dbFields = "select I.SupplierId,count(*) As NoOfProducts,I.SupplierName,Date(I.BillDate) As InvoiceDate,BillNumber As InvoiceNumber,I.SupplierCity As SupplierCity,I.SupplierPhone As SupplierPhone from Invoices I where Date(BillDate)>='" + Global.dbDateFormat.format(frmDt) + "' and Date(BillDate)<='" + Global.dbDateFormat.format(toDt) + "' group by BillNumber,SupplierId order by Date(BillDate) desc";
            else if (frmDt == null && toDt == null && rtl == null)
                dbFields = "select I.SupplierId,count(*) As NoOfProducts,I.SupplierName,Date(I.BillDate) As InvoiceDate,BillNumber As InvoiceNumber,I.SupplierCity As SupplierCity,I.SupplierPhone As SupplierPhone from Invoices I group by BillNumber,Date(BillDate),SupplierId order by Date(BillDate) desc";



            Dao<Invoice, Integer> LocalCompDao = getHelper().getDao(Invoice.class);
            records = new ArrayList<DisplayInvoice>();
            // Raw results come back as string arrays in the order of the select list, and the
            // mapper relies on that order.
            GenericRawResults<DisplayInvoice> Data = LocalCompDao.queryRaw(dbFields,
                    new RawRowMapper<DisplayInvoice>() {
                        public DisplayInvoice mapRow(String[] columnNames,
                                                     String[] resultColumns) {
                            // Column mapping: 0 SupplierId, 1 NoOfProducts parsed as int, 2
                            // SupplierName, 3 InvoiceDate, 4 InvoiceNumber, 5 SupplierCity, 6
                            // SupplierPhone.
                            return new DisplayInvoice(
                                    resultColumns[0],
                                    Integer.parseInt(resultColumns[1]),
                                    resultColumns[2],
                                    resultColumns[3],
                                    resultColumns[4],
                                    resultColumns[5],
                                    resultColumns[6]);
                        }
                    }, args);
            // Iterating the raw results reads every row into the list before the size check.
            for (DisplayInvoice rec : Data) {
                records.add(rec);
            }
            // An empty list is not returned; callers get null for "no rows" as well as for errors.
            if (records.size() > 0)
                return records;

        } catch (Exception ex) {
            Global.getLog(context, ex);
        }

        return null;
    }

    /**
     * Builds one header row per distinct bill date. A left-joined subquery counts distinct bill
     * numbers per date into NoOfBuyers. Besides the two-date and no-date cases, this method also
     * accepts a retailer with only an end date, giving every date up to and including toDt.
     */
    public ArrayList<InvoiceGroupTitle> GetHeaderDisplayInvoiceByFilter(Date frmDt, Date toDt, Retailer rtl, int startRec, int fetchRec) {
        ArrayList<InvoiceGroupTitle> records = null;
        try {
            String dbFields = "";


            String[] args = new String[0];

            if (frmDt != null && toDt != null && rtl != null) {
                dbFields = "select Distinct Date(o1.BillDate),o2.NoOfBuyers from Invoices o1 left join (select Date(BillDate) As Invoicedate,Count(Distinct BillNumber) As NoOfBuyers from Invoices Where SupplierId=? group by Date(BillDate)) as o2 on Date(o1.BillDate)=Date(o2.Invoicedate) where Date(o1.BillDate)>='" + Global.dbDateFormat.format(frmDt) + "' and Date(o1.BillDate)<='" + Global.dbDateFormat.format(toDt) + "' and o1.SupplierId=? order by Date(o1.BillDate) desc";
                // Two identical arguments are needed because "?" appears twice, first in the
                // subquery's SupplierId filter and then in the outer o1.SupplierId filter. They
                // bind in that order.
                args = new String[]{String.valueOf(rtl.getSupplierId()), String.valueOf(rtl.getSupplierId())};
            } else if (frmDt != null && toDt != null && rtl == null)
                dbFields = "select Distinct Date(o1.BillDate),o2.NoOfBuyers from Invoices o1 left join (select Date(BillDate) As Invoicedate,Count(Distinct BillNumber) As NoOfBuyers from Invoices group by Date(BillDate)) as o2 on Date(o1.BillDate)=Date(o2.Invoicedate) where Date(o1.BillDate)>='" + Global.dbDateFormat.format(frmDt) + "' and Date(o1.BillDate)<='" + Global.dbDateFormat.format(toDt) + "' order by Date(o1.BillDate) desc";
            else if (frmDt == null && toDt != null && rtl != null) {
                dbFields = "select Distinct Date(o1.BillDate),o2.NoOfBuyers from Invoices o1 left join (select Date(BillDate) As Invoicedate,Count(Distinct BillNumber) As NoOfBuyers from Invoices Where SupplierId=? group by Date(BillDate)) as o2 on Date(o1.BillDate)=Date(o2.Invoicedate) where Date(o1.BillDate)<='" + Global.dbDateFormat.format(toDt) + "' and o1.SupplierId=? order by Date(o1.BillDate) desc";
                args = new String[]{String.valueOf(rtl.getSupplierId()), String.valueOf(rtl.getSupplierId())};
            } else if (frmDt == null && toDt == null && rtl != null) {
                dbFields = "select Distinct Date(o1.BillDate),o2.NoOfBuyers from Invoices o1 left join (select Date(BillDate) As Invoicedate,Count(Distinct BillNumber) As NoOfBuyers from Invoices Where SupplierId=? group by Date(BillDate)) as o2 on Date(o1.BillDate)=Date(o2.Invoicedate) where o1.SupplierId=? order by Date(o1.BillDate) desc";
                args = new String[]{String.valueOf(rtl.getSupplierId()), String.valueOf(rtl.getSupplierId())};
            } else if (frmDt == null && toDt == null && rtl == null)
                dbFields = "select Distinct Date(o1.BillDate),o2.NoOfBuyers from Invoices o1 left join (select Date(BillDate) As Invoicedate,Count(Distinct BillNumber) As NoOfBuyers from Invoices group by Date(BillDate)) as o2 on Date(o1.BillDate)=Date(o2.Invoicedate) order by Date(o1.BillDate) desc";



            Dao<Invoice, Integer> LocalCompDao = getHelper().getDao(Invoice.class);
            records = new ArrayList<InvoiceGroupTitle>();
            GenericRawResults<InvoiceGroupTitle> Data = LocalCompDao.queryRaw(dbFields,
                    new RawRowMapper<InvoiceGroupTitle>() {
                        public InvoiceGroupTitle mapRow(String[] columnNames,
                                                        String[] resultColumns) {

                            // SQLite's Date() yields text that must parse with
                            // Global.dbDateFormat. A row that fails to parse maps to null, and
                            // that null is still added to the list.
                            try {
                                InvoiceGroupTitle groupTitle = new InvoiceGroupTitle();
                                groupTitle.setDate(Global.dbDateFormat.parse(resultColumns[0]));
                                // The second column is the per-date count from the joined
                                // subquery.
                                groupTitle.setCount(Integer.valueOf(resultColumns[1]));
                                return groupTitle;
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            return null;

                        }
                    }, args);
            for (InvoiceGroupTitle rec : Data) {
                records.add(rec);
            }
            if (records.size() > 0)
                return records;

        } catch (Exception ex) {
            Global.getLog(context, ex);
        }

        return null;
    }

    /**
     * Lists orders grouped per order number, with count(*) as the number of order lines, and
     * carries the Sync and Draft flags so the loop can drop synced orders. Filter branches match
     * GetDisplayInvoiceByFilter: both dates or none, each with or without a retailer. Null is
     * returned when nothing is left after filtering, or on failure.
     */
    public ArrayList<DisplayOrder> GetDisplayOrderByFilter(Date frmDt, Date toDt, Retailer rtl, int startRec, int fetchRec) {
        ArrayList<DisplayOrder> records = null;
        try {
            String dbFields = "";


            String[] args = new String[0];

            if (frmDt != null && toDt != null && rtl != null) {
                // Same inclusive text comparison of Date(OrderDate) against the formatted bounds
                // as in the invoice query, with the supplier id bound through "?".
                dbFields = "select O.SupplierId,O.SupplierUserId,count(*) As NoOfProducts,O.SupplierName,Date(O.OrderDate) As OrderDate,OrderNumber,O.Sync As Sync,O.Draft As Draft from Orders O where Date(OrderDate)>='" + Global.dbDateFormat.format(frmDt) + "' and Date(OrderDate)<='" + Global.dbDateFormat.format(toDt) + "' and SupplierId=? group by OrderNumber,Date(OrderDate),SupplierId order by Date(OrderDate) desc";
                args = new String[]{String.valueOf(rtl.getSupplierId())};
            } else if (frmDt == null && toDt == null && rtl != null) {
                dbFields = "select O.SupplierId,O.SupplierUserId,count(*) As NoOfProducts,O.SupplierName,Date(O.OrderDate) As OrderDate,OrderNumber,O.Sync As Sync,O.Draft As Draft from Orders O where SupplierId=? group by OrderNumber,Date(OrderDate),SupplierId order by Date(OrderDate) desc";
                args = new String[]{String.valueOf(rtl.getSupplierId())};
            } else if (frmDt != null && toDt != null && rtl == null)
                dbFields = "select O.SupplierId,O.SupplierUserId,count(*) As NoOfProducts,O.SupplierName,Date(O.OrderDate) As OrderDate,OrderNumber,O.Sync As Sync,O.Draft As Draft from Orders O where Date(OrderDate)>='" + Global.dbDateFormat.format(frmDt) + "' and Date(OrderDate)<='" + Global.dbDateFormat.format(toDt) + "' group by OrderNumber order by Date(OrderDate) desc";
            else if (frmDt == null && toDt == null && rtl == null)
                dbFields = "select O.SupplierId,O.SupplierUserId,count(*) As NoOfProducts,O.SupplierName,Date(O.OrderDate) As OrderDate,OrderNumber,O.Sync As Sync,O.Draft As Draft from Orders O group by OrderNumber,Date(OrderDate),SupplierId order by Date(OrderDate) desc";


            Log.i("Query:", dbFields);
            Dao<Order, Integer> LocalCompDao = getHelper().getDao(Order.class);
            records = new ArrayList<DisplayOrder>();
            GenericRawResults<DisplayOrder> Data = LocalCompDao.queryRaw(dbFields,
                    new RawRowMapper<DisplayOrder>() {
                        public DisplayOrder mapRow(String[] columnNames,
                                                   String[] resultColumns) {

                            // These log lines only trace the raw column names and values for each
                            // row.
                            Log.i("Columns-draft-1 ", "" + resultColumns);
                            for (String column : columnNames) {
                                Log.i("Columns-draft-2 ", "" + column);
                            }
                            for (String column : resultColumns) {
                                Log.i("Columns-draft-3 ", "" + column);
                            }

                            // The constructor takes the columns in a different order from the
                            // select list: 0 SupplierId, 2 NoOfProducts as int, 3 SupplierName, 4
                            // OrderDate, 5 OrderNumber as int, 6 Sync, 7 Draft, and finally 1
                            // SupplierUserId as int.
                            return new DisplayOrder(
                                    resultColumns[0],
                                    Integer.parseInt(resultColumns[2]),
                                    resultColumns[3],
                                    resultColumns[4],
                                    Integer.parseInt(resultColumns[5]),
                                    resultColumns[6],
                                    resultColumns[7],
                                    Integer.parseInt(resultColumns[1]));
                        }
                    }, args);
            for (DisplayOrder rec : Data) {
                Log.i("Service-Base", "GetDisplayOrderByFilter: " + "displayOrder- " + rec.getRetailerId());
                // synced orders are not listed
                if (rec.getSync())
                    continue;
                records.add(rec);
            }
            // If every fetched order was synced the list is empty and the method returns null,
            // just as when nothing matched.
            if (records.size() > 0)
                return records;

        } catch (Exception ex) {
            Global.getLog(context, ex);
        }

        return null;
    }

    /**
     * Order counterpart of GetHeaderDisplayInvoiceByFilter. It gives one row per distinct order
     * date, with NoOfBuyers counting distinct order numbers on that date, and takes the same five
     * filter combinations, including retailer plus end date only.
     */
    public ArrayList<OrderGroupTitle> GetHeaderDisplayOrderByFilter(Date frmDt, Date toDt, Retailer rtl, int startRec, int fetchRec) {
        ArrayList<OrderGroupTitle> records = null;
        try {
            String dbFields = "";


            String[] args = new String[0];

            if (frmDt != null && toDt != null && rtl != null) {
                dbFields = "select Distinct Date(o1.OrderDate),o2.NoOfBuyers from Orders o1 left join (select Date(OrderDate) As Orderdate,Count(Distinct OrderNumber) As NoOfBuyers from Orders Where SupplierId=? group by Date(Orderdate)) as o2 on Date(o1.OrderDate)=Date(o2.Orderdate) where Date(o1.OrderDate)>='" + Global.dbDateFormat.format(frmDt) + "' and Date(o1.OrderDate)<='" + Global.dbDateFormat.format(toDt) + "' and o1.SupplierId=? order by Date(o1.OrderDate) desc";
                // One supplier id for the subquery's "?" and one for the outer query's "?", bound
                // in that order.
                args = new String[]{String.valueOf(rtl.getSupplierId()), String.valueOf(rtl.getSupplierId())};
            } else if (frmDt != null && toDt != null && rtl == null)
                dbFields = "select Distinct Date(o1.OrderDate),o2.NoOfBuyers from Orders o1 left join (select Date(OrderDate) As Orderdate,Count(Distinct OrderNumber) As NoOfBuyers from Orders group by Date(Orderdate)) as o2 on Date(o1.OrderDate)=Date(o2.Orderdate) where Date(o1.OrderDate)>='" + Global.dbDateFormat.format(frmDt) + "' and Date(o1.OrderDate)<='" + Global.dbDateFormat.format(toDt) + "' order by Date(o1.OrderDate) desc";
            else if (frmDt == null && toDt != null && rtl != null) {
                dbFields = "select Distinct Date(o1.OrderDate),o2.NoOfBuyers from Orders o1 left join (select Date(OrderDate) As Orderdate,Count(Distinct OrderNumber) As NoOfBuyers from Orders Where SupplierId=? group by Date(Orderdate)) as o2 on Date(o1.OrderDate)=Date(o2.Orderdate) where Date(o1.OrderDate)<='" + Global.dbDateFormat.format(toDt) + "' and o1.SupplierId=? order by Date(o1.OrderDate) desc";
                args = new String[]{String.valueOf(rtl.getSupplierId()), String.valueOf(rtl.getSupplierId())};
            } else if (frmDt == null && toDt == null && rtl != null) {
                dbFields = "select Distinct Date(o1.OrderDate),o2.NoOfBuyers from Orders o1 left join (select Date(OrderDate) As Orderdate,Count(Distinct OrderNumber) As NoOfBuyers from Orders Where SupplierId=? group by Date(Orderdate)) as o2 on Date(o1.OrderDate)=Date(o2.Orderdate) where o1.SupplierId=? order by Date(o1.OrderDate) desc";
                args = new String[]{String.valueOf(rtl.getSupplierId()), String.valueOf(rtl.getSupplierId())};
            } else if (frmDt == null && toDt == null && rtl == null)
                dbFields = "select Distinct Date(o1.OrderDate),o2.NoOfBuyers from Orders o1 left join (select  Date(OrderDate) As Orderdate,Count(Distinct OrderNumber) As NoOfBuyers from Orders group by Date(Orderdate)) as o2 on Date(o1.OrderDate)=Date(o2.Orderdate)order by Date(o1.OrderDate) desc";


            Log.i("Query:", dbFields);
            Dao<Order, Integer> LocalCompDao = getHelper().getDao(Order.class);
            records = new ArrayList<OrderGroupTitle>();
            GenericRawResults<OrderGroupTitle> Data = LocalCompDao.queryRaw(dbFields,
                    new RawRowMapper<OrderGroupTitle>() {
                        public OrderGroupTitle mapRow(String[] columnNames,
                                                      String[] resultColumns) {

                            // A date that does not parse with Global.dbDateFormat produces a null
                            // entry, which the loop still adds.
                            try {
                                OrderGroupTitle groupTitle = new OrderGroupTitle();
                                groupTitle.setDate(Global.dbDateFormat.parse(resultColumns[0]));
                                groupTitle.setCount(Integer.valueOf(resultColumns[1]));
                                return groupTitle;
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            return null;

                        }
                    }, args);
            for (OrderGroupTitle rec : Data) {
                records.add(rec);
                Log.i("ServiceBase", "GetHeaderDisplayOrderByFilter:" + "dates-  " + rec.getDate());
            }

            // Logged before the empty check, so a size of 0 here means the method returns null.
            Log.i("ServiceBase", "GetHeaderDisplayOrderByFilter: " + "list- " + records.size());
            if (records.size() > 0)
                return records;

        } catch (Exception ex) {
            Global.getLog(context, ex);
        }

        return null;
    }

    /**
     * Uses GenericClazz. Errors are logged and swallowed, so the caller cannot tell whether the
     * row was written.
     */
    public void Insert(T entity) {
        try {
            getHelper().getDao(GenericClazz).create(entity);
        } catch (Exception ex) {
            Global.getLog(context, ex);
        }
    }

    /**
     * Same as Insert(T) but with the class given per call, for objects built without GenericClazz.
     */
    public void Insert(T entity, Class<T> clasz) {
        try {
            getHelper().getDao(clasz).create(entity);
        } catch (Exception ex) {
            Global.getLog(context, ex);
        }
    }

    /**
     * Lets a caller reuse a DAO it already holds instead of looking one up per insert.
     */
    public void Insert(Dao<T, Integer> tDao, T entity) {
        try {
            tDao.create(entity);
        } catch (Exception ex) {
            Global.getLog(context, ex);
        }
    }

    /**
     * Deletes through the DAO of GenericClazz. ORMLite matches the row by the entity's id field.
     */
    public void Delete(T entity) {
        try {
            getHelper().getDao(GenericClazz).delete(entity);
        } catch (Exception ex) {
            Global.getLog(context, ex);
        }
    }

    /**
     * The method-level type parameter T shadows the class's T, so any entity class can be deleted
     * through any ServiceBase.
     */
    public <T> void Delete(T entity, Class<T> clasz) {
        try {
            getHelper().getDao(clasz).delete(entity);
        } catch (Exception ex) {
            Global.getLog(context, ex);
        }
    }

    /**
     * Writes every column of the entity to the row with the same id. Failures are only logged.
     */
    public void Update(T entity) {
        try {
            getHelper().getDao(GenericClazz).update(entity);
        } catch (Exception ex) {
            Global.getLog(context, ex);
        }
    }

    public void Update(T entity, Class<T> clasz) {
        try {
            getHelper().getDao(clasz).update(entity);
        } catch (Exception ex) {
            Global.getLog(context, ex);
        }
    }

    /**
     * Method-level T again shadows the class's T. Gives null both when no row has that id and when
     * the lookup fails.
     */
    public <T> T FindById(Integer id, Class<T> clasz) {

        try {
            return (T) getHelper().<Dao<T, Integer>, T>getDao(clasz).queryForId(id);
        } catch (Exception ex) {
            Global.getLog(context, ex);
        }
        return null;
    }

    /**
     * Creates one row per element without a transaction. An exception stops the loop, and the rows
     * created before it stay in the table.
     */
    public void InsertMany(List<T> list) {
        try {
            Dao<T, Integer> tc = getHelper().getDao(GenericClazz);
            for (T c : list)
                tc.create(c);
        } catch (Exception ex) {
            Global.getLog(context, ex);
        }
    }

    /**
     * Same as InsertMany(List) but with the class passed per call.
     */
    public void InsertMany(List<T> list, Class<T> clasz) {
        try {
            Dao<T, Integer> tc = getHelper().getDao(clasz);
            for (T c : list)
                tc.create(c);
        } catch (Exception ex) {
            Global.getLog(context, ex);
        }
    }

    /**
     * Fixed to Invoice, so it works regardless of the instance's T.
     */
    public void InsertManyInvoices(List<Invoice> list) {
        try {
            Dao<Invoice, Integer> rDao = getHelper().getDao(Invoice.class);
            for (Invoice c : list)
                rDao.create(c);
        } catch (Exception ex) {
            Global.getLog(context, ex);
        }
    }

    /**
     * Plain update per element. Rows whose id is not present are not created.
     */
    public void UpdateMany(List<T> list) {
        try {
            Dao<T, Integer> tc = getHelper().getDao(GenericClazz);
            for (T c : list)
                tc.update(c);
        } catch (Exception ex) {
            Global.getLog(context, ex);
        }
    }

    /**
     * Unlike UpdateMany(List), this overload uses createOrUpdate, so elements without a matching
     * id are inserted instead of skipped.
     */
    public void UpdateMany(List<T> list, Class<T> clasz) {
        try {
            System.out.println("SK  UpdateMany list" + list.size());
            Dao<T, Integer> tc = getHelper().getDao(clasz);
            for (T c : list)
                tc.createOrUpdate(c);
        } catch (Exception ex) {
            Global.getLog(context, ex);
        }
    }

    /**
     * Returns a fresh builder for GenericClazz to be filtered and then run through GetAll, or null
     * when the DAO cannot be obtained.
     */
    public QueryBuilder<T, Integer> GetQB() {
        try {
            return getHelper().<Dao<T, Integer>, T>getDao(GenericClazz).queryBuilder();
        } catch (SQLException ex) {
            Global.getLog(context, ex);
        }
        return null;
    }

    public <T> QueryBuilder<T, Integer> GetQB(Class<T> clasz) {
        try {
            return getHelper().<Dao<T, Integer>, T>getDao(clasz).queryBuilder();
        } catch (SQLException ex) {
            Global.getLog(context, ex);
        }
        return null;
    }

    /**
     * Same lookup as getDao but generic per call, so any entity class is accepted.
     */
    public <T> Dao<T, Integer> GetDao(Class<T> clasz) {
        try {
            return getHelper().getDao(clasz);
        } catch (SQLException ex) {
            Global.getLog(context, ex);
        }
        return null;
    }

    /**
     * Runs a caller-built query. The SQL text is logged before and after the query. An empty
     * result comes back as null.
     */
    public <T> ArrayList<T> GetAll(QueryBuilder<T, Integer> qb) {
        try {

            Log.d("Before Fire", qb.prepareStatementString());
            ArrayList records = (ArrayList) qb.query();
            Log.d("After Fire", qb.prepareStatementString());
            if (records != null && records.size() > 0)
                return records;
        } catch (Exception ex) {
            Global.getLog(context, ex);
        }
        return null;
    }

    /**
     * Same as GetAll(QueryBuilder); the class argument is not read.
     */
    public ArrayList<T> GetAll(Class<T> clazz, QueryBuilder<T, Integer> qb) {
        try {
            ArrayList<T> records = (ArrayList<T>) qb.query();
            if (records != null && records.size() > 0)
                return records;
        } catch (Exception ex) {
            Global.getLog(context, ex);
        }
        return null;
    }

    /**
     * Loads every row of GenericClazz into memory. An empty table gives null.
     */
    public List<T> GetAll() {
        try {
            List<T> records = getHelper().getDao(GenericClazz).queryForAll();
            if (records != null && records.size() > 0)
                return records;
        } catch (Exception ex) {
            Global.getLog(context, ex);
        }
        return null;
    }

    /**
     * Like GetAll() but for the given class.
     */
    public List<T> GetAll(Class<T> clasz) {
        try {
            List<T> records = getHelper().getDao(clasz).queryForAll();
            if (records != null && records.size() > 0)
                return records;
        } catch (Exception ex) {
            Global.getLog(context, ex);
        }
        return null;
    }

    /**
     * Always checks the Orders table through GetAllUnSyncCount, whatever T is. Returns true when
     * at least one such order exists, and false if the count throws.
     */
    public Boolean IsAnyUnSyncRecord() {
        Boolean atleastOneRecord = false;
        try {
            Integer recordCount = GetAllUnSyncCount();
            if (recordCount > 0)
                atleastOneRecord = true;
        } catch (Exception ex) {
            ex.toString();
        }
        return atleastOneRecord;
    }

    /**
     * Counts orders that are not drafts and whose Sync is false or null. The rows are loaded and
     * their list size is taken as the count. Failures leave the count at 0.
     */
    public Integer GetAllUnSyncCount() {
        Integer unSyncRecord = 0;
        try {
            // Whether ORMLite groups these operators left to right or with AND before OR, the
            // result is the same: Draft false and Sync false or null.
            List<Order> records = getHelper().getDao(Order.class).queryBuilder().where().eq("Sync", false).and().eq("Draft", false).or().isNull("Sync").and().eq("Draft", false).query();
            if (records == null)
                unSyncRecord = 0;
            else
                unSyncRecord = records.size();
        } catch (Exception ex) {
            Global.getLog(context, ex);
        }
        return unSyncRecord;
    }

    /**
     * Same unsynced, non-draft filter as GetAllUnSyncCount, applied to any class that has Sync and
     * Draft columns. Returns null when none match.
     */
    public List<T> GetAllUnSync(Class<T> clasz) {
        try {
            List<T> records = getHelper().getDao(clasz).queryBuilder().where().eq("Sync", false).and().eq("Draft", false).or().isNull("Sync").and().eq("Draft", false).query();
            if (records != null && records.size() > 0)
                return records;
        } catch (Exception ex) {
            Global.getLog(context, ex);
        }
        return null;
    }

    public List<T> GetAllUnSync(Class<T> clasz, Integer limit) {
        try {
            System.out.println("SK  Enter GetAllUnSync");
            // All matching rows are fetched first, and the limit is applied afterwards in memory.
            // With 250 unsynced rows and a limit of 100, the first 100 in query order are
            // returned. Logs have no Draft column.
            List<T> records = clasz == in.alvonia.data.Log.class ? getHelper().getDao(clasz).queryBuilder().where().eq("Sync", false).or().isNull("Sync").query()
                    : getHelper().getDao(clasz).queryBuilder().where().eq("Sync", false).and().eq("Draft", false).or().isNull("Sync").and().eq("Draft", false).query();
            if (records != null && records.size() > 0) {
                System.out.println("SK  list.size() > 0" + records.size());
                // When the fetched count is within the limit the list from the query is returned
                // directly, with no copy.
                if (records.size() <= limit)
                    return records;
                else {
                    List<T> returnList = new ArrayList<T>();
                    for (int index = 0; index < records.size() && index < limit; index++) {
                        returnList.add(records.get(index));
                    }
                    return returnList;
                }
            } else
                System.out.println("SK  list.size()== 0" + records.size());
        } catch (Exception ex) {
            Global.getLog(context, ex);
        }
        return null;
    }

    /**
     * Highest server-side id stored on any invoice so far. Gives 0 on failure.
     */
    public long InvoiceMaxContraId() {
        try {
            return (getHelper().getDao(Invoice.class).queryRawValue("Select max(ContraId) from Invoices"));
        } catch (Exception ex) {
            Global.getLog(context, ex);
        }
        return 0;
    }

    /**
     * Called after records are uploaded. For each returned entity it finds local rows with the
     * same UniqueId, writes the server id into ContraId and sets Sync to true. A fresh
     * UpdateBuilder is made for each entity because each where clause is single-use. Entities
     * whose UniqueId matches nothing change no rows. After logging, the exception is rethrown so
     * the caller can stop.
     */
    public <T> void UpdateBaseEntity(List<BaseEntity> entityList, Class<T> clasz) throws Exception {
        try {
            if (entityList != null && entityList.size() > 0) {
                Dao<T, Integer> invoiceDao = getHelper().getDao(clasz);
                for (BaseEntity entity : entityList) {
                    UpdateBuilder<T, Integer> updateBuilder = invoiceDao.updateBuilder();
                    updateBuilder.updateColumnValue("ContraId", entity.getId());
                    updateBuilder.updateColumnValue("Sync", true);
                    updateBuilder.where().eq("UniqueId", entity.getUniqueId());
                    updateBuilder.update();
                }
            }
        } catch (Exception ex) {
            Global.getLog(context, ex);
            throw ex;
        }
    }

    /**
     * Same as UpdateBaseEntity, and also stores the server's order number in ContraOrderNumber.
     * Every local row sharing the UniqueId is updated. Errors are rethrown after logging.
     */
    public <T> void UpdateOrderEntities(List<BaseEntity> entityList, Class<T> clasz) throws Exception {
        try {
            System.out.println("SK  Enter UpdateOrderEntities");
            if (entityList != null && entityList.size() > 0) {
                Dao<T, Integer> orderDao = getHelper().getDao(clasz);
                for (BaseEntity entity : entityList) {
                    UpdateBuilder<T, Integer> updateBuilder = orderDao.updateBuilder();
                    updateBuilder.updateColumnValue("ContraId", entity.getId());
                    updateBuilder.updateColumnValue("ContraOrderNumber", entity.getOrderNumber());
                    updateBuilder.updateColumnValue("Sync", true);
                    updateBuilder.where().eq("UniqueId", entity.getUniqueId());
                    updateBuilder.update();
                }
            }
        } catch (Exception ex) {
            Global.getLog(context, ex);
            throw ex;
        }
    }

    /**
     * Deletes each given order's rows by UniqueId, with one DELETE statement per order. The
     * prepared statement from prepare() is not kept; delete() issues the statement itself.
     * Failures are rethrown after logging.
     */
    public <T> void deleteOrders(List<Order> orders) throws Exception {
        try {
            System.out.println("SK  Enter deleteOrders");
            for (Order entity : orders) {

                DeleteBuilder<Order, Integer> deleteBuilder = getHelper().<Dao<Order, Integer>, Order>getDao(Order.class).deleteBuilder();
                deleteBuilder.where().eq("UniqueId", entity.getUniqueId()).prepare();
                deleteBuilder.delete();
            }
        } catch (Exception ex) {
            Global.getLog(context, ex);
            throw ex;
        }
    }

    /**
     * Removes orders dated strictly before flushFromDt only when they are synced, so unsynced
     * orders are kept. All messages before that date are removed whatever their state. A null date
     * deletes nothing.
     */
    public <T> void FlushRecordBeforeDate(Date flushFromDt) {
        try {
            if (Global.IsNotNull(flushFromDt)) {
                // Separate SelectArg objects for the two delete queries, each holding the same
                // date.
                SelectArg s = new SelectArg(flushFromDt);
                SelectArg m = new SelectArg(flushFromDt);

                DeleteBuilder<Order, Integer> deleteBuilder = getHelper().<Dao<Order, Integer>, Order>getDao(Order.class).deleteBuilder();
                deleteBuilder.where().lt("OrderDate", s).and().eq("Sync", true).prepare();
                deleteBuilder.delete();

                DeleteBuilder<Message, Integer> deleteMsgBuilder = getHelper().<Dao<Message, Integer>, Message>getDao(Message.class).deleteBuilder();
                deleteMsgBuilder.where().lt("Date", m).prepare();
                deleteMsgBuilder.delete();
            }
        } catch (Exception ex) {
            Global.getLog(context, ex);
        }
    }

    /**
     * Deletes, one statement per code, every BulkMapping row whose ProductCode is in the list.
     * Duplicate codes just repeat a delete that matches nothing. A null or empty list does
     * nothing.
     */
    public <T> void ReconcileBulkMappingUpdate(List<String> existingCodes) {
        try {
            if (existingCodes != null && existingCodes.size() > 0) {
                Dao<BulkMapping, Integer> bulkMappingDao = getHelper().getDao(BulkMapping.class);
                for (String uniqueProductCode : existingCodes) {
                    DeleteBuilder<BulkMapping, Integer> deleteBuilder = bulkMappingDao.deleteBuilder();
                    // The code is bound through SelectArg rather than written into the SQL text.
                    deleteBuilder.where().eq("ProductCode", new SelectArg(uniqueProductCode));
                    deleteBuilder.delete();
                }
            }
        } catch (Exception ex) {
            Global.getLog(context, ex);
        }
    }

    /**
     * Reads every Id of the named table through raw SQLite. The name is placed directly into the
     * SQL, so it must be an existing table with an Id column. An empty table gives an empty list
     * and a failure gives null. The database is closed in finally.
     */
    public ArrayList<Integer> GetAllId(String TableName) {
        db = Global.dbHelper.getReadableDatabase();
        try {
            ArrayList<Integer> Ids = new ArrayList<Integer>();
            Cursor c = db.rawQuery("select Id from " + TableName, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                // The do/while starts on the row set by moveToFirst and reads each row once until
                // moveToNext returns false.
                do {
                    Ids.add(c.getInt(c.getColumnIndex("Id")));
                } while (c.moveToNext());
            }
            c.close();
            return Ids;
        } catch (Exception ex) {
            Global.getLog(context, ex);
        } finally {
            if (db != null)
                db.close();
        }
        return null;
    }

    /**
     * Reads the Code column of every Companion row in table order. Gives an empty list when there
     * are no rows and null on failure.
     */
    public ArrayList<String> GetAllCompanionCode() {
        db = Global.dbHelper.getReadableDatabase();
        try {
            ArrayList<String> compCodes = new ArrayList<String>();
            Cursor c = db.rawQuery("select Code from Companion", null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    compCodes.add(c.getString(c.getColumnIndex("Code")));
                } while (c.moveToNext());
            }
            c.close();
            return compCodes;
        } catch (Exception ex) {
            Global.getLog(context, ex);
        } finally {
            if (db != null)
                db.close();
        }
        return null;
    }

    /**
     * Reads every ProductCode from BulkMapping, in the same way as GetAllCompanionCode.
     */
    public ArrayList<String> GetAllBulkmappingCode() {
        db = Global.dbHelper.getReadableDatabase();
        try {
            ArrayList<String> bulmaprecords = new ArrayList<String>();
            Cursor c = db.rawQuery("select ProductCode from BulkMapping", null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    bulmaprecords.add(c.getString(c.getColumnIndex("ProductCode")));
                } while (c.moveToNext());
            }
            c.close();
            return bulmaprecords;
        } catch (Exception ex) {
            Global.getLog(context, ex);
        } finally {
            if (db != null)
                db.close();
        }
        return null;
    }

    /**
     * Like GetAllId but appends a row limit: a value of 1000 produces "select Id from <table>
     * limit 1000".
     */
    public ArrayList<Integer> GetIds(String TableName, Integer Top1000) {
        db = Global.dbHelper.getReadableDatabase();
        try {
            ArrayList<Integer> Ids = new ArrayList<Integer>();
            Cursor c = db.rawQuery("select Id from " + TableName + " limit " + Top1000, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    Ids.add(c.getInt(c.getColumnIndex("Id")));
                } while (c.moveToNext());
            }
            c.close();
            return Ids;
        } catch (Exception ex) {
            Global.getLog(context, ex);
        } finally {
            if (db != null)
                db.close();
        }
        return null;
    }

    /**
     * Parses the JSON with Gson into an instance of the class and inserts it as a new row. Parse
     * and insert errors are only logged.
     */
    public void InsertJson(String JsonContent, Class<T> clasz) {
        try {
            T o = new Gson().fromJson(JsonContent, clasz);
            getHelper().getDao(clasz).create(o);

        } catch (Exception ex) {
            Global.getLog(context, ex);
        }
    }

    /**
     * Unlike UpdateBaseEntity, this writes the server id into the Id column itself, not ContraId,
     * for each row matched by UniqueId, and it does not rethrow. A null list throws inside the try
     * and is only logged.
     */
    public <T> void UpdateBaseEntityGeneric(List<BaseEntity> entityList, Class<T> clasz) {
        try {

            Dao<T, Integer> invoiceDao = getHelper().getDao(clasz);
            for (BaseEntity entity : entityList) {

                UpdateBuilder<T, Integer> updateBuilder = invoiceDao.updateBuilder();
                updateBuilder.updateColumnValue("Id", entity.getId());
                updateBuilder.updateColumnValue("Sync", true);
                updateBuilder.where().eq("UniqueId", entity.getUniqueId());
                updateBuilder.update();
            }
        } catch (Exception ex) {
            Global.getLog(context, ex);
        }
    }

    /**
     * Looks up the first BulkMapping row for the code and parses its Price. With no matching row,
     * getFirstResult gives null, reading it throws, and the method logs and returns 0. A price
     * that does not parse also yields 0.
     */
    public double GetPrice(String productCode) {
        double price = 0f;
        try {
            String[] row = getHelper().getDao(BulkMapping.class).queryRaw("select Price from BulkMapping where ProductCode==?", productCode).getFirstResult();
            price = Double.parseDouble(row[0]);
            if (Global.IsNotNull(price))
                return price;
        } catch (Exception ex) {
            Global.getLog(context, ex);
        }
        return 0;
    }
}
