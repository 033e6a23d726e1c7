/*
 * Answers neighbour and column questions on a 3×3 grid numbered row by row. The row is cell / 3
 * and the column is cell % 3. One shared stateless instance serves every caller. Both public
 * methods reject indices outside 0..8 with an empty array.
 */
package com.evdeza.papa.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 3×3 九宫格（种豆玩法的帽子格子），格子按行编号 0..8：
 * <pre>
 * 0 1 2
 * 3 4 5
 * 6 7 8
 * </pre>
 * 相邻指上下左右共一条边。
 */
public class NineGridTable {

    private static final int SIZE = 3;
    private static final NineGridTable INSTANCE = new NineGridTable();

    public static NineGridTable getInstance() {
        return INSTANCE;
    }

    private NineGridTable() {
    }

    /**
     * 与 cell 不相邻的格子（不含 cell 本身），从小到大。例如 4 → {0, 2, 6, 8}，0 → {2, 4, 5, 6, 7, 8}。
     * cell 不在 0..8 时返回空数组。
     */
    public int[] getNonAdjacentCells(int cell) {
        if (!isValid(cell)) {
            return new int[0];
        }
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < SIZE * SIZE; i++) {
            // Example: cell 1 has the neighbours 0, 2 and 4, so the loop returns {3, 5, 6, 7, 8}.
            if (i != cell && !isAdjacent(cell, i)) {
                result.add(i);
            }
        }
        return toArray(result);
    }

    /**
     * cell 所在列的三个格子，从上到下。例如 4 → {1, 4, 7}。cell 不在 0..8 时返回空数组。
     */
    public int[] getColumnCells(int cell) {
        if (!isValid(cell)) {
            return new int[0];
        }
        int column = cell % SIZE;
        int[] cells = new int[SIZE];
        for (int row = 0; row < SIZE; row++) {
            // Example: cell 5 is in column 2, so the rows give 2, 5 and 8.
            cells[row] = row * SIZE + column;
        }
        return cells;
    }

    private static boolean isAdjacent(int a, int b) {
        int rowA = a / SIZE, columnA = a % SIZE;
        int rowB = b / SIZE, columnB = b % SIZE;
        // A Manhattan distance of 1 means the cells share an edge. Diagonal cells are at distance
        // 2 and a cell is at distance 0 from itself, so neither counts.
        return Math.abs(rowA - rowB) + Math.abs(columnA - columnB) == 1;
    }

    private static boolean isValid(int cell) {
        return cell >= 0 && cell < SIZE * SIZE;
    }

    private static int[] toArray(List<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }
}
