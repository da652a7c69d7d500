/*
 * Parses the common tail of a GRANT or REVOKE from a tokenizer placed just after the leading
 * keyword. It collects permission names up to ON, skips an optional TABLE and joins the target
 * tokens into one text to split off the database part. It then reads a comma-separated user list
 * after the TO or FROM keyword the subclass passes in. The results stay in three fields read
 * through the getters.
 */
package ValnoNia;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Common part of GRANT and REVOKE: privileges ON [TABLE] db.*|*.*|db.t|t TO|FROM user[, user]. ALL
 * [PRIVILEGES] means every permission; privileges the front end does not check are read and left out.
 */
abstract class PrivilegeStatement extends SqlStatement
{
    private final Set<Permission> permissions = EnumSet.noneOf (Permission.class);
    private String database;
    private final List<String> users = new ArrayList<String> ();

    protected PrivilegeStatement (SqlTokenizer tokenizer, String userKeyword) throws Exception
    {
        super ((SqlPlugin) null);
        // depth counts open parentheses, so a column list in parentheses neither ends the loop at
        // an inner ON nor adds the names inside it as permissions.
        int depth = 0;
        SqlToken token = tokenizer.next ();
        // Only an ON at depth zero ends the loop; reaching the end of input first is an error.
        while (depth > 0 || !token.matches ("ON"))
        {
            if (token.isEnd ())
            {
                throw tokenizer.error (Messages.format ("Unknown token {0} encountered during parsing at position {1}",
                        token.text, tokenizer.getPosition ()));
            }
            depth += token.matches ("(") ? 1 : token.matches (")") ? -1 : 0;
            // ALL adds every Permission constant; other tokens are added when they equal a
            // constant's name, and tokens matching none are read and dropped.
            if (depth == 0 && token.matches ("ALL"))
            {
                permissions.addAll (EnumSet.allOf (Permission.class));
            }
            for (Permission p : Permission.values ())
            {
                if (depth == 0 && token.matches (p.name ()))
                {
                    permissions.add (p);
                }
            }
            token = tokenizer.next ();
        }
        if (tokenizer.peek ().matches ("TABLE"))
        {
            tokenizer.next ();
        }
        // The target tokens are joined without spaces, so "db", ".", "*" become "db.*".
        StringBuilder target = new StringBuilder ();
        while (!tokenizer.isAtEnd () && !tokenizer.peek ().matches (userKeyword))
        {
            target.append (tokenizer.next ().text);
        }
        tokenizer.expect (userKeyword);
        int dot = target.indexOf (".");
        String first = dot >= 0 ? target.substring (0, dot) : target.toString ();
        // "*.*" gives ALL_DATABASES, "db.t" or "db.*" gives "db", and "*" or "t" with no dot gives
        // null, meaning the current database.
        database = first.equals ("*") ? (dot >= 0 ? SchemaCatalog.ALL_DATABASES : null) : dot >= 0 ? first : null;
        do
        {
            users.add (CreateUserStatement.readUser (tokenizer));
            // After each user, tokens up to the next comma are skipped; the loop condition
            // consumes that comma and reads the next user, and stops at the end of input.
            while (!tokenizer.isAtEnd () && !tokenizer.peek ().matches (","))
            {
                tokenizer.next ();
            }
        }
        while (!tokenizer.isAtEnd () && tokenizer.next ().matches (","));
    }

    public Set<Permission> getPermissions ()
    {
        return permissions;
    }

    /**
     * The database named, "*" for all, or null for the current database.
     */
    public String getDatabase ()
    {
        return database;
    }

    public List<String> getUsers ()
    {
        return users;
    }
}
