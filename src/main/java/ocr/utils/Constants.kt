/*
 * Holds shared string keys for name, gender, date, document-number and check fields, plus the '<'
 * filler string.
 */
package ocr.utils

object Constants {
    val FIRST_NAME = "firstName"
    val LAST_NAME = "lastName"

    val MIDDLE_NAME = "middle_name"
    val DOC_NUM_CHECK = "doc_num_check"

    val FILLER = "<"

    val DATE_OF_ISSUE = "date_of_issue"
    val DATE_OF_ISSUE_CHECK = "date_of_issue_check"
    val GENDER = "gender"
    val DOB = "dob"
    val DOC_NUM = "docNum"
    val DOB_CHECK = "dob_check"
}
