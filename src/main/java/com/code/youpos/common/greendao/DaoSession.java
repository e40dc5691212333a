/*
 * A greenDAO session over the given database that registers no DAOs, since the schema has no
 * entities.
 */
package com.code.youpos.common.greendao;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends AbstractDaoSession {

    public DaoSession(Database db, IdentityScopeType type) {
        super(db);
    }
}
