/*
 * Validates a string against one check digit. Each character becomes a number: digits count as
 * themselves, while '<' and 'A'–'Z' are looked up in a table filled once when the object is
 * initialized. check multiplies each value by its weight, sums them and compares the last digit of
 * the sum with the supplied check digit.
 */
package ocr.utils

object CheckSum {

    private val factors: Array<Int> = arrayOf(7, 3, 1)

    private val valueMap: HashMap<Char, Int> = HashMap()


    // Weighted sum of the character values (weights 7, 3, 1 repeating), compared modulo 10 with the check digit
    fun check(testString: String, checkDigit: String): Boolean {
        var sum = 0
        var factorIndex = 0
        testString.toCharArray().forEach { chr ->
            var v = -1
            if (chr.isDigit()) {
                v = chr.digitToInt()
            }
            else {
                valueMap.get(chr)?.let {v = it}
            }
            sum += v*(factors[factorIndex])
            if (factorIndex == 2) {
                factorIndex = 0
            }
            else {
                factorIndex++
            }
        }
        println("$sum" + "---" + checkDigit)
        // For example, "1<A" gives 1*7 + 0*3 + 10*1 = 17, so check digit "7" passes; a non-numeric
        // check digit becomes null and never matches.
        return sum % 10 == checkDigit.toIntOrNull()
    }


    init {
        valueMap['<'] = 0
        valueMap['A'] = 10
        valueMap['B'] = 11
        valueMap['C'] = 12
        valueMap['D'] = 13
        valueMap['E'] = 14
        valueMap['F'] = 15
        valueMap['G'] = 16
        valueMap['H'] = 17
        valueMap['I'] = 18
        valueMap['J'] = 19
        valueMap['K'] = 20
        valueMap['L'] = 21
        valueMap['M'] = 22
        valueMap['N'] = 23
        valueMap['O'] = 24
        valueMap['P'] = 25
        valueMap['Q'] = 26
        valueMap['R'] = 27
        valueMap['S'] = 28
        valueMap['T'] = 29
        valueMap['U'] = 30
        valueMap['V'] = 31
        valueMap['W'] = 32
        valueMap['X'] = 33
        valueMap['Y'] = 34
        valueMap['Z'] = 35
    }
}
