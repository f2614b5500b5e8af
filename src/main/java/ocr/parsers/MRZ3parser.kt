/*
 * Checks and reassembles the two 44-character rows of a passport-style machine-readable zone from
 * OCR text, then turns them into a Card. Each OCR reading goes to isValid. If its first two lines
 * match both row patterns and pass every check digit, they are kept as they are. Otherwise
 * constructRowOne and constructRowTwo add the reading to bounded per-field histories and rebuild
 * genRowOne and genRowTwo from them, and validate rechecks the rebuilt rows. Once isValid returns
 * true, readCard slices fields out of the rows and calls clear, so histories carry across calls
 * only until a card is read.
 */
package ocr.parsers

import ocr.Card
import ocr.utils.CheckSum
import ocr.utils.Constants
import ocr.utils.TextProcessor

class MRZ3parser {

    /**
     * Row one is 'P' plus one character, a three-letter code and 39 name characters, 44 in total.
     * matches() must cover the whole string.
     */
    private val line1Regex = """(P[A-Z0-9<]{1})([A-Z]{3})([A-Z0-9<]{39})""".toRegex()

    /**
     * Eleven fixed-width groups totalling 44 characters. In order they are the document number
     * (9), its digit, nationality (3), birth date (6), its digit, sex, expiry (6), its digit,
     * optional data (14), its digit and a final composite digit.
     */
    private val line2Regex = """([A-Z0-9<]{9})([0-9]{1})([A-Z]{3})([0-9]{6})([0-9]{1})([M|F|X|<]{1})([0-9]{6})([0-9]{1})([A-Z0-9<]{14})([0-9]{1})([0-9]{1})""".toRegex()

    /**
     * Each stage has its own try, so an exception such as slicing past a short OCR line skips only
     * that stage. A stage that throws partway may already have added entries to some histories.
     */
    fun isValid(cardString: String): Boolean {
        try {
            // A reading that passes directly is stored as is, and no history is touched.
            if(this.validateIncomingCardData(cardString)) return true
        } catch (t: Throwable) {}

        try {
            constructRowOne(cardString)
        } catch (t: Throwable) {}

        try {
            constructRowTwo(cardString)
        } catch (t: Throwable) {}
        return this.validate()
    }

    /**
     * Expects genRowOne and genRowTwo to hold rows that passed isValid. getNames slices up to
     * index 43 and throws on a shorter row one.
     */
    fun readCard(): Card {
        val names = getNames(genRowOne)

        val card = Card(
                firstName = names[Constants.FIRST_NAME] ?: "",
                secondName = names[Constants.MIDDLE_NAME] ?: "",
                lastName = names[Constants.LAST_NAME] ?: "",
                gender = getGender(genRowTwo),
                documentNumber = getDocumentNumber(genRowTwo),
                id = genRowTwo.slice(IntRange(28, 41)).removePlaceHolders(),
                country = getNationality(genRowTwo),
                dateOfBirth = getDateOfBirth(genRowTwo),
                documentType = getDocumentType(genRowOne)
        )

        // Resetting here makes the next card start with empty histories.
        clear()
        return card
    }

    private fun validateIncomingCardData(cardString: String) : Boolean {
        // Only the first two lines are used, and '\n' is the only separator.
        val rows = cardString.split("\n")

        if(rows.size < 2) return false

        if(!this.isValidData(rows[0], rows[1])) return false
        genRowOne = rows[0]
        genRowTwo = rows[1]
        return true
    }

    fun validate(): Boolean {
        return try {
            // Empty or short rows fail the regexes, then make the slicing getters throw; the catch
            // turns that into false.
            isValidData(genRowOne, genRowTwo)
        } catch(e: Exception) {
            false
        }
    }

    /**
     * Only spaces and tabs are dropped; other whitespace such as '\r' stays and makes the regexes
     * fail.
     */
    private fun String.removeSpace() : String {
        return this.replace(" ", "").replace("\t", "")
    }


