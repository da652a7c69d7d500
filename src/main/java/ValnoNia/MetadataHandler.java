/*
 * A callback interface for metadata results. Most methods receive a name, often an owner, and
 * parallel arrays such as sizes, columns, types or values. Many column and row callbacks carry a
 * last flag, and handlePagedRows also has first and more flags. Other callbacks pass single pairs,
 * positions, ranges, indexed values, binary chunks and function descriptions.
 */
package ValnoNia;

public abstract interface MetadataHandler
{

    public abstract void handleList(String name, String owner, String type, String values[]);

    public abstract void handleName(String name);

    public abstract void handleFlags(String name, int index, boolean flags[]);

    /**
     * The column callbacks differ only in their extra data: a type, source and target arrays, or
     * per-column values; each takes a last flag.
     */
    public abstract void handleTypedColumns(String name, String owner, String type, boolean last, int sizes[], String columns[]);

    public abstract void handleColumns(String name, String owner, boolean last, int sizes[], String columns[]);

    public abstract void handleMappedColumns(String name, String owner, String type, boolean last, String sources[], String targets[], int sizes[], String columns[]);
    
    public abstract void handleKeyColumns(String name, String owner, boolean last, int sizes[], String columns[]);

    public abstract void handleEnd(String name);

    public abstract void handleRange(String name, String owner, int start, int end, String value);

    public abstract void handleIndexedValue(String name, int index, String value);

    public abstract void handleSortColumns(String name, String owner, boolean last, int sizes[], String columns[]);
    
    /**
     * Rows come with a long row count alongside column names, sizes and data.
     */
    public abstract void handleRows(String name, String owner, long rows, boolean last, String columns[], int sizes[], String[] data);
    
    public abstract void handleNamedColumns(String name, String owner, boolean last, String columns[], int sizes[], String[] values);
    
    public abstract void handleNamedKeyColumns(String name, String owner, boolean last, String columns[], int sizes[], String[] values);
    
    public abstract void handleTypedKeyColumns(String name, String owner, String type, boolean last, int sizes[], String columns[]);
    
    /**
     * Like handleRows, with first and more flags added for paged delivery.
     */
    public abstract void handlePagedRows(String name, String owner, long rows, boolean last, boolean first, boolean more, String columns[], int sizes[], String data[]);
    
    public abstract void handleIndexedPair(String name, int index, String key, String value);
    
    public abstract void handleIndexedText(String name, int index, String text);
    
    /**
     * Binary data comes with a type, an encoding, a format and a flag array.
     */
    public abstract void handleBinary(String name, byte[] data, String type, String encoding, String format, boolean[] flags);
    
    public abstract void handleStructure(String name, String owner, String type, int[] sizes, String[] columns, String[] types, String[] values);

    public abstract void handlePair(String name, String value);

    public abstract void handlePosition(String name, String value, int pos);

    /**
     * Each call carries one indexed piece of data with a long size.
     */
    public abstract void handleChunk(String name, String value, int index, long size, byte data[]);

    public abstract void handleFunction(String name, String tablename, int setting, String term, 
            String functionname, String columnnames[], String pattern[], boolean pageable[]);
}
