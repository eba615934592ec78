/*
 * Keeps the offsets and item groups it is given and records how many offsets there are; labels,
 * values, matrix and extraItems are not stored.
 */
package app.platform.helpers;

public final class IndexedTable
{
    public final int[] offsets;
    public final GroupList[] items;
    public final int count;
    
    public IndexedTable(final String[] labels, final int[] offsets, final GroupList[] items, final int[] values, final int[][][] matrix, final GroupList extraItems) {
        this.offsets = offsets;
        this.items = items;
        this.count = offsets.length;
    }
}
