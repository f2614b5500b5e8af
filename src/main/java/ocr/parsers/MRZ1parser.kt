/*
 * Reads a three-row, 30-character machine-readable zone into a Card, and tolerates noisy readings
 * by gathering them across calls. isValid first tests the reading as it stands. If that fails, it
 * records each row's parts, keeping check-digit fields only when their digit holds and voting on
 * the rest. It then rebuilds three rows from the held values and the most frequent votes and tests
 * those. readCard reads either the raw reading or the rebuilt rows and then clears everything
 * gathered, so for a noisy reading isValid must be called before readCard.
 */
package ocr.parsers

import ocr.Card
import ocr.utils.CheckSum
import ocr.utils.Constants
import ocr.utils.TextProcessor

class MRZ1parser {

    /**
     * Row one spans 2+3+9+1+15 = 30 characters: document code, country, document number, its check
     * digit and optional data.
     */
    private val line1Regex = """([A-Z][A-Z0-9<]{1})([A-Z<]{3})([A-Z0-9<]{9})([0-9]{1})([A-Z0-9<]{15})""".toRegex()

    /**
     * Row two also spans 30 characters: birth date, check, gender, a second date, check, 14
     * characters of further data and the composite check digit.
     */
    private val line2Regex = """([0-9]{6})([0-9]{1})([M|F|X|<]{1})([0-9]{6})([0-9]{1})([A-Z0-9<]{14})([0-9]{1})""".toRegex()

    private val line3Regex = """([A-Z<]{30})""".toRegex()

    /**
     * A reading that passes as it stands returns true at once and adds nothing to the votes or
     * held fields.
     */
    fun isValid(cardString: String): Boolean {
        val rows = splitToRows(cardString)
        if(isValidData(rows)) return true

        // runCatching absorbs the index error of a short row, but parts sliced before the failing
        // index stay recorded; a 14-character row one still votes its code and country.
        if(rows.size >= 3) {
            runCatching { constructRowOne(rows[0]) }
            runCatching { constructRowTwo(rows[1]) }
            // Trailing fillers are trimmed so that readings differing only in padding vote
            // together; the padding is restored when row three is rebuilt.
            vote(NAMES, rows[2].trimEnd('<'))
        }

        // A check-digit field that was never seen valid yields an empty string, so the rebuilt row
        // is too short for its pattern and the result is false.
        genRowOne = mostAppearing(DOCUMENT_CODE) + mostAppearing(COUNTRY) + held(Constants.DOC_NUM) +
                held(Constants.DOC_NUM_CHECK) + mostAppearing(OPTIONAL_DATA)
        // FURTHER_DATA covers positions 15 to 29, so the composite check digit is voted along with
        // it rather than kept on its own.
        genRowTwo = held(Constants.DOB) + held(Constants.DOB_CHECK) + mostAppearing(Constants.GENDER) +
                held(Constants.DATE_OF_ISSUE) + held(Constants.DATE_OF_ISSUE_CHECK) + mostAppearing(FURTHER_DATA)
        genRowThree = mostAppearing(NAMES).padEnd(30, '<')

        return isValidData(listOf(genRowOne, genRowTwo, genRowThree))
    }

    // Reads the card from the reading itself when it is valid as it stands, else from the rebuilt rows
    fun readCard(cardString: String): Card {
        var rows = splitToRows(cardString)
        // The rebuilt rows are not checked again here; a noisy reading needs an earlier isValid
        // call that returned true, since otherwise these rows are empty strings.
        if(!isValidData(rows)) rows = listOf(genRowOne, genRowTwo, genRowThree)

        val (firstName, secondName, lastName) = getNames(rows[2])

        val card = Card(
                firstName = firstName,
                secondName = secondName,
                lastName = lastName,
                gender = rows[1][7].toString(),
                documentNumber = rows[0].slice(IntRange(5, 13)).replace(Constants.FILLER, ""),
                id = rows[1].slice(IntRange(18, 28)).filter { it.isDigit() },
                country = rows[0].slice(IntRange(2, 4)),
                dateOfBirth = rows[1].slice(IntRange(0, 5)),
                documentType = rows[0][0].toString()
        )

        // Clearing ends the gathering at each read, so readings of one document do not vote into
        // the next.
        clear()
        return card
    }

    private fun splitToRows(cardString: String): List<String> {
        // Spaces and tabs are removed so that indented rows still match their fixed-width
        // patterns.
        return cardString.split("\n").map { it.replace(" ", "").replace("\t", "") }
    }

