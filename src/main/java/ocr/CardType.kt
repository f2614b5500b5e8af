package ocr

class CardType {

    fun splitDataToRow(cardDetails: String): List<String> {
        // Splits on "\n" only. A "\r" or leading spaces stay in the rows, and split always returns
        // at least one element, so first() cannot throw.
        return cardDetails.split("\n")
    }

    // Passports start with "P"; otherwise three rows mean MRZ1, anything else MRZ2
    fun getMRZType(details:String): MRZType{
        val dataRows=splitDataToRow(details)
        // Case-sensitive and untrimmed: a lowercase "p" or a leading space is not treated as a
        // passport.
        if( dataRows.first().startsWith("P")){
            return MRZType.MRZ3
        }else if(dataRows.size == 3){
            return MRZType.MRZ1
        }
        return MRZType.MRZ2
    }

     sealed class MRZType {
        object MRZ1 : MRZType()
        object MRZ2 : MRZType()
        object MRZ3 : MRZType()
    }
}
