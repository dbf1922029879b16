/*
 * Keeps a local list of phone plans in the "alldata" table of "mydb.db", with every field except
 * the id stored as text. insertPlan adds one row from a map and also fills the faoperator column
 * from the operator key. getPlans, getPlanGroups and countPlansByOperator read rows back as maps,
 * or counts, keyed by column name or operator key. Each public method gets its own database
 * handle, and every method except clearPlans closes it before returning.
 */
package com.evlelor.mesharj.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class PlanDatabaseHelper extends SQLiteOpenHelper
{

    private static final String TAG = null;

    public PlanDatabaseHelper(Context context)
    {
        // Schema version 1; raising it makes onUpgrade drop the table, so every stored plan is
        // lost.
        super(context, "mydb.db", null, 1);
    }

    public void clearPlans()
    {
        // Deletes every plan row; this method does not close the handle.
        getWritableDatabase().delete("alldata", null, null);
    }

    public ArrayList getPlans(String operator, String planGroup)
    {
        ArrayList arraylist = new ArrayList();
        SQLiteDatabase sqlitedatabase = getReadableDatabase();
        // Operator and group are bound as arguments; SELECT * with lookups by column name means
        // the table's column order does not matter.
        Cursor cursor = sqlitedatabase.rawQuery((new StringBuilder("SELECT * FROM ")).append("alldata").append(" WHERE ").append("operator").append("=? AND ").append("plangroup").append("=?").toString(), new String[] {
            String.valueOf(operator), String.valueOf(planGroup)
        });
        // No matching rows gives an empty list.
        if(cursor != null && cursor.moveToFirst())
        {
            do
            {
                HashMap hashmap = new HashMap();
                String s2 = cursor.getString(cursor.getColumnIndex("id"));
                String s3 = cursor.getString(cursor.getColumnIndex("name"));
                String s4 = cursor.getString(cursor.getColumnIndex("operator"));
                String s5 = cursor.getString(cursor.getColumnIndex("faoperator"));
                String s6 = cursor.getString(cursor.getColumnIndex("plangroup"));
                String s7 = cursor.getString(cursor.getColumnIndex("description"));
                String s8 = cursor.getString(cursor.getColumnIndex("code"));
                String s9 = cursor.getString(cursor.getColumnIndex("gheymat"));
                String s10 = cursor.getString(cursor.getColumnIndex("link"));
                String s11 = cursor.getString(cursor.getColumnIndex("day"));
                hashmap.put("id", s2);
                hashmap.put("name", s3);
                hashmap.put("operator", s4);
                hashmap.put("faoperator", s5);
                hashmap.put("plangroup", s6);
                hashmap.put("description", s7);
                hashmap.put("code", s8);
                hashmap.put("gheymat", s9);
                hashmap.put("link", s10);
                hashmap.put("day", s11);
                arraylist.add(hashmap);
            } while(cursor.moveToNext());
        }
        cursor.close();
        // The handle is closed after each read, so the next call opens it again.
        sqlitedatabase.close();
        return arraylist;
    }

    /**
     * Returns one map per run of rows with the same plangroup, compared ignoring case, and each
     * map keeps the id of the first row in its run. No ORDER BY is given, so only adjacent repeats
     * are merged: groups read as A, a, B, A give three entries, A, B, A. The operator stored in
     * each map is the argument, not the column.
     */
    public ArrayList getPlanGroups(String s)
    {
        ArrayList arraylist = new ArrayList();
        SQLiteDatabase sqlitedatabase = getReadableDatabase();
        Cursor cursor = sqlitedatabase.rawQuery((new StringBuilder("SELECT id,")).append("plangroup").append(" FROM ").append("alldata").append(" WHERE ").append("operator").append("=?").toString(), new String[] {
            String.valueOf(s)
        });
        int i = 0;
        if(cursor != null && cursor.moveToFirst())
        {
            do
            {
                HashMap hashmap = new HashMap();
                String s1 = cursor.getString(cursor.getColumnIndex("id"));
                String s2 = cursor.getString(cursor.getColumnIndex("plangroup"));
                hashmap.put("id", s1);
                hashmap.put("operator", s);
                hashmap.put("plangroup", s2);
                // Only add a row when its group differs from the previously added one
                if(i == 0)
                {
                    arraylist.add(hashmap);
                    i++;
                } else
                if(!((String)((HashMap)arraylist.get(i - 1)).get("plangroup")).equalsIgnoreCase(s2))
                {
                    arraylist.add(hashmap);
                    i++;
                }
            } while(cursor.moveToNext());
        }
        cursor.close();
        sqlitedatabase.close();
        return arraylist;
    }

    /**
     * The map's "id" is ignored because AUTOINCREMENT assigns it; the "operator" entry must be
     * non-null, since equalsIgnoreCase is called on it.
     */
    public void insertPlan(HashMap hashmap)
    {
        SQLiteDatabase sqlitedatabase = getWritableDatabase();
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("name", (String)hashmap.get("name"));
        contentvalues.put("operator", (String)hashmap.get("operator"));
        contentvalues.put("plangroup", (String)hashmap.get("plangroup"));
        contentvalues.put("description", (String)hashmap.get("description"));
        contentvalues.put("code", (String)hashmap.get("code"));
        contentvalues.put("gheymat", (String)hashmap.get("gheymat"));
        contentvalues.put("link", (String)hashmap.get("link"));
        contentvalues.put("day", (String)hashmap.get("day"));
        String s;
        // Each of six known operator keys, matched ignoring case, gets its own fixed display
        // string; any other key gets a single space.
        if(((String)hashmap.get("operator")).equalsIgnoreCase("irancelldahemi"))
            s = "\u0627\u06cc\u0631\u0627\u0646\u0633\u0644 \u062f\u0627\u0626\u0645\u06cc";
        else
        if(((String)hashmap.get("operator")).equalsIgnoreCase("irancellehtebari"))
            s = "\u0627\u06CC\u0631\u0627\u0646\u0633\u0644 \u0627\u0639\u062A\u0628\u0627\u0631\u06CC";
        else
            if(((String)hashmap.get("operator")).equalsIgnoreCase("hamrahavaldahemi"))
                s = "\u0647\u0645\u0631\u0627\u0647 \u0627\u0648\u0644 \u062f\u0627\u0626\u0645\u06cc";
            else
                if(((String)hashmap.get("operator")).equalsIgnoreCase("hamrahavalehtebari"))
                    s = "\u0647\u0645\u0631\u0627\u0647 \u0627\u0648\u0644 \u0627\u0639\u062A\u0628\u0627\u0631\u06CC";
                else
                    if(((String)hashmap.get("operator")).equalsIgnoreCase("rightel"))
                        s = "\u0631\u0627\u06CC\u062A\u0644";
                    else
                        if(((String)hashmap.get("operator")).equalsIgnoreCase("taliya"))
                            s = "\u062A\u0627\u0644\u06CC\u0627";
                        else
                            s = " ";
        contentvalues.put("faoperator", s);
        sqlitedatabase.insert("alldata", null, contentvalues);
        sqlitedatabase.close();
    }

    @Override
    public void onCreate(SQLiteDatabase sqlitedatabase)
    {
        // id is the only INTEGER column; prices, days and the other fields are stored and read
        // back as text.
        sqlitedatabase.execSQL((new StringBuilder("CREATE TABLE ")).append("alldata").append("(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT ,operator TEXT ,faoperator TEXT ,plangroup TEXT ,description TEXT ,code TEXT ,gheymat TEXT ,link TEXT ,day TEXT ").append(");").toString());
        Log.d(TAG, "users Created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j)
    {
        // Drops the table whatever the old and new versions are, then rebuilds it empty.
        sqlitedatabase.execSQL((new StringBuilder("DROP TABLE IF EXISTS ")).append("alldata").toString());
        onCreate(sqlitedatabase);
    }

    /**
     * Runs one COUNT query per fixed operator key and maps each key to its count as decimal text,
     * so "0" when the operator has no plans. COUNT(plangroup) counts only rows whose plangroup is
     * not NULL. The continue statements skip nothing, because no code follows the if chain in the
     * loop body.
     */
    public HashMap countPlansByOperator()
    {
        HashMap hashmap = new HashMap();
        String as[] = new String[6];
        as[0] = "irancelldahemi";
        as[1] = "irancellehtebari";
        as[2] = "hamrahavaldahemi";
        as[3] = "hamrahavalehtebari";
        as[4] = "rightel";
        as[5] = "taliya";
        SQLiteDatabase sqlitedatabase = getReadableDatabase();
        String as1[] = as;
        int i = as1.length;
        for(int j = 0; j < i; j++)
        {
            String s = as1[j];
            // The operator name is put straight into the SQL text, which works here only because
            // the six keys are fixed constants.
            Cursor cursor = sqlitedatabase.rawQuery((new StringBuilder("SELECT COUNT(")).append("plangroup").append(") FROM ").append("alldata").append(" WHERE ").append("operator").append("='").append(s).append("'").toString(), null);
            if(cursor != null && cursor.moveToFirst())
            {
                int k = cursor.getInt(0);
                cursor.close();
                if(s.equalsIgnoreCase("irancelldahemi"))
                {
                    hashmap.put("irancelldahemi", Integer.toString(k));
                } else
                {
                    if(s.equalsIgnoreCase("irancellehtebari"))
                    {
                        hashmap.put("irancellehtebari", Integer.toString(k));
                        continue;
                    }
                    if(s.equalsIgnoreCase("hamrahavaldahemi"))
                    {
                        hashmap.put("hamrahavaldahemi", Integer.toString(k));
                    } else
                    {
                        if(s.equalsIgnoreCase("hamrahavalehtebari"))
                        {
                            hashmap.put("hamrahavalehtebari", Integer.toString(k));
                            continue;
                        }
                        if(s.equalsIgnoreCase("rightel"))
                        {
                            hashmap.put("rightel", Integer.toString(k));
                            continue;
                        }
                        if(s.equalsIgnoreCase("taliya"))
                            hashmap.put("taliya", Integer.toString(k));
                    }
                }
            }
        }

        sqlitedatabase.close();
        return hashmap;
    }

}
