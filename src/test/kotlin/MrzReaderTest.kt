/*
 * Tests reading passports and ID cards end to end, from card-type detection through validation to
 * the fields of the resulting Card. It also tests the check-digit rule and the output of the
 * program's main function. Readers keep what they gather between calls, so tests that feed several
 * readings share one reader and depend on the order of the readings. A fresh reader starts with
 * nothing gathered.
 */
import ocr.Card
import ocr.CardTestData
import ocr.CardType
import ocr.MrzReader
import ocr.parsers.MRZ3parser
import ocr.utils.CheckSum
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class MrzReaderTest {

    private val passport = "P<GBRHOLTZ<<TIM<<LAROW<<<<<<<<<<<<<<<<<<<<<<<\n" +
            "3491721582GBR3309162M1601013<<<<<<<<<<<<04"

    private val secondPassport = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\n" +
            "L898902C36UTO7408122F1204159ZE184226B<<<<<10"

    /**
     * Rows two and three are indented, yet the read must still succeed, so whitespace in a reading
     * is not part of a row.
     */
    private val idCard = "IDKYA7029804442<<3631<<<<<4715\n" +
            "    9609266M2106308<B034963670R<<6\n" +
            "    JUMA<BARASAKO<OMOLO<<<<<<<<<<<"

    /**
     * The field order matches the expected lists in the tests below.
     */
    private fun fields(card: Card) = listOf(card.firstName, card.secondName, card.lastName, card.gender,
            card.documentNumber, card.id, card.country, card.dateOfBirth, card.documentType)

    @Test
    fun programPrintsThePassportName() {
        val out = ByteArrayOutputStream()
        val standardOut = System.out
        // Output is captured as UTF-8 so that the line starting with the emoji compares correctly;
        // the finally block restores standard output even if main throws.
        System.setOut(PrintStream(out, true, "UTF-8"))
        try {
            main()
        } finally {
            System.setOut(standardOut)
        }
        val lines = out.toString("UTF-8").lines()
        assertTrue(lines.any { it.startsWith("🔋") })
        // One printed line must be exactly the given name TIM.
        assertTrue("TIM" in lines)
    }

    /**
     * The default argument gives each call a new reader, so no earlier reading votes into this
     * one.
     */
    private fun readThroughMrzReader(text: String, reader: MrzReader = MrzReader()): List<String> {
        val type = reader.getCardType(text)
        assertTrue(reader.isValidCard(type, text))
        return fields(reader.readDocument(type, text))
    }

    @Test
    fun readsAPassport() {
        val reader = MrzReader()
        assertEquals(listOf("TIM", "LAROW", "HOLTZ", "M", "349172158", "", "GBR", "330916", "P"),
                readThroughMrzReader(passport, reader))
        assertTrue(reader.isValidCard(CardType.MRZType.MRZ3, passport))
        assertEquals(listOf("ANNA", "MARIA", "ERIKSSON", "F", "L898902C3", "ZE184226B", "UTO", "740812", "P"),
                readThroughMrzReader(secondPassport, reader))
        // With the given names blanked to fillers and a fresh reader, the surname alone comes back
        // in the first-name position.
        assertEquals(listOf("ERIKSSON", "", "", "F", "L898902C3", "ZE184226B", "UTO", "740812", "P"),
                readThroughMrzReader(secondPassport.replace("ANNA<MARIA", "<<<<<<<<<<")))
    }

    @Test
    fun readsAnIdCard() {
        assertEquals(listOf("JUMA", "BARASAKO", "OMOLO", "M", "702980444", "34963670", "KYA", "960926", "I"),
                readThroughMrzReader(idCard))
    }

    @Test
    fun cardTypeFollowsTheRows() {
        val cardType = CardType()
        // A two-row reading is expected as MRZ3 and the three-row ID card as MRZ1.
        assertEquals(CardType.MRZType.MRZ3, cardType.getMRZType(passport))
        assertEquals(CardType.MRZType.MRZ1, cardType.getMRZType(idCard))
        assertEquals(CardType.MRZType.MRZ2, cardType.getMRZType(CardTestData.data[2]!!))
    }

    @Test
    fun checkDigitIsTheWeightedSumModuloTen() {
        // With weights 7, 3, 1 repeating: 7·7+0·3+2·1+9·7+8·3+0·1+4·7+4·3+4·1 = 182, and 182 mod
        // 10 = 2.
        assertTrue(CheckSum.check("702980444", "2"))
        // Letters count as A = 10 and K = 20: 70+60+0+21+24+1+49+6+0 = 231, which gives 1.
        assertTrue(CheckSum.check("AK0381720", "1"))
        assertFalse(CheckSum.check("702980444", "3"))
        // A filler in the check position fails as well.
        assertFalse(CheckSum.check("702980444", "<"))
    }

    @Test
    fun noisyPassportReadingsAgreeOnceEveryCheckHolds() {
        val parser = MRZ3parser()
        // Readings up to key 30 go in key order to one parser, and only the last is expected to
        // pass, after the earlier ones have been gathered.
        val keys = CardTestData.mr3Data.keys.sorted().filter { it <= 30 }
        val valid = keys.map { parser.isValid(CardTestData.mr3Data[it]!!) }
        assertEquals(keys.map { it == 30 }, valid)
        assertEquals(listOf("KAMAUNDIA", "ATIENO", "WANJALA", "M", "AK0381720", "23022293", "KEN", "830322", "P"),
                fields(parser.readCard()))
    }

    @Test
    fun noisyIdCardReadingsAreVotedIntoTheCard() {
        val reader = MrzReader()
        // The readings go to one reader in this order; the first three fail and the fourth passes,
        // and the card read from it matches the clean ID card.
        val valid = listOf(3, 9, 10, 4).map {
            val reading = CardTestData.data[it]!!
            reader.isValidCard(reader.getCardType(reading), reading)
        }
        assertEquals(listOf(false, false, false, true), valid)
        assertEquals(listOf("JUMA", "BARASAKO", "OMOLO", "M", "702980444", "34963670", "KYA", "960926", "I"),
                fields(reader.readDocument(CardType.MRZType.MRZ1, CardTestData.data[4]!!)))
    }

    @Test
    fun readingsWithAWrongCheckDigitAreRefused() {
        val reader = MrzReader()
        // Changing the birth-date check digit from 2 to 3 breaks the passport, and changing the
        // second passport's final composite digit breaks it too.
        val badPassport = passport.replace("3309162", "3309163")
        assertFalse(reader.isValidCard(CardType.MRZType.MRZ3, badPassport))
        assertTrue(reader.isValidCard(CardType.MRZType.MRZ3, secondPassport))
        assertFalse(reader.isValidCard(CardType.MRZType.MRZ3, secondPassport.dropLast(1) + "1"))

        val badIdCard = idCard.replace("9609266", "9609267")
        assertTrue(reader.isValidCard(CardType.MRZType.MRZ1, CardTestData.data[1]!!))
        // This is accepted only because of what the reader gathered from the earlier reading;
        // after clear, the same input is refused.
        assertTrue(reader.isValidCard(CardType.MRZType.MRZ1, badIdCard))
        reader.clear()
        assertFalse(reader.isValidCard(CardType.MRZType.MRZ1, badIdCard))
        // An empty reading and a single row are both refused.
        assertFalse(reader.isValidCard(CardType.MRZType.MRZ1, ""))
        assertFalse(reader.isValidCard(CardType.MRZType.MRZ1, "IDKYA7029804442<<3631<<<<<4715"))
    }
}
