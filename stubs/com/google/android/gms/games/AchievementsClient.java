// Stand-in for Google Play Games services' AchievementsClient (not the real library). The game's
// achievements are those that define() has set up, as the game's console would; unlock and
// setSteps change them, and load gives them in the order they were defined.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    /**
     * Static, so every account shares these achievements, while Play Games keeps them per player.
     */
    private static final Map<String, Achievement> achievements = new LinkedHashMap<String, Achievement>();

    /**
     * Defines one locked achievement: standard when totalSteps is 0, else incremental. Defining an
     * id again resets it.
     */
    public static void define(String id, int totalSteps) {
        achievements.put(id, new Achievement(id, totalSteps == 0 ? Achievement.TYPE_STANDARD : Achievement.TYPE_INCREMENTAL,
                Achievement.STATE_REVEALED, 0, totalSteps, 0));
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        return Task.forResult(new AnnotatedData<AchievementBuffer>(new AchievementBuffer(new ArrayList<Achievement>(achievements.values()))));
    }

    public void unlock(String id) {
        Achievement a = achievements.get(id);
        if (a != null && a.getState() != Achievement.STATE_UNLOCKED)
            achievements.put(id, new Achievement(id, a.getType(), Achievement.STATE_UNLOCKED, a.getTotalSteps(), a.getTotalSteps(), System.currentTimeMillis()));
    }

    /** Steps only move forward; reaching the total unlocks the achievement. */
    public void setSteps(String id, int numSteps) {
        Achievement a = achievements.get(id);
        if (a == null || a.getType() != Achievement.TYPE_INCREMENTAL || numSteps <= a.getCurrentSteps())
            return;
        int steps = Math.min(numSteps, a.getTotalSteps());
        achievements.put(id, new Achievement(id, a.getType(), steps == a.getTotalSteps() ? Achievement.STATE_UNLOCKED : a.getState(),
                steps, a.getTotalSteps(), System.currentTimeMillis()));
    }

    public Task<Intent> getAchievementsIntent() {
        return Task.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }
}