    /**
     * Every check runs even after one fails, and any failure gives false. The getters slice row
     * two directly, so a row two shorter than 43 characters throws here rather than returning
     * false.
     */
    private fun isValidData(rowOne: String, rowTwo: String) : Boolean {
        var error = false

        if(!line1Regex.matches(rowOne)) error = true
        if(!line2Regex.matches(rowTwo)) error = true
        if(!CheckSum.check(getDateOfBirth(rowTwo), getDateOfBirthCheckDigit(rowTwo))) error = true
        if(!CheckSum.check(getExpiryDate(rowTwo), getExpiryDateCheckDigit(rowTwo))) error = true
        if(!CheckSum.check(getDocumentNumber(rowTwo), getDocumentCheckDigit(rowTwo))) error = true

        // The composite covers characters 0–9 (document number and digit), 13–19 (birth date and
        // digit) and 21–42 (expiry through the optional data's digit), skipping nationality and
        // sex. It is checked against the final character.
        var checkString = rowTwo.slice(IntRange(0, 9))
        checkString += rowTwo.slice(IntRange(13, 19))
        checkString += rowTwo.slice(IntRange(21, 42))

        println(checkString)

        if(!CheckSum.check(checkString, rowTwo.last().toString())) error = true

        return !error
    }

    fun String.removePlaceHolders() : String {
        return this.replace("<","")
    }

    private fun getDocumentType(row1: String) : String {
        return row1[0].toString()
    }

    fun getDocument(row1: String) : String {
        return row1.first().toString().removePlaceHolders()
    }

    private fun getCountry(row1: String) : String {
        return row1.slice(IntRange(1 , 3))
    }


    private fun splitToRow(cardString: String) : List<String>{
        return cardString.split("\n")
    }


    /**
     * Characters 5 to 43 are split on '<', so a double filler yields an empty piece. For example,
     * "SMITH<<JOHN<PAUL<<<" gives SMITH, "", JOHN, PAUL, "", … and filters down to three pieces.
     * TextProcessor.isNameFollowedByTwoFillers sees the pieces before the empty ones are dropped,
     * and its answer decides whether the first piece is the last name.
     */
    private fun getNames(row1: String) : HashMap<String, String> {
        val nameSection = row1.slice(IntRange(5, 43))

        val result = hashMapOf<String, String>()

        var sections = nameSection.split("<")

        val surnameExist = TextProcessor.isNameFollowedByTwoFillers(sections)

        sections = sections.filter { it.isNotEmpty() }

        if(sections.isEmpty()) return result

        if(sections.size >= 3) {
            if(surnameExist) {
                result.set(Constants.LAST_NAME, sections[0])
                result.set(Constants.FIRST_NAME, sections[1])
                result.set(Constants.MIDDLE_NAME, sections[2])
            } else {
                result.set(Constants.LAST_NAME, sections[2])
                result.set(Constants.FIRST_NAME, sections[0])
                result.set(Constants.MIDDLE_NAME, sections[1])
            }
        } else {
            if(surnameExist) {
                result.set(Constants.LAST_NAME, sections[0])
                result.set(Constants.FIRST_NAME, sections[1])
            } else {
                    // With a single piece and no marker, the last name is empty.
                    result.set(Constants.LAST_NAME, sections.getOrElse(1) { "" })
                    result.set(Constants.FIRST_NAME, sections[0])
            }
        }
        return result
    }

    /**
     * Removes every '<' from the 10-character field, then drops the final character. For example,
     * "L898902C<3" becomes "L898902C3", which yields "L898902C".
     */
    private fun getDocumentNumber(row2: String) : String {
        var result = row2.slice(IntRange(0, 9))
        result = result.removePlaceHolders()
        return result.slice(IntRange(0, result.length - 2))
    }

    /**
     * Uses the same filler removal, so "L898902C<3" gives "3".
     */
    private fun getDocumentCheckDigit(row2: String) : String {
        var result = row2.slice(IntRange(0, 9))
        result = result.removePlaceHolders()
        return result.last().toString()
    }

    private fun getNationality(row2: String) : String {
        return row2.slice(IntRange(10, 12))
    }

    private fun getDateOfBirth(row2: String) : String {
        return row2.slice(IntRange(13, 18))
    }

    private fun getDateOfBirthCheckDigit(row2: String) : String {
        return row2[19].toString()
    }

    private fun getExpiryDate(row2: String) : String {
        return row2.slice(IntRange(21, 26))
    }

    private fun getExpiryDateCheckDigit(row2: String) : String {
        return row2[27].toString()
    }

    private fun getGender(row2: String): String {
        return row2[20].toString()
    }



