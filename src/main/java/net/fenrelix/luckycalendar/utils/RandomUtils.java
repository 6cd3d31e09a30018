package net.fenrelix.luckycalendar.utils;

import java.util.Random;

public class RandomUtils {

    private static final Random sRandom = new Random();

    /**
     * A random int from min, inclusive, to max, exclusive.
     */
    public static int randomInt(int min, int max) {
        // max must exceed min, else nextInt throws: randomInt(3, 7) gives 3 to 6.
        return min + sRandom.nextInt(max - min);
    }
}
