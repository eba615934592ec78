// Stand-in for the tag library's write error (the ID3 library the app called under the names
// tagio/tags/tagerrors is not served): thrown by tagio.TagFileIo.write when a tag can't be written.
package tagerrors

class TagException(message: String?, cause: Throwable? = null) : Exception(message, cause)
