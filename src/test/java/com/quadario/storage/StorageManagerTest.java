/*
 * Checks `StorageManager`'s typed reads and writes. Keys that were never written read their own
 * defaults, "-1", 480 and false, without being created by the read. Writes land in the
 * `app_storage` shared preferences under the key's name. One `remove` call takes several keys and
 * brings back their defaults.
 */
package com.quadario.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageManagerTest {

    private final StorageManager storage = StorageManager.getInstance();

    @Test
    public void keysNeverWrittenReadTheirDefaults() {
        assertEquals("-1", storage.getString(StorageKey.MEETPAGE));
        assertEquals(480, storage.getInt(StorageKey.STREAM_WIDTH));
        assertFalse(storage.getBoolean(StorageKey.FIRST_START_APP));
        // Reading the default in the first assertion did not store it.
        assertFalse(storage.hasKey(StorageKey.MEETPAGE));
    }

    @Test
    public void writtenValuesArePersistedAndRemovingRestoresTheDefault() {
        storage.put(StorageKey.MEETPAGE, "2");
        storage.put(StorageKey.STREAM_WIDTH, 720);
        storage.put(StorageKey.FIRST_START_APP, true);
        // Reads the preferences file directly to prove the value is persisted under the key's
        // name, "MEETPAGE".
        assertEquals("2", RuntimeEnvironment.getApplication()
                .getSharedPreferences("app_storage", Context.MODE_PRIVATE).getString("MEETPAGE", null));
        assertEquals(720, storage.getInt(StorageKey.STREAM_WIDTH));
        assertTrue(storage.getBoolean(StorageKey.FIRST_START_APP));
        // `remove` accepts several keys at once.
        storage.remove(StorageKey.MEETPAGE, StorageKey.STREAM_WIDTH);
        assertEquals("-1", storage.getString(StorageKey.MEETPAGE));
        assertEquals(480, storage.getInt(StorageKey.STREAM_WIDTH));
    }
}
