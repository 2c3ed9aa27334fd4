package com.quadario.storage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyValueStoreTest {
    @Test
    public void defaultsAreKeptByKeyType() {
        KeyValueStore store = KeyValueStore.getInstance();
        assertEquals(480, store.getInt(StorageKey.STREAM_WIDTH));
        assertEquals(1200 * 1024, store.getInt(StorageKey.STREAM_BITRATE));
    }
}