    var genRowOne = ""
    /**
     * Needs at least two lines, and throws if row one has fewer than five characters after space
     * removal.
     */
    fun constructRowOne(cardString: String) {
        val rows = splitToRow(cardString)

        if(rows.size < 2) return

        val rowOne = rows[0].removeSpace()

        // The first two characters are recorded as one entry, then the three-letter code as
        // another.
        var startCharacters = rowOne.slice(IntRange(0, 1))

        // delete runs before each add, so every history holds at most 20 entries.
        delete(starterChars)
        starterChars.add(startCharacters)


        var country = rowOne.slice(IntRange(2, 4))

        delete(typeCountry)
        typeCountry.add(country)

        var nameSection = rowOne.slice(IntRange(5, rowOne.length - 1))

        println("${nameSection.length} $nameSection")

        // Replacing each filler with "<.<" and splitting on the filler leaves a "." entry for each
        // filler between name pieces, which the loop below counts.
        nameSection = nameSection.replace(Constants.FILLER, "<.<")
        var parts =  nameSection.split(Constants.FILLER).filter { it.isNotEmpty() }.toMutableList()

        // Blank out name parts that follow the previous one after more than two filler markers
        var previousContent = -1
        var index = 0
        for(part in parts) {
            if(part != ".") {
                if(previousContent > -1) {
                    // In SMITH . . JOHN . . . X, JOHN comes two markers after SMITH and is kept,
                    // while X comes three after JOHN and is blanked. Blanked entries stay in the
                    // list and still count toward its size.
                    if(index - previousContent - 1 > 2) {
                        parts[index] = ""
                    } else {
                        previousContent = index
                    }
                } else previousContent = index
            }
            index++
        }

        parts = parts.filter { it != "." }.toMutableList()

        println(parts)

        // Readings with no pieces or more than three update no name history. A one-piece reading
        // leaves parts two and three untouched.
        when(parts.size) {
            1 -> {
                delete(namePartOne)
                namePartOne.add(parts[0])
            }
            2 -> {
                delete(namePartOne)
                delete(namePartTwo)
                namePartOne.add(parts[0])
                namePartTwo.add(parts[1])
            }
            3 -> {
                delete(namePartOne)
                delete(namePartTwo)
                delete(namePartThree)
                namePartOne.add(parts[0])
                namePartTwo.add(parts[1])
                namePartThree.add(parts[2])
            }
        }

        var generateRow = ""

        val startCharacter = TextProcessor.getMostAppearing(starterChars)
        val frequentCountry = TextProcessor.getMostAppearing(typeCountry)

        generateRow += startCharacter
        generateRow += frequentCountry

        val firstName = TextProcessor.getMostAppearing(namePartOne)

        // The first part is followed by two fillers and the second by one; empty parts add no
        // fillers.
        if(firstName.length > 0) {
            generateRow += firstName
            generateRow += Constants.FILLER
            generateRow += Constants.FILLER
        }


        if(TextProcessor.getMostAppearing(namePartTwo).length > 0) {
            generateRow += TextProcessor.getMostAppearing(namePartTwo)
            generateRow += Constants.FILLER
        }

        generateRow += TextProcessor.getMostAppearing(namePartThree)

        var stringLength = generateRow.length

        // Appends one filler per step until the count reaches 44; a row already that long is left
        // as it is.
        while(stringLength < 44) {
            stringLength += 1
            generateRow += Constants.FILLER
        }


        genRowOne = generateRow
    }

    // Keeps the history of readings bounded by dropping the oldest entry
    private fun delete(arrayList: ArrayList<String>) {
        // At 20 entries the oldest is removed before the caller adds, so the size stays at 20.
        if(arrayList.size > 19) arrayList.removeAt(0)
    }

    private var starterChars = ArrayList<String>()
    private var typeCountry = ArrayList<String>()

    private val namePartOne = ArrayList<String>()
    private val namePartTwo = ArrayList<String>()
    private val namePartThree = ArrayList<String>()

