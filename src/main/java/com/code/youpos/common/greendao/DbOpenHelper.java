/*
 * A concrete helper the app can instantiate, because DaoMaster.OpenHelper is abstract; it adds
 * only a constructor.
 */
package com.code.youpos.common.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DbOpenHelper extends DaoMaster.OpenHelper {

    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }
}