    // Every row matches its pattern and every check digit holds; the last digit of row two checks its first 29 characters
    private fun isValidData(rows: List<String>): Boolean {
        return rows.size == 3 &&
                line1Regex.matches(rows[0]) && line2Regex.matches(rows[1]) && line3Regex.matches(rows[2]) &&
                CheckSum.check(rows[0].slice(IntRange(5, 13)), rows[0][14].toString()) &&
                CheckSum.check(rows[1].slice(IntRange(0, 5)), rows[1][6].toString()) &&
                CheckSum.check(rows[1].slice(IntRange(8, 13)), rows[1][14].toString()) &&
                CheckSum.check(rows[1].slice(IntRange(0, 28)), rows[1][29].toString())
    }

    // A part followed by two fillers is the last name; otherwise first, second, last, and two parts read first, last
    private fun getNames(row3: String): List<String> {
        val sections = row3.split(Constants.FILLER)
        // sections keeps the empty strings between consecutive fillers, and that is what the
        // two-filler test receives; parts drops them.
        val parts = sections.filter { it.isNotEmpty() }

        if(TextProcessor.isNameFollowedByTwoFillers(sections)) {
            return listOf(parts[1], parts.getOrElse(2) { "" }, parts[0])
        }
        if(parts.size >= 3) return listOf(parts[0], parts[1], parts[2])
        // A single part becomes the first name with an empty last name, and an empty row gives
        // three empty strings.
        return listOf(parts.getOrElse(0) { "" }, "", parts.getOrElse(1) { "" })
    }

    private fun constructRowOne(rowOne: String) {
        vote(DOCUMENT_CODE, rowOne.slice(IntRange(0, 1)))
        vote(COUNTRY, rowOne.slice(IntRange(2, 4)))
        keep(Constants.DOC_NUM, rowOne.slice(IntRange(5, 13)), Constants.DOC_NUM_CHECK, rowOne[14].toString())
        vote(OPTIONAL_DATA, rowOne.slice(IntRange(15, 29)))
    }

    private fun constructRowTwo(rowTwo: String) {
        keep(Constants.DOB, rowTwo.slice(IntRange(0, 5)), Constants.DOB_CHECK, rowTwo[6].toString())
        vote(Constants.GENDER, rowTwo[7].toString())
        keep(Constants.DATE_OF_ISSUE, rowTwo.slice(IntRange(8, 13)), Constants.DATE_OF_ISSUE_CHECK, rowTwo[14].toString())
        vote(FURTHER_DATA, rowTwo.slice(IntRange(15, 29)))
    }

    // A field with a check digit is kept only when its digit holds
    private fun keep(key: String, value: String, checkKey: String, checkDigit: String) {
        // A later valid value replaces an earlier one; an invalid value leaves the held pair as it
        // was.
        if(CheckSum.check(value, checkDigit)) {
            heldFields[key] = value
            heldFields[checkKey] = checkDigit
        }
    }

    private fun held(key: String): String {
        return heldFields[key] ?: ""
    }

    /**
     * Each part is appended after the history is trimmed, so the votes come from the most recent
     * readings.
     */
    private fun vote(key: String, part: String) {
        val parts = votedParts.getOrPut(key) { ArrayList() }
        delete(parts)
        parts.add(part)
    }

    private fun mostAppearing(key: String): String {
        return TextProcessor.getMostAppearing(votedParts[key] ?: ArrayList())
    }

    // Keeps the history of readings bounded by dropping the oldest entry
    private fun delete(arrayList: ArrayList<String>) {
        // This runs before each append, so a history holds at most 20 entries: at 20 the oldest is
        // removed, leaving 19, and the new entry makes 20.
        if(arrayList.size > 19) arrayList.removeAt(0)
    }

    private val DOCUMENT_CODE = "document_code"
    private val COUNTRY = "country"
    private val OPTIONAL_DATA = "optional_data"
    private val FURTHER_DATA = "further_data"
    private val NAMES = "names"

    /**
     * Values whose check digit held, together with those digits, keyed by field.
     */
    private val heldFields = HashMap<String, String>()
    /**
     * Recent readings of each field that has no check digit, capped at 20 per field.
     */
    private val votedParts = HashMap<String, ArrayList<String>>()

    private var genRowOne = ""
    private var genRowTwo = ""
    private var genRowThree = ""

    /**
     * Public so that a caller can discard gathered readings; readCard also calls it after every
     * read.
     */
    fun clear() {
        heldFields.clear()
        votedParts.clear()
        genRowOne = ""
        genRowTwo = ""
        genRowThree = ""
    }
}
