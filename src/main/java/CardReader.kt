/*
 * Runs one hard-coded two-row passport reading through MRZ3parser. It feeds the text to
 * constructRowOne and constructRowTwo, then calls validate(). If that passes it prints the first
 * name from readCard(); otherwise it prints genRowOne and genRowTwo. Exceptions not caught inside
 * the loop are printed as stack traces.
 */
import ocr.parsers.MRZ1parser
import ocr.parsers.MRZ3parser

fun main() {

    val parser1 = MRZ1parser()
    val parser3 = MRZ3parser()

    val ar = arrayOf(
        "IDKYA7029804442<<3631<<<<<4715\n" +
                "    9609266M2106308<B034963670R<<6\n" +
                "    JUMA<BARASAKO<OMOLO<<<<<<<<<<<"
    )


    var passport =  arrayOf(
        "P<GBRHOLTZ<<TIM<<LAROW<<<<<<<<<<<<<<<<<<<<<<<\n" +
                "3491721582GBR3309162M1601013<<<<<<<<<<<<04"
    )

    passport.forEach {

        try {
            // Row construction failures are ignored; validate() decides the outcome
            runCatching { parser3.constructRowOne(it) }
            runCatching { parser3.constructRowTwo(it) }

            if (parser3.validate()) {
                println("🔋🔋🔋🔋🔋🔋🔋🔋🔋🔋🔋🔋🔋🔋🔋🔋")
                // readCard() takes no input; the reading reaches parser3 only through the two
                // construct calls above.
                val card = parser3.readCard()
                println(card.firstName)
            }
            else{
                println("☎️☎️☎️☎️☎️☎️☎️☎️")
                println(parser3.genRowOne)
                println(parser3.genRowTwo)
            }

        }
        catch (e:Exception){
            e.printStackTrace()
        }

    }
}
