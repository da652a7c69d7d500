/*
 * Parses DROP DATABASE or DROP USER, with an optional IF EXISTS, and keeps only the kind and the
 * target name. execute does nothing, so any effect depends on code that reads getDropType and
 * getDropName.
 */
package ValnoNia;

final class DropStatement extends SqlStatement
{
	private ScopeKind dropType;
	private String dropName;

	public DropStatement()
	{
		super ((SqlPlugin) null);
	}

	public DropStatement (SqlTokenizer cursor) throws Exception
	{
		super ((SqlPlugin) null);

		SqlToken token = cursor.next ();

		if (token.matches ("DATABASE"))
		{
			dropType = ScopeKind.DATABASE;
		}
		else if (token.matches ("USER"))
		{
			dropType = ScopeKind.USER;
		}
		else
		{
			throw cursor.error (Messages.format (
					"Unknown token {0} encountered during parsing at position {1}",
					token.text, cursor.getPosition ()));
		}

		// IF must be followed by EXISTS. The clause is consumed but not recorded, so the parsed
		// statement is the same with or without it.
		if (cursor.peek ().matches ("IF"))
		{
			cursor.next ();
			cursor.expect ("EXISTS");
		}

		// Store the target entity

		NameParser name = new NameParser (cursor);
		name.parse ();

		dropName = name.getName ();
	}

	@Override
	public void execute (StatementContext context) throws Exception
	{
		// Nothing to do at execution time
	}

	@Override
	public Object clone ()
	{
		DropStatement clone = new DropStatement();

		clone.dropType = dropType;
		clone.dropName = dropName;

		return clone;
	}

	public ScopeKind getDropType ()
	{
		return dropType;
	}

	public String getDropName ()
	{
		return dropName;
	}
}
