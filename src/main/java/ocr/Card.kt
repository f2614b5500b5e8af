/*
 * Nine mutable string fields describing one read document, all set through the constructor.
 */
package ocr

class Card(
    var firstName: String,
    var secondName: String,
    var lastName: String,
    var gender: String,
    var documentNumber: String,
    var id: String,
    var country: String,
    var dateOfBirth: String,
    var documentType:String
) {
}
