package android.support.v7.b.a;

import java.util.Arrays;

/**
 * Appends to arrays that grow when full.
 */
final class GrowingArrayUtils
{
	/**
	 * Puts element at index count, doubling the array first when it is full.
	 */
	public static int[] append(int[] array, int count, int element)
	{
		if(count + 1 > array.length)
		{
			array = Arrays.copyOf(array, Math.max(4, count * 2));
		}
		array[count] = element;
		return array;
	}

	public static <T> T[] append(T[] array, int count, T element)
	{
		if(count + 1 > array.length)
		{
			array = Arrays.copyOf(array, Math.max(4, count * 2));
		}
		array[count] = element;
		return array;
	}
}
