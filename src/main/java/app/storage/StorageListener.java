/*
 * A single-method callback interface with no state or default behaviour.
 */
package app.storage;

/**
 * Told when a storage volume is mounted or removed, to reload what it shows.
 */
public interface StorageListener {

    void refreshInfo();
}
