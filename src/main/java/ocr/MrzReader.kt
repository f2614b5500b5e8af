/*
 * Classifies an MRZ string and routes it to a parser. getCardType asks CardType for the type, then
 * isValidCard and readDocument send the string to the MRZ1 or MRZ3 parser. Both parsers are
 * fields, so they live as long as the reader, and clear() is forwarded to both. For MRZ2, validity
 * is false and the document is a Card of nine empty strings.
 */
package ocr

import ocr.parsers.MRZ1parser
import ocr.parsers.MRZ3parser

class MrzReader() {

    private val parser1 = MRZ1parser()
    private val parser3 = MRZ3parser()

    fun getCardType(cardString: String):CardType.MRZType{
        return CardType().getMRZType(cardString)

    }
    fun isValidCard(mrzType:CardType.MRZType,cardString: String):Boolean{

        when(mrzType){
            CardType.MRZType.MRZ1->{
                return parser1.isValid(cardString)
            }

            CardType.MRZType.MRZ3->{
                return parser3.isValid(cardString)
            }

            else -> {}
        }

        return false
    }

    fun readDocument(mrzType:CardType.MRZType,cardString: String):Card{

        when(mrzType){
            CardType.MRZType.MRZ1->{
                return parser1.readCard(cardString)
            }

            CardType.MRZType.MRZ3->{
                // cardString is not passed here, unlike the MRZ1 branch, so the Card comes only
                // from parser3 itself.
                return parser3.readCard()
            }

            else -> {}
        }

        return Card("","","","","","","","","")
    }

    fun clear() {
        parser1.clear()
        parser3.clear()
    }
}
