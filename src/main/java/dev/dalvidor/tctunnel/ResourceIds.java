/*
 * Holds eleven fixed int arrays as public constants, with lengths from two to eighteen; sixthIds
 * and tenthIds are unbroken ascending runs of ten and eighteen consecutive values.
 */
package dev.dalvidor.tctunnel;

public final class ResourceIds {
    /**
     * Each field is final only as a reference: any code can still overwrite the array elements,
     * and every reader sees such a change, so callers must treat the contents as read-only.
     */
    public static final int[] firstIds = new int[]{
            2130968927, 2130968933, 2130968962, 2130968965, 2130968966};

    public static final int[] secondIds = new int[]{
            2130968755, 2130968756, 2130968757, 2130968758};

    public static final int[] thirdIds = new int[]{
            2130968705, 2130968706};

    public static final int[] fourthIds = new int[]{
            2130968843, 2130968845};

    public static final int[] fifthIds = new int[]{
            2130968846, 2130968847};

    public static final int[] sixthIds = new int[]{
            2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130968924};

    public static final int[] seventhIds = new int[]{
            2130968830, 2130968955, 2130968956, 2130968976, 2130969121};

    public static final int[] eighthIds = new int[]{
            2130968615, 2130968779, 2130968780, 2130969109};

    public static final int[] ninthIds = new int[]{
            2130968643, 2130968767, 2130968768, 2130968769, 2130968865, 2130968941, 2130969005, 2130969015, 2130969133};

    public static final int[] tenthIds = new int[]{
            2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130968994};

    public static final int[] eleventhIds = new int[]{
            2130968813, 2130968814, 2130968815};
}
