package ValnoNia;

/**
 * What a statement needs on its database; NONE for statements that read or change no data.
 */
enum Permission
{
    /**
     * Adding or reordering values changes their ordinals.
     */
    NONE, SELECT, INSERT, UPDATE, DELETE, EXECUTE;
}
