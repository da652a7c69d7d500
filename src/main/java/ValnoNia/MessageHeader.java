package ValnoNia;

/**
 * The header section of a message: a list described by 112.
 */
class MessageHeader extends TaggedValue
{
    public MessageHeader()
    {
        setTag(encodeLong(112L));
        setFlags(0xC0);
    }
}
