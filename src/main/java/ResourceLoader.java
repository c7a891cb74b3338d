/**
 * Thin facade over {@link ResourceReader} and {@link ByteSwapper}
 * providing resource loading primitives for the game.
 */
public final class ResourceLoader
{

    /**
     * With a null overlay the base bytes are returned unchanged; otherwise ByteSwapper combines
     * the two arrays.
     */
    private static byte[] mergeBytes( byte[] base, byte[] overlay )
    {
        if( overlay == null ) return base;
        return ByteSwapper.overlayAt41( base, overlay );
    }
    
    
    public static byte[] loadResource( final int resId )
    {
        // Only ids with this pattern in bits 24 to 28 can be composite; the low 15 bits index
        // remapTable.
        if( ( resId & 0x1F000000 ) == 100663296 )
        {
            int i = resId & 0x7FFF;
            // With bits 16 to 23 clear, remapTable[i] and remapTable[i + 2] give the base and
            // overlay ids.
            return ( resId & 0xFF0000 ) == 0 ?
                   loadMerged( ResourceReader.remapTable[ i ], ResourceReader.remapTable[ i + 2 ] ) :
                   ResourceReader.readEntry( resId );
        }
        else
            return ResourceReader.readEntry( resId );
    }
    
    
    private static byte[] loadMerged( final int baseId, final int overlayId )
    {
        // The base goes back through loadResource, so it may itself be composite.
        return mergeBytes( loadResource( baseId ), ResourceReader.readEntry( overlayId ) );
    }
}
