/*
 * Fixes p_2's receiver to b.NO_RECEIVER, its owner to SupportSQLiteDatabase and its flags to 0.
 */
package kotlin.jvm.internal;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class q extends p_2 {
    public q(String name, String signature) {
        super(b.NO_RECEIVER, SupportSQLiteDatabase.class, name, signature, 0);
    }
}
