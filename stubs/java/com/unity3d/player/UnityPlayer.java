// Stand-in for the game engine's bridge (com.unity3d.player.UnityPlayer): UnitySendMessage, which
// hands a message to a named object's method inside the engine. There is no engine here, so each
// message is printed and the last ones are kept in a list that a test can read.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    private static final int MAX_KEPT = 50;
    private static final List<String[]> sentMessages = new ArrayList<>();

    /**
     * Delivers msg to method on the engine object gameObject. Here: printed and kept, oldest dropped
     * after MAX_KEPT.
     */
    public static void UnitySendMessage(String gameObject, String method, String msg) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + msg);
        synchronized (sentMessages) {
            sentMessages.add(new String[]{gameObject, method, msg});
            if (sentMessages.size() > MAX_KEPT) {
                sentMessages.remove(0);
            }
        }
    }

    /**
     * Test hook: the kept messages, oldest first, each as {gameObject, method, msg}.
     */
    public static List<String[]> getSentMessages() {
        synchronized (sentMessages) {
            return new ArrayList<>(sentMessages);
        }
    }

    /**
     * Test hook: forgets the kept messages.
     */
    public static void clearSentMessages() {
        synchronized (sentMessages) {
            sentMessages.clear();
        }
    }
}
