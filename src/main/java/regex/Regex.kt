/*
 * Wraps a compiled java.util.regex Pattern and splits text around its matches.
 */
package regex

import java.io.Serializable
import java.util.regex.Pattern

class Regex(pattern: String) : Serializable {

    @PublishedApi internal val nativePattern: Pattern = Pattern.compile(pattern)

    fun split(input: CharSequence, limit: Int): List<String> {
        require(limit >= 0) { "Limit must be non-negative, but was $limit" }
        var index = 0
        val matcher = nativePattern.matcher(input)

        // A limit of 1, or no match at all, returns the whole input as one element.
        return if (limit == 1 || !matcher.find())
            listOf(input.toString())
        else {
            val result = ArrayList<String>(if (limit > 0 && limit <= 10) limit else 10)
            // With limit 0, lastSplit is -1 and splitting is unbounded; with limit 2, the loop
            // stops after one piece and the rest of the input becomes the second.
            val lastSplit = limit - 1

            do {
                result += input.subSequence(index, matcher.start()).toString()
                index = matcher.end()
            } while ((lastSplit < 0 || result.size != lastSplit) && matcher.find())

            result += input.subSequence(index, input.length).toString()
            result
        }
    }

    override fun toString(): String = nativePattern.toString()
}
