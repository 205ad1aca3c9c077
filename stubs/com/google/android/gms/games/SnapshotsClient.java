// Stand-in for Google Play Games services' SnapshotsClient (not the real library): keeps each
// player's saved games by name in memory. There is one version of each save, so the conflict
// policy never has a conflict to resolve.
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class SnapshotsClient {
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;

    private static final Map<String, byte[]> saves = new HashMap<String, byte[]>();
    private final String player;

    SnapshotsClient(String player) {
        this.player = player;
    }

    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        byte[] stored = saves.get(player + "/" + fileName);
        if (stored == null && !createIfNotFound)
            return Task.forException(new FileNotFoundException(fileName));
        // Descriptions are not stored, so a reopened save always has an empty one; Play Games
        // keeps them.
        return Task.forResult(new DataOrConflict<Snapshot>(new Snapshot(new SnapshotMetadata(fileName, ""), stored == null ? new byte[0] : stored)));
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        String name = snapshot.getMetadata().getUniqueName();
        saves.put(player + "/" + name, snapshot.getSnapshotContents().readFully());
        return Task.forResult(new SnapshotMetadata(name, change.getDescription()));
    }

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }
}
