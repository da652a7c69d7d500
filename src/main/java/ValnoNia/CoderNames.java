package ValnoNia;

/**
 * Maps coder ids to coder names.
 */
class CoderNames {
    /**
     * Retrieves the name of a known coder.
     *
     * @param id The coder id.
     * @return The name or empty if the coder is unknown.
     */
    public static String getCoderName(long id) {
        // Compares the id numerically, so an id with leading zero bytes matches the same entry.
        if (id == 0x3) return "Delta";
        if (id == 0x030101) return "Lzma";
        if (id == 0x03030103) return "BCJ";
        if (id == 0x0303011B) return "BCJ2";
        if (id == 0x03030205) return "PPC";
        if (id == 0x03030301) return "Alpha";
        if (id == 0x03030401) return "IA64";
        if (id == 0x03030501) return "ARM";
        if (id == 0x03030605) return "M68";
        if (id == 0x03030701) return "ARMT";
        if (id == 0x03030805) return "Sparc";
        if (id == 0x030401) return "PPMD";
        if (id == 0x037f01) return "Experimental";
        if (id == 0x040202) return "BZip2";
        if (id == 0x00) return "Copy";
        if (id == 0x040108) return "Deflate";
        if (id == 0x6f10701) return "AES256";
        if (id == 0x21) return "Lzma2";
        // Unknown ids give an empty string, never null.
        return "";
    }
}
