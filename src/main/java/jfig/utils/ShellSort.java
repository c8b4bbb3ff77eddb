package jfig.utils;

/** sorts an int array in ascending order */
public class ShellSort {

    public static void shellSort(int[] a) {
	for (int gap = a.length / 2; gap > 0; gap /= 2)
	    for (int i = gap; i < a.length; i++) {
		int v = a[i], j = i;
		for (; j >= gap && a[j - gap] > v; j -= gap) a[j] = a[j - gap];
		a[j] = v;
	    }
    }
}
