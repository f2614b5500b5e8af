/*
 * Provides stateless helpers over lists of strings: picking the most frequent entry and testing a
 * name-filler-name pattern.
 */
package ocr.utils

object TextProcessor {



    fun getMostAppearing(stringArray: ArrayList<String>):String
    {
        var countHashMap=HashMap<String,Int>()
        for(item in stringArray)
        {
            if(countHashMap.containsKey(item))
            {
                countHashMap.put(item,countHashMap[item]!!.plus(1))

            }
            else
                countHashMap.put(item,1)
        }
        // Strict less-than keeps the first maximum in HashMap iteration order, so ties follow hash
        // order, not input order; an empty list returns "".
        var maxEntry: Map.Entry<String, Int>? = null
        for (entry in countHashMap.entries) {
            if (maxEntry == null || maxEntry.value < entry.value) {
                maxEntry = entry
            }
        }
        return maxEntry?.key ?: ""
    }

    fun isNameFollowedByTwoFillers(names:List<String>):Boolean
    {
        // Example: ["DOE", "", "JOHN"] returns true, while ["DOE", "JOHN"] is too short.
        return (names.size>2 && names[0].length>0 && names[1].length == 0  && names[2].length>0)
    }






}
