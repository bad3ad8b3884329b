/*
 * Holds a fixed set of integer codes, built once in the class's static initializer. Other code can
 * test a code for membership in knownCodes.
 */
package app.catalog4;

import java.util.HashSet;

public final class ErrorCodes {
    /**
     * Filled only in the static block below; the set itself stays mutable, so callers can still
     * add or remove entries.
     */
    public static final HashSet<Integer> knownCodes;

    static {
        HashSet<Integer> hashSet = new HashSet<>();
        knownCodes = hashSet;
        hashSet.add(1);
        knownCodes.add(2);
        knownCodes.add(3);
        knownCodes.add(4);
        knownCodes.add(5);
        knownCodes.add(6);
        knownCodes.add(7);
        knownCodes.add(100);
        knownCodes.add(101);
        knownCodes.add(200);
        knownCodes.add(201);
        knownCodes.add(202);
        knownCodes.add(203);
        knownCodes.add(204);
        knownCodes.add(206);
        knownCodes.add(400);
        knownCodes.add(401);
        knownCodes.add(401);
        knownCodes.add(410);
        knownCodes.add(411);
        knownCodes.add(420);
        knownCodes.add(421);
        knownCodes.add(450);
        knownCodes.add(451);
    }
}
