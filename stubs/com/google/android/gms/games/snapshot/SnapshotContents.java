// Stand-in for Google Play Games services' SnapshotContents (not the real library): an opened
// saved game's bytes, changed in place until the snapshot is committed.
package com.google.android.gms.games.snapshot;

public class SnapshotContents {
    private byte[] data;

    SnapshotContents(byte[] data) {
        this.data = data.clone();
    }

    /**
     * This never throws here, while Play Games' readFully declares IOException.
     */
    public byte[] readFully() {
        return data.clone();
    }

    public boolean writeBytes(byte[] content) {
        data = content.clone();
        return true;
    }
}
