/*
 * Parses SQL text with the shared parser and checks the statement object each form becomes:
 * database creation options, drops, user and grant statements, and the SET forms. It also checks
 * how a schema catalog's grants decide access. No test shares state with another, because each one
 * parses its own text or builds its own catalog.
 */
package ValnoNia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The front end's statements as the shared parser reads them.
 */
class FrontEndStatementsTest
{
    /**
     * Every test calls this helper, so all of them use the one instance that getInstance returns.
     */
    private static SqlStatement parse (String sql) throws Exception
    {
        return SqlParser.getInstance ().parse (sql);
    }

    @Test
    void createDatabaseOptions () throws Exception
    {
        // The assertions below expect driver and DbUrl to come back upper-cased as DRIVER and
        // DBURL. Foo keeps its case, and each value keeps its text without the quotes.
        CreateDatabaseStatement create = (CreateDatabaseStatement) parse (
                "CREATE DATABASE IF NOT EXISTS d2 driver='org.h2.Driver', DbUrl='jdbc:h2:mem:d2', Foo=1");
        assertEquals ("d2", create.getDatabaseName ());
        assertTrue (create.isIfNotExists ());
        assertEquals (3, create.getOptionCount ());
        assertEquals ("DRIVER", create.getOption (0).name);
        assertEquals ("org.h2.Driver", create.getOption (0).value);
        assertEquals ("DBURL", create.getOption (1).name);
        assertEquals ("jdbc:h2:mem:d2", create.getOption (1).value);
        assertEquals ("Foo", create.getOption (2).name);
        // The clone must report the same three options as the statement it was made from.
        CreateDatabaseStatement copy = (CreateDatabaseStatement) create.clone ();
        assertEquals (3, copy.getOptionCount ());
    }

    @Test
    void dropAndAccountStatements () throws Exception
    {
        DropStatement drop = (DropStatement) parse ("DROP USER IF EXISTS 'bob'@'%'");
        assertEquals (ScopeKind.USER, drop.getDropType ());
        // Only the prefix is checked, so a host part after the user name may appear in the drop
        // name.
        assertTrue (drop.getDropName ().startsWith ("bob"));
        // Built directly on a tokenizer, DropStatement refuses TABLE. The parser still accepts
        // DROP TABLE, as the next check shows, by turning it into a CommandStatement.
        DataException e = assertThrows (DataException.class, () -> new DropStatement (new SqlTokenizer ("TABLE t")));
        assertTrue (e.getMessage ().startsWith ("Unknown token TABLE encountered during parsing at position"), e.getMessage ());
        assertInstanceOf (CommandStatement.class, parse ("DROP TABLE t"));

        CreateUserStatement user = (CreateUserStatement) parse ("CREATE USER 'ann'@'localhost' IDENTIFIED BY 'pw'");
        assertEquals ("ann", user.getUserName ());
        assertEquals ("pw", user.getPassword ());
        // The host after bob is dropped from the user list, and sales.* is reduced to the database
        // name sales.
        GrantStatement grant = (GrantStatement) parse ("GRANT SELECT, INSERT ON sales.* TO ann, bob@localhost");
        assertEquals ("sales", grant.getDatabase ());
        assertEquals (EnumSet.of (Permission.SELECT, Permission.INSERT), grant.getPermissions ());
        assertEquals (List.of ("ann", "bob"), grant.getUsers ());
        // *.* maps to the catalog's ALL_DATABASES marker, and ALL PRIVILEGES maps to every
        // Permission value.
        RevokeStatement revoke = (RevokeStatement) parse ("REVOKE ALL PRIVILEGES ON *.* FROM ann");
        assertEquals (SchemaCatalog.ALL_DATABASES, revoke.getDatabase ());
        assertEquals (EnumSet.allOf (Permission.class), revoke.getPermissions ());
    }

    @Test
    void setForms () throws Exception
    {
        // One statement holds four assignments: a character set with a collation, a user variable,
        // a global system variable, and a plain name whose value is a function call.
        SetStatement set = (SetStatement) parse (
                "SET NAMES utf8mb4 COLLATE utf8mb4_bin, @x = 'a', @@global.wait_timeout = 10, sql_mode = CONCAT(@@sql_mode, ',X')");
        assertEquals (4, set.size ());
        assertEquals ("NAMES", set.getName (0));
        // NAMES with COLLATE is stored as one value, the character set and the collation joined by
        // a dot.
        assertEquals ("utf8mb4.utf8mb4_bin", set.getValue (0));
        // The scope tells the forms apart: "@" for a user variable and "GLOBAL" for the @@global.
        // prefix, which is removed from the name.
        assertEquals ("@", set.getScope (1));
        assertEquals ("a", set.getValue (1));
        assertEquals ("GLOBAL", set.getScope (2));
        assertEquals ("wait_timeout", set.getName (2));
        // A function-call value is kept as a FunctionCall node and is not turned into text.
        assertInstanceOf (FunctionCall.class, set.getValue (3));
        assertEquals ("CHARACTER SET", ((SetStatement) parse ("SET CHARACTER SET latin1")).getName (0));
        // Statements with nothing to run, such as COMMIT or empty text, parse to an EmptyBlock
        // instead of failing.
        assertInstanceOf (EmptyBlock.class, parse ("COMMIT"));
        assertInstanceOf (EmptyBlock.class, parse (""));
        assertThrows (DataException.class, () -> parse ("SELEC x"));
    }

    @Test
    void accessControlOfGrantedDatabases ()
    {
        // Grants live in the catalog, and each check calls forSchema anew, so every check sees the
        // grants as they stand at that moment.
        SchemaCatalog catalog = new SchemaCatalog ();
        SchemaInfo sales = new SchemaInfo ("sales", "d", null);
        catalog.add (sales);
        // Before any grant exists, the schema allows anyone every permission.
        assertTrue (AccessControl.forSchema (catalog, sales).isAllowed ("anyone", Permission.DELETE));
        // Names match regardless of case: the grant on SALES covers the schema sales, and the
        // check for ANN finds ann.
        catalog.grant ("SALES", "ann", EnumSet.of (Permission.SELECT));
        catalog.grant (SchemaCatalog.ALL_DATABASES, "root", EnumSet.allOf (Permission.class));
        assertTrue (AccessControl.forSchema (catalog, sales).isAllowed ("ANN", Permission.SELECT));
        assertFalse (AccessControl.forSchema (catalog, sales).isAllowed ("ann", Permission.DELETE));
        // Once the schema has grants, a user with none is refused even Permission.NONE.
        assertFalse (AccessControl.forSchema (catalog, sales).isAllowed ("bob", Permission.NONE));
        // root's grant on ALL_DATABASES covers sales as well.
        assertTrue (AccessControl.forSchema (catalog, sales).isAllowed ("root", Permission.DELETE));
        // Removing ann's only permission leaves her refused even NONE, and the schema does not go
        // back to allowing everyone.
        catalog.revoke ("sales", "ann", EnumSet.of (Permission.SELECT));
        assertFalse (AccessControl.forSchema (catalog, sales).isAllowed ("ann", Permission.NONE));
    }
}
