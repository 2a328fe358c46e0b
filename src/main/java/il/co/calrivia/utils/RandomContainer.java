/*
 * Hands out list items in random order without repeats within a round. Each pick is moved to the
 * end of the list, and the next draw comes only from the unpicked front part; count tracks how
 * many have been picked this round.
 */
package il.co.calrivia.utils;

import java.util.List;
import java.util.Random;

public class RandomContainer<T>
{
	private List<T> randomList;
	private int count = 0;

	public RandomContainer()
	{
	}

	public RandomContainer(List<T> randomList)
	{
		this.randomList = randomList;
	}

	public synchronized void setRandomList(List<T> randomList)
	{
		this.randomList = randomList;
		count = 0;
	}

	public synchronized T getNextRandomObject()
	{
		if (randomList.size() < 1)
			return null;

		if (count >= randomList.size()) {
			count = 0;
		}
		int lastIndex = randomList.size() - count;
		int randomIndex = new Random().nextInt(lastIndex);

		// At a round's start the last slot holds the previous pick, so it is shifted to index zero
		// to avoid repeating it; for size 3, index 2 becomes 3 % 3 = 0.
		if (count == 0 && randomIndex == lastIndex - 1) {
			randomIndex++;
			randomIndex = randomIndex % lastIndex;
		}

		T nextObject = randomList.get(randomIndex);
		randomList.remove(randomIndex);
		randomList.add(nextObject);
		count++;

		return nextObject;
	}
}
