/*
 * Sample OCR readings for trying the parsers. mr3Data holds two-row readings keyed 15 to 35, and
 * data holds readings keyed 0 to 20, all but one with three rows. Both maps live in the companion
 * object and are filled by addReadings from its init block, so the first access to either map
 * finds them populated. Each value is one string with rows joined by newline, and every row after
 * the first starts with four spaces, which split("\n") keeps.
 */
package ocr

class CardTestData {

    companion object{
        /**
         * Keys 0 to 20 with no gaps; CardType.getMRZType classes a value as MRZ1 when it splits
         * into exactly three rows and does not start with "P".
         */
        val data =  HashMap<Int, String>()
        /**
         * Keys run 15 to 33 and then 35, so there is no 34, and a lookup such as mr3Data[0]
         * returns null.
         */
        val mr3Data =  HashMap<Int, String>()

        /**
         * Runs once, on the first access to the companion object, so no caller has to fill the
         * maps first.
         */
        init {
            addReadings()
        }

        /**
         * A second call rewrites the same keys with the same strings, because assigning to an
         * existing HashMap key replaces the entry.
         */
        fun addReadings(){
            // getMRZType tests for an uppercase "P" only, so this entry, like 17, 20, 22 and 30,
            // is two rows without a leading "P" and is classed MRZ2, not MRZ3.
            mr3Data[15] = "p<xENRDNJALACCKAMAUNDIACATINNO<CC<<<<<<<<<<\n" +
                    "    AKO3817201KENB30322im290520223022293<<<<<<<n"

            mr3Data[16] = "PxENWANJALACKAMAUNDIACATIENOCCC<<<<<<<<<\n" +
                    "    AKO3817201KENB303224R290520223022293<<<<<<2"

            mr3Data[17] = "pOKENRANJALACCKAMAUNDIACATIRNCC<<<<<<<<<<<<\n" +
                    "    AKO3817201KEN8303224M290520223022293<<<<<r2"

            // The leading space also makes startsWith("P") fail; with two rows the result is MRZ2.
            mr3Data[18] = " pOxENNONJALACCKAMAUNDIA<ATIENO<CC<<<<<<<<<<<\n" +
                    "    AKO3817201KENB303224M290520223022293<<<<<<r2"

            mr3Data[19] = "POKENWANJALACCKAMAUNDIACATINDO<C<<<<<<<<<<\n" +
                    "    AKO3817201KEN8303224N290520223022293<<<<<a2"

            mr3Data[20] = "pxENNANJALACCKAMA<NDIA<ATIENK<ECE<<<<<<<<<<\n" +
                    "    AKO3817201KENB30322um290520223022293<<<<<<r2"

            mr3Data[21] = "PoxENNANJALACNMAUNDIACATINNO<CECE<<<<<<<<\n" +
                    "    AKO3817201KENBSO322inz<0s20223022293<<<<<<r2"

            mr3Data[22] = "pxENHONJALACCKAMAUNDIAATIENK<<<<<<<<<<<<<<\n" +
                    "    AKO3817201KENB303224M290520223022293<<<<<<T72"


            mr3Data[23] = "PCKENWANJALA<CKAMAUNDIA<ATIENO<<<<<<<<<<<<<<\n" +
                    "    AKO3817201KENB303224M290520223022293<<<<<<72"


            mr3Data[24] = "PCKENWANJALA<<KAMAUNDIACATIENO<<<<<E<<<<<<<\n" +
                    "    AKO3817201KENB303224M290520223022293<<<<<<72"


            mr3Data[25] = "PCKENWANJALA<<KAMAUNDIA<ATIENO<<<<<<<<<<<<<<\n" +
                    "    AKO3817201KENB303224M290520223022293<<<<<<72"

            mr3Data[26] = "PCKENHANJALA<<KAMAUNDIA<ATIENO<<<<<<<<<<<<<<\n" +
                    "    AKO3817201KENB303224M290520223022293<<<<<<72"

            mr3Data[27] = "PKENWANJALA<<KAMAUNDIA<ATIENg<<<<<<<<<<<<<\n" +
                    "    AKO3817201KENB303224M290520223022293<<<<<<72"


            // Entries 28 to 35, except 30, begin with "P<", which getMRZType classes as MRZ3 from
            // the leading "P" alone.
            mr3Data[28] = "P<KENWANJALA<<KAMAUNDIA<ATIENA<<<<<<<<<<<<<<\n" +
                    "    AKO3817201KEN8303224M290520223022293<<<<<<72"

            mr3Data[29] = "P<KENWAnJALA<<KAMAUNDIA<ATIENA<<<<<<<<<<<<<\n" +
                    "    AKO3817201KEN8303224M290520223022293<<<<<<72"


            mr3Data[30] = "p<KENWANJALA<<KAMAUNDIA<ATIENA<<<<<<<<<<<<<<\n" +
                    "    AK03817201KEN8303224M290520223022293<<<<<<72"


            mr3Data[31] = "P<KENWANJALA<<KAMAUNDIA<ATIENA<<<<<<<<<<<<<<\n" +
                    "    AKO3817201KEN8303224M290520223022293<<<<<<72"


            mr3Data[32] = "P<KENWANJALA<<KAMAUNDIA<ATIENA<<<<<<<<<<<<<<\n" +
                    "    AKO3817201KEN8303224M290520223022293<<<<<<72"

            mr3Data[33] = "P<KENWANJALA<<KAMAUNDIA<ATIENA<<<<<<<<<<<<<<\n" +
                    "    AKO3817201KEN8303224M290520223022293<<<<<<72"



            // Follows 33 directly; nothing is stored under 34.
            mr3Data[35] = "P<KENWANJALA<<KAMAUNDIA<ATIENA<<<<<<<<<<<<<<\n" +
                    "    AKO3817201KEN8303224M290520223022293<<<<<<72"



            // The first row here is 31 characters, one more than the 30 in entry 1.
            data[0] = "IDKYA7029804442<<3631<<<<<47155\n" +
                    "    9609266M2106308<B034963670R<<6\n" +
                    "    JUMA<BARASAKO<OMOLO<<<<<<<<<<<"


            // Same first two rows as entry 0 minus its extra character, but a shorter third row.
            data[1] = "IDKYA7029804442<<3631<<<<<4715\n" +
                    "    9609266M2106308<B034963670R<<6\n" +
                    "    JUMA<BARASAKO<OMOLO<<<<"


            // Two rows and no leading "P", so getMRZType returns MRZ2, and MrzReader.isValidCard
            // returns false for it without calling a parser.
            data[2] = "9609266M2106308<B034963670R<<6\n" +
                    "    JUMA<BARASAKO<OMOLO<<<<<<<<<"

            data[3] = "1OKYAPO29804442<<3631<<<<<471s\n" +
                    "    9609266M2106308<8034963670R<<6\n" +
                    "    JNMABARASAKOOMOLO<<<<<<<<<<<"


            data[4] = "IDKYA7029804442<<3631<<<<<4715\n" +
                    "    9609266M2106308<B034963670R<<6\n" +
                    "    JUMACBARASAKO<OMOLO<<<<<<<<<<"



            data[5] = "IDKYA7029804442<<3631<<<<<4715\n" +
                    "    9609266M2106308<B034963670R<<6\n" +
                    "    JUMA<BARASAKO<OMOLO<<<<<<<<<<"

            data[6] = "1DKYA7O29804442<<3631<<<<<4715\n" +
                    "    9609266M2106308<B034963670R<<6\n" +
                    "    JUMA<BARASAKO<OMOLO<<<<<<<<<<<"

            data[7] = "IDKYA7029804442<<3631<<<<<4715\n" +
                    "    9609266M2106308<B034963670R<<6\n" +
                    "    JUMA<BARASAKO<OMOLO<<<<<<<<<<"


            data[8] = "1DKYA7029804442<<3631<<<<<4715\n" +
                    "    9609266M2106308<B034963670R<<6\n" +
                    "    JUMA<BARASAKO<OMOLO<<<<<<<<<<<"

            data[9] = "IDKYA7O29804442<<3631<<<<<4715\n" +
                    "    9609266M2106308<B034963670R<<6\n" +
                    "    JUMA<BARASAKO<OMOLO<<<<<<<<<<<"

            data[10] = "IDKYA7O29804442<<3631<<<<<4715\n" +
                    "    9609266M2106308<B034963670R<<6\n" +
                    "    JUMA<BARASAKO<OMOLO<<<<<<<<<<<"

            // All three rows here are shorter than the matching rows of entry 1.
            data[11] = "IDKYA7O29804442<<36314<<u115\n" +
                    "    9609266M2106308<B034963670R46\n" +
                    "    JUMA<BARASAKO<OMOLO<<<<<"


            data[12] = "IDKYA7O29804442<<3631<<<<<4715\n" +
                    "    9609266M2106308<B034963670R<<6\n" +
                    "    JUMAEBARASAKO<OMOLO<<<<<<<<<<<"


            data[13] = "IDKYA7O29804442<<3631<<<<<4715s\n" +
                    "    9609266M2106308<B034963670R<<6\n" +
                    "    JUMA<BARASAKO<OMOLO<<<<<<<<<<<"


            data[14] = "IDKYA7O29804442<<3631<<<<<4715\n" +
                    "    9609266M2106308<B034963670R<<6\n" +
                    "    JUMA<BARASAKO<OMOLO<<<<<<<<<<<"

            data[15] = "IDKYA7O29804442<<3631<<<<<4715\n" +
                    "    9609266M2106308<B034963670R<<6\n" +
                    "    JUMA<BARASAKO<OMOLO<<<<<<<<<<<"


            data[16] = "IDKYA7O29804442<<3631<<<<<4715\n" +
                    "    9609266M2106308<B034963670R<<6\n" +
                    "    JUMA<BARASAKO<OMOLO<<<<<<<<<<<"

            data[17] = "IDKYA7029804442<<3631<<<<<4715\n" +
                    "    9609266M2106308<B034963670R<<6\n" +
                    "    JUMA<BARASAKO<OMOLO<<<<<<<<<<"


            data[18] = "IDKYA7O29804442<<3631<<<<<4715\n" +
                    "    9609266M2106308<B034963670R<<6\n" +
                    "    JUMA<BARASAKO<OMOLO<<<<<<<"


            data[19] = "IDKYA7029804442<<3631<<<<<4715\n" +
                    "    9609266M2106308<B034963670R<<6\n" +
                    "    JUMA<BARASAKO<OMOLO<<<<<<<<<<"


            // Starts with a space, but three rows still give MRZ1, because only the "P" test looks
            // at the first character.
            data[20] = " IDKYA7O29804442<<3631<<<<<4715\n" +
                    "    9609266M2106308<B034963670R<<6\n" +
                    "    JUMA<BARASAKO<OMOLO<<<<<<<<<<<"

        }


    }



}
