/*
 * Holds three public constant int arrays, named small, large and medium, with four, twelve and
 * seven fixed literal entries.
 */
package app.ids;

public final class DrawableIds {
    public static final int[] smallIcons = new int[]{2130837574, 2130837876, 2130837880, 2130837964};
    public static final int[] largeIcons = new int[]{2130837610, 2130837649, 2130837712, 2130837723, 2130837809, 2130837817, 2130837892, 2130837955, 2130837958, 2130838000, 2130838001, 2130838005};
    public static final int[] mediumIcons = new int[]{2130837563, 2130837564, 2130837870, 2130837871, 2130837872, 2130837907, 2130837908};
}
