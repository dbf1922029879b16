/*
 * Reads and writes the "sharjbank" card table and the "orders" table through one writable SQLite
 * handle taken from DatabaseHelper. open() must be called before any other method, because only
 * open() assigns the handle that every query, insert, update and delete uses, and close() closes
 * the helper. Query methods walk a cursor and turn each row into a model object through a private
 * mapper whose column indexes follow the projection order of its query. Inserts stamp the row with
 * the local time as "yyyy-MM-dd HH:mm:ss" text, so sorting that text descending lists the newest
 * rows first.
 */
package com.evlelor.mesharj.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evlelor.mesharj.model.BillLogItem;
import com.evlelor.mesharj.model.HistoryEntry;
import com.evlelor.mesharj.model.PurchaseRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderDao
{
    /**
     * Projection for getCards; cursorToCardRecord reads these columns by position 0 to 6, so
     * reordering this array changes which field gets which value.
     */
    private final String columns[] = {
        "_id", "card_operator_name", "card_type", "card_price", "card_pin", "date", "state"
    };
    private final DatabaseHelper dbHelper;
    /**
     * Stays null until open() runs, so calling any query or write method first throws
     * NullPointerException.
     */
    private SQLiteDatabase db;

    public OrderDao(Context context)
    {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * The operator int goes into the card_operator_name column, and cursorToCardRecord reads it
     * back as an int; card_price and state are not set here.
     */
    public void insertCard(int operator, String name, String pin)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("card_operator_name", Integer.valueOf(operator));
        contentvalues.put("card_type", name);
        contentvalues.put("card_pin", pin);
        contentvalues.put("date", currentDateTime());
        // The row id returned by insert, or -1 on failure, is discarded, so callers cannot tell
        // whether the card was stored.
        db.insert("sharjbank", null, contentvalues);
    }

    public void close()
    {
        dbHelper.close();
    }

    public void deleteCard(long id)
    {
        SQLiteDatabase sqlitedatabase = db;
        // An id with no matching row deletes nothing and reports nothing.
        String s = (new StringBuilder("_id = ")).append(id).toString();
        sqlitedatabase.delete("sharjbank", s, null);
    }

    public List getCards()
    {
        ArrayList arraylist = new ArrayList();
        // The date text sorts in time order, so "date DESC" puts the newest card first.
        Cursor cursor = db.query("sharjbank", columns, null, null, null, null, "date DESC");
        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list comes back.
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) 
        {
            HistoryEntry cardrecord = cursorToCardRecord(cursor);
            arraylist.add(cardrecord);
            cursor.moveToNext();
        }
        cursor.close();
        return arraylist;
    }

    // Returns the _id of the order with the given bill ids, or 0 when there is none
    public int findOrderId(String billId, String billPayId)
    {
        // Both ids are bound as arguments; String.valueOf turns a null id into the text "null".
        // When several rows match, the first row the cursor returns gives the id, since no order
        // is set.
        Cursor cursor = db.query("orders", new String[] {
            "_id"
        }, "billid = ? AND billpayid = ?", new String[] {
            String.valueOf(billId), String.valueOf(billPayId)
        }, null, null, null);
        cursor.moveToFirst();
        int i;
        if(cursor.getCount() == 0)
        {
            i = 0;
        } else
        {
            i = cursor.getInt(0);
        }
        cursor.close();
        return i;
    }

    /**
     * With flag false the filter is "chtype = '4'"; with flag true it becomes "chtype = '4' AND
     * state <> '1'", which also leaves out rows whose state is NULL, because a comparison with
     * NULL is never true in SQL.
     */
    public List getOrders(boolean flag)
    {
        ArrayList arraylist;
        String s;
        Cursor cursor;
        arraylist = new ArrayList();
        if(!flag)
            s = (new StringBuilder("chtype")).append(" = '").append(4).append("'").toString();
        else
            s = (new StringBuilder(String.valueOf("chtype")))
                .append(" = '").append(4).append("'")
                .append(" AND ")
                .append("state")
                .append(" <> '").append(1).append("'").toString();
        // The fourteen columns are listed in the order cursorToOrderDetail reads them by index,
        // with billid at 12 and billpayid at 13.
        cursor = db.query(
                "orders",
                new String[] {
            "state", "tid", "email", "phone", "price", "productid", "count", "chtype", "bank", "operator",
            "uuid", "datetime", "billid", "billpayid"
                },
                s, null, null, null, "datetime DESC");
        cursor.moveToFirst();

        while(!cursor.isAfterLast())
        {
            BillLogItem orderdetail = cursorToOrderDetail(cursor);
            arraylist.add(orderdetail);
            cursor.moveToNext();
        }
        cursor.close();
        return arraylist;
    }


    public String currentDateTime()
    {
        // Locale.US keeps the digits ASCII, so the stored text compares correctly with the other
        // timestamps in ORDER BY.
        return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)).format(new Date());
    }

    public List getTransactions()
    {
        ArrayList arraylist = new ArrayList();
        // The filter comes out as "chtype = '1' OR chtype = '2'"; the twelve columns match the
        // indexes cursorToOrderRecord reads.
        Cursor cursor = db.query("orders", new String[] {
            "state", "tid", "email", "phone", "price", "productid", "count", "chtype", "bank", "operator", 
            "uuid", "datetime"
        }, (new StringBuilder("chtype = '1' OR ")).append("chtype").append(" = '2").append("'").toString(), null, null, null, "datetime DESC");
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) 
        {
            PurchaseRecord orderrecord = cursorToOrderRecord(cursor);
            arraylist.add(orderrecord);
            cursor.moveToNext();
        }
        cursor.close();
        return arraylist;
    }

    /**
     * Like the other ByTid lookups, this reads the first matching row and returns 0 when no row
     * has that tid, so a stored operator of 0 looks the same as a missing order.
     */
    public int getOperatorByTid(int tid)
    {
        String s = (new StringBuilder(String.valueOf("tid"))).append(" = '").append(tid).append("'").toString();
        Cursor cursor = db.query("orders", new String[] {
            "operator"
        }, s, null, null, null, null);
        int j = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return j;
    }

    public String getPhoneByTid(int tid)
    {
        String s = (new StringBuilder(String.valueOf("tid"))).append(" = '").append(tid).append("'").toString();
        Cursor cursor = db.query("orders", new String[] {
            "phone"
        }, s, null, null, null, null);
        // Unlike the int lookups, a missing tid gives null here.
        String s1 = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return s1;
    }

    public int getPriceByTid(int tid)
    {
        String s = (new StringBuilder(String.valueOf("tid"))).append(" = '").append(tid).append("'").toString();
        Cursor cursor = db.query("orders", new String[] {
            "price"
        }, s, null, null, null, null);
        int j = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return j;
    }

    public int getChtypeByTid(int tid)
    {
        String s = (new StringBuilder(String.valueOf("tid"))).append(" = '").append(tid).append("'").toString();
        Cursor cursor = db.query("orders", new String[] {
            "chtype"
        }, s, null, null, null, null);
        int j = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return j;
    }

    /**
     * Must run before any other method of this class; each call replaces the handle with the one
     * getWritableDatabase returns.
     */
    public void open()
    {
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Matches by _id, not by tid, and writes the tid as text.
     */
    public void updateOrder(long id, String tid, String uuid)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("tid", tid);
        contentvalues.put("uuid", uuid);
        db.update("orders", contentvalues, (new StringBuilder(String.valueOf("_id"))).append(" = '").append(Long.toString(id)).append("'").toString(), null);
    }

    public void updateState(int tid, int state)
    {
        // Every row carrying this tid gets the new state, not just one.
        String s = (new StringBuilder(String.valueOf("tid"))).append(" = '").append(tid).append("'").toString();
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("state", Integer.valueOf(state));
        db.update("orders", contentvalues, s, null);
    }

    public void updateUuid(int tid, String uuid)
    {
        String s = (new StringBuilder(String.valueOf("tid"))).append(" = '").append(tid).append("'").toString();
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("uuid", uuid);
        db.update("orders", contentvalues, s, null);
    }

    /**
     * Returns the _id of an order already holding this billId and billPayId pair, or else the row
     * id of a new insert (-1 if the insert fails). For example, a first call with "B1" and "P1"
     * might insert row 5 and return 5; a second call with the same pair finds 5 and inserts
     * nothing. Operator is left unset.
     */
    public long insertOrderIfAbsent(String email, String phone, int price, String productId, int count, int chtype, int bank, String billId, String billPayId)
    {
        long l1 = findOrderId(billId, billPayId);
        long l2 = l1;
        if(0L == l1)
        {
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("email", email);
            contentvalues.put("phone", phone);
            contentvalues.put("price", Integer.valueOf(price));
            contentvalues.put("productid", productId);
            contentvalues.put("count", Integer.valueOf(count));
            contentvalues.put("chtype", Integer.valueOf(chtype));
            contentvalues.put("bank", Integer.valueOf(bank));
            contentvalues.put("billid", billId);
            contentvalues.put("billpayid", billPayId);
            contentvalues.put("datetime", currentDateTime());
            l2 = db.insert("orders", null, contentvalues);
        }
        return l2;
    }

    /**
     * Always inserts, with no duplicate check and no bill ids; tid and state are not set, so such
     * rows are removed by the cleanup at the end of syncOrders until a tid is written.
     */
    public long insertOrder(String email, String phone, int price, String productId, int count, int chtype, int bank, int operator)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("email", email);
        contentvalues.put("phone", phone);
        contentvalues.put("price", Integer.valueOf(price));
        contentvalues.put("productid", productId);
        contentvalues.put("count", Integer.valueOf(count));
        contentvalues.put("chtype", Integer.valueOf(chtype));
        contentvalues.put("bank", Integer.valueOf(bank));
        contentvalues.put("operator", Integer.valueOf(operator));
        contentvalues.put("datetime", currentDateTime());
        return db.insert("orders", null, contentvalues);
    }

    /**
     * Upserts each PurchaseRecord by tid, then deletes every order whose tid is NULL or 0. Because
     * the delete runs after the loop, a list entry with tid 0 is inserted and then removed at
     * once. Email is not written, so an update keeps the stored email and an insert leaves it
     * empty.
     */
    public void syncOrders(List list)
    {
        for(int i = 0; i < list.size(); i++)
        {
            PurchaseRecord orderrecord = (PurchaseRecord)list.get(i);
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("state", Integer.valueOf(orderrecord.getState()));
            contentvalues.put("tid", Integer.valueOf(orderrecord.getTid()));
            contentvalues.put("phone", orderrecord.getPhone());
            contentvalues.put("price", Integer.valueOf(orderrecord.getPrice()));
            contentvalues.put("productid", Integer.valueOf(orderrecord.getProductId()));
            contentvalues.put("count", Integer.valueOf(orderrecord.getCount()));
            contentvalues.put("chtype", Integer.valueOf(orderrecord.getChtype()));
            contentvalues.put("bank", Integer.valueOf(orderrecord.getBank()));
            contentvalues.put("operator", Integer.valueOf(orderrecord.getOperator()));
            contentvalues.put("datetime", orderrecord.getDatetime());
            contentvalues.put("uuid", orderrecord.getUuid());
            // update returns the number of changed rows; only when no row had this tid is the
            // record inserted as a new order.
            if(db.update("orders", contentvalues, "tid=" + orderrecord.getTid(), null) == 0)
                db.insert("orders", null, contentvalues);
        }

        SQLiteDatabase sqlitedatabase = db;
        String s = (new StringBuilder(String.valueOf("tid"))).append(" IS NULL OR ").append("tid").append(" = 0").toString();
        sqlitedatabase.delete("orders", s, null);
    }

    /**
     * Indexes 0 to 13 follow the projection in getOrders; the cursor must already be on a row.
     */
    private BillLogItem cursorToOrderDetail(Cursor cursor)
    {
        BillLogItem orderdetail = new BillLogItem();
        orderdetail.setState(cursor.getInt(0));
        orderdetail.setTid(cursor.getInt(1));
        orderdetail.setEmail(cursor.getString(2));
        orderdetail.setPhone(cursor.getString(3));
        orderdetail.setPrice(cursor.getInt(4));
        orderdetail.setProductId(cursor.getInt(5));
        orderdetail.setCount(cursor.getInt(6));
        orderdetail.setChtype(cursor.getInt(7));
        orderdetail.setBank(cursor.getInt(8));
        orderdetail.setOperator(cursor.getInt(9));
        orderdetail.setUuid(cursor.getString(10));
        orderdetail.setDatetime(cursor.getString(11));
        orderdetail.setBillId(cursor.getString(12));
        orderdetail.setBillPayId(cursor.getString(13));
        return orderdetail;
    }

    /**
     * Indexes 0 to 11 follow the projection in getTransactions.
     */
    private PurchaseRecord cursorToOrderRecord(Cursor cursor)
    {
        PurchaseRecord orderrecord = new PurchaseRecord();
        orderrecord.setState(cursor.getInt(0));
        orderrecord.setTid(cursor.getInt(1));
        orderrecord.setEmail(cursor.getString(2));
        orderrecord.setPhone(cursor.getString(3));
        orderrecord.setPrice(cursor.getInt(4));
        orderrecord.setProductId(cursor.getInt(5));
        orderrecord.setCount(cursor.getInt(6));
        orderrecord.setChtype(cursor.getInt(7));
        orderrecord.setBank(cursor.getInt(8));
        orderrecord.setOperator(cursor.getInt(9));
        orderrecord.setUuid(cursor.getString(10));
        orderrecord.setDatetime(cursor.getString(11));
        return orderrecord;
    }

    /**
     * Indexes 0 to 6 follow the columns field, so _id becomes the id and card_operator_name is
     * read as an int operator.
     */
    private HistoryEntry cursorToCardRecord(Cursor cursor)
    {
        HistoryEntry cardrecord = new HistoryEntry();
        cardrecord.setId(cursor.getLong(0));
        cardrecord.setOperator(cursor.getInt(1));
        cardrecord.setName(cursor.getString(2));
        cardrecord.setPrice(cursor.getInt(3));
        cardrecord.setPin(cursor.getString(4));
        cardrecord.setDate(cursor.getString(5));
        cardrecord.setState(cursor.getInt(6));
        return cardrecord;
    }

    public void updateStateByBill(String billId, int state)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("state", Integer.valueOf(state));
        // Updates every order with this billid, whatever its billpayid.
        db.update("orders", contentvalues, "billid=?", new String[] {
            String.valueOf(billId)
        });
    }

}
