package com.lanrovex.db.model;

/**
 * A text that the user keeps in the vault.
 */
public class VaultItem {
    /**
     * Assigned by the database; deleteVaultItem matches rows by it alone.
     */
    public long id;
    public String question;
    public String answer;
}
