/*
 * Builds a CREATE DATABASE statement from tokens that start at the DATABASE keyword. It reads an
 * optional IF NOT EXISTS clause, a required database name and a comma-separated list of key =
 * value options. The options are kept in order for the index getters. clone makes an independent
 * statement through the empty constructor.
 */
package ValnoNia;

final class CreateDatabaseStatement extends SqlStatement
{
    public CreateDatabaseStatement(SqlTokenizer tokenizer) throws Exception
    {
        super((SqlPlugin) null);
        tokenizer.expect("DATABASE");

        // IF must be followed by NOT and EXISTS; only then is ifNotExists set.
        if (tokenizer.peek().matches("IF"))
        {
            tokenizer.next();
            tokenizer.expect("NOT");
            tokenizer.expect("EXISTS");
            ifNotExists = true;
        }

        SqlToken token = tokenizer.next();
        // The name is taken from whatever token comes next, so the statement cannot end right
        // after DATABASE or after IF NOT EXISTS.
        if (!token.isEnd())
            databaseName = token.text;
        else
            throw tokenizer.error(Messages.format(
                    "Unknown token {0} encountered during parsing at position {1}",
                    new Object[] { token.text, Integer.valueOf(tokenizer.getPosition()) }));

        // Each pass reads one key = value pair. The loop stops at end of input, or when the token
        // after a value is not a comma; that token is left unread.
        while (true)
        {
            SqlToken k = tokenizer.next();
            if (k.isEnd()) break;
            tokenizer.expect("=");
            SqlToken v = tokenizer.next();
            DatabaseOption opt = new DatabaseOption();

            // DRIVER, DBURL and VERSION are matched in any case and stored in upper case; other
            // keys keep their spelling. For example, "DATABASE IF NOT EXISTS shop driver = d, Mode
            // = x" gives name shop and options DRIVER=d and Mode=x.
            if (StringUtil.equalsIgnoreCase("DRIVER", k.text))
            {
                opt.name = "DRIVER";
                opt.value = v.text;
            } else if (StringUtil.equalsIgnoreCase("DBURL", k.text))
            {
                opt.name = "DBURL";
                opt.value = v.text;
            } else if (StringUtil.equalsIgnoreCase("VERSION", k.text))
            {
                opt.name = "VERSION";
                opt.value = v.text;
            } else
            {
                opt.name = k.text;
                opt.value = v.text;
            }
            options.add(opt);

            if (!tokenizer.peek().matches(",")) break;
            tokenizer.next();
        }
    }

    /**
     * Used by clone to get an empty instance before its fields are set.
     */
    public CreateDatabaseStatement()
    {
        super((SqlPlugin) null);
    }

    public int getOptionCount()
    {
        return options.size();
    }

    public DatabaseOption getOption(int i)
    {
        return options.get(i);
    }

    public String getDatabaseName()
    {
        return databaseName;
    }

    public boolean isIfNotExists()
    {
        return ifNotExists;
    }

    /**
     * The visitor is never called, so visitors do not look inside this statement.
     */
    @Override
    public void accept(SqlVisitor v) throws Exception
    {
    }

    @Override
    public Object clone()
    {
        CreateDatabaseStatement s = new CreateDatabaseStatement();
        
        s.databaseName = databaseName;
        s.ifNotExists = ifNotExists;
        s.options = ((ObjectList) options.clone());
        return s;
    }

    private String databaseName;
    private boolean ifNotExists = false;
    private ObjectList<DatabaseOption> options = new ObjectList<>();

}
