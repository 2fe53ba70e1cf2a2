/*
 * Per-player stack of menu ids for going back: push records a menu, pop returns the newest and
 * clear forgets the player. Example: push A, push B, then pop gives B, then A, then null.
 */
package pl.normezo.cukierekalbopsikus.gui;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each player's back history of menu ids, the last opened on top.
 */
public class GuiNavigation {

    private final Map<UUID, Deque<String>> history = new ConcurrentHashMap<>();

    public void push(UUID uuid, String guiId) {
        history.computeIfAbsent(uuid, k -> new ArrayDeque<>()).push(guiId);
    }

    /**
     * The last pushed id, or null when there is none.
     */
    public String pop(UUID uuid) {
        Deque<String> stack = history.get(uuid);
        return stack == null ? null : stack.poll();
    }

    public void clear(UUID uuid) {
        history.remove(uuid);
    }
}
