/*
 * Sorts program names with favorites first: compare("b", "A") returns -1 when only "b" is a
 * favorite. When both or neither are favorites, "apple" comes before "Banana" because case is
 * ignored.
 */
package app.data;

import java.util.Comparator;

/**
 * Orders program names with the favorites first, then alphabetically ignoring case.
 */
public class ProgramNameComparator implements Comparator<String>
{
	private final AppRepository mRepository;

	public ProgramNameComparator(AppRepository repository)
	{
		mRepository = repository;
	}

	@Override
	public int compare(String first, String second)
	{
		boolean firstFavorite = mRepository.isFavorite(first);
		if(firstFavorite != mRepository.isFavorite(second))
			return firstFavorite ? -1 : 1;
		return first.compareToIgnoreCase(second);
	}
}