    var genRowTwo = ""
    /**
     * Reads row two field by field and stops at the first length guard the row fails, then
     * rebuilds genRowTwo. Fields with check digits keep only the latest reading that passes its
     * check, while nationality, sex and optional data go into histories.
     */
    fun constructRowTwo(cardString: String) {
        val rows = splitToRow(cardString)

        if(rows.size < 2) return

        val rowTwo = rows[1].removeSpace()

        println(rowTwo.length)
        // Each guard ensures the row reaches at least the last index read by the getters that
        // follow it.
        if(rowTwo.length < 11) return

        val curDocumentNumber = getDocumentNumber(rowTwo)
        val documentCheckDigit = getDocumentCheckDigit(rowTwo)


        // A failing check keeps whatever passed earlier, so a single good reading is enough for
        // these fields.
        if(CheckSum.check(curDocumentNumber, documentCheckDigit)) {
            documentNumber = getDocumentNumber(rowTwo)
            documentCheckNumber = documentCheckDigit
        }

        if(rowTwo.length < 13) return
        val currentNationality = getNationality(rowTwo)

        delete(nationality)
        nationality.add(currentNationality)

        if(rowTwo.length < 21) return
        val dateOfBirthCurrent = getDateOfBirth(rowTwo)
        val dateOfBirthCheckDigitCurrent = getDateOfBirthCheckDigit(rowTwo)

        if(CheckSum.check(dateOfBirthCurrent, dateOfBirthCheckDigitCurrent)) {
            dateOfBirth = dateOfBirthCurrent
            dateOfBirthCheckDigit = dateOfBirthCheckDigitCurrent
        }

        if(rowTwo.length < 28) return
        val currentGender = getGender(rowTwo)

        delete(gender)
        gender.add(currentGender)

        if(rowTwo.length < 38) return
        val currentExpiryDate = getExpiryDate(rowTwo)
        val currentExpiryDateCheckDigit = getExpiryDateCheckDigit(rowTwo)

        if(CheckSum.check(currentExpiryDate, currentExpiryDateCheckDigit)) {
            expiryDate = currentExpiryDate
            expiryDateCheckDigit = currentExpiryDateCheckDigit
        }

        var optional = rowTwo.slice(IntRange(28, rowTwo.length - 1))

        // A short row is padded to 16 optional characters by inserting fillers before its last
        // three characters. At length 40, rem is 4, so characters 28–37 (10) plus 3 fillers plus
        // the last 3 give 16.
        if(rowTwo.length < 44) {
            val rem = 44 - rowTwo.length
            var optionBuild = rowTwo.slice((28 .. ((rowTwo.length) - 3)))

            for(i in 1 until rem ) {
                optionBuild += Constants.FILLER
            }

            optional = optionBuild + rowTwo.slice(((rowTwo.length) - 3) .. (rowTwo.length - 1))
        }

        delete(optionalData)

        // Checks all but the last two characters against the second-to-last one. For 16
        // characters, that is characters 0–13 against character 14.
        if(CheckSum.check(optional.slice(IntRange(0, optional.length - 3)), optional[optional.length - 2].toString())) optionalData.add(optional)


        // Fields never accepted stay empty, so the rebuilt row can be shorter than 44 characters
        // and then fails validate.
        var generatedRow = ""
       generatedRow += documentNumber
       generatedRow += this.documentCheckNumber
       generatedRow += TextProcessor.getMostAppearing(nationality)
       generatedRow += dateOfBirth
       generatedRow += dateOfBirthCheckDigit
       generatedRow += TextProcessor.getMostAppearing(gender)
       generatedRow += expiryDate
       generatedRow += expiryDateCheckDigit
       generatedRow += TextProcessor.getMostAppearing(optionalData)

        genRowTwo = generatedRow
    }

    private var documentNumber = ""
    private var documentCheckNumber = ""
    private val nationality = ArrayList<String>()
    private val gender = ArrayList<String>()
    private val optionalData = ArrayList<String>()
    private var dateOfBirth = ""
    private var dateOfBirthCheckDigit = ""
    private var expiryDate = ""
    private var expiryDateCheckDigit = ""

    /**
     * Resets both rows and every history so that the next reading starts fresh.
     */
    fun clear()  {
        genRowTwo = ""

        documentNumber = ""
        this.documentCheckNumber = ""
        nationality.clear()
        this.gender.clear()
        this.optionalData.clear()
        this.dateOfBirth = ""
        this.dateOfBirthCheckDigit = ""
        this.expiryDate = ""
        this.expiryDateCheckDigit = ""

        this.genRowOne = ""
        this.starterChars.clear()
        this.typeCountry.clear()
        this.namePartOne.clear()
        this.namePartTwo.clear()
        this.namePartThree.clear()

    }
}
