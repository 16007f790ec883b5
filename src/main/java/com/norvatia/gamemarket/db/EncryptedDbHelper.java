/*
 * Opens the DBFlow database through SQLCipher, overriding getCipherSecret to supply a fixed
 * literal as the passphrase used to encrypt and open the file.
 */
package com.norvatia.gamemarket.db;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sqlcipher.SQLCipherOpenHelper;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;

public class EncryptedDbHelper extends SQLCipherOpenHelper {

    public EncryptedDbHelper(DatabaseDefinition databaseDefinition, DatabaseHelperListener listener) {
        super(databaseDefinition, listener);
    }

    @Override
    protected String getCipherSecret() {
        return "YOUR_CIPHER_SECRET";
    }
}
