/*
 * main calls chars() on a sample row without using the stream; scanChar stores an element in a
 * local and returns nothing.
 */
package ocr

val  cardList= arrayListOf<String>();
val  filler="<"

fun main() {
    var card="P<GBRHOLTZ<<TIM<<<<<<<<<<<<<<<<<<<<<<<<<<<<<"
    card.chars()

}


fun scanChar(cardChar:Array<String>){
    var bufferString="";

    var previousChar="";
    var currentChar="";
    var nextChar="";


    cardChar.forEach{
        if(previousChar.isEmpty()){
            previousChar=it
        }else if(filler.equals(previousChar)){

        }
    }
}
