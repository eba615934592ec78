/*
 * Declares an open, empty class extending BaseSupport for others to extend.
 */
package regex

import base.BaseSupport

open class RegexBase
    : BaseSupport()
