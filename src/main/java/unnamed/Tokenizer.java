/*
 * Splits a string on one delimiter character, returning one token per nextToken call and null once
 * the text is used up. Runs of delimiters are skipped, so no empty tokens are returned.
 */
package unnamed;

public final class Tokenizer
{

	public Tokenizer(String s, char c)
	{
		text = s;
		delimiter = c;
		position = 0;
	}

	/**
	 * For "a,,b" the calls return "a", then "b", then null. A trailing delimiter run ends with
	 * null.
	 */
	public final String nextToken()
	{
		int len;
		if ((len = text.length()) == 0)
			return null;
		if (position >= len)
			return null;
		short begin;
		char ch;
		// skip leading delimiters
		while (true)
		{
			begin = position;
			if ((ch = text.charAt(position)) != delimiter)
				break;
			if (position == len - 1)
			{
				position++;
				return null;
			}
			position++;
		}
		while (ch != delimiter) 
		{
			if (position == len - 1)
			{
				position++;
				return text.substring(begin, position);
			}
			position++;
			ch = text.charAt(position);
		}
		return text.substring(begin, position);
	}

	private String text;
	private char delimiter;
	private short position;
}
