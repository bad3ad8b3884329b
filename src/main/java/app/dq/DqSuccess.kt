/*
 * Wraps parsed XML as the successful DqResult case.
 */
package app.dq

import result.DqResult
import app.xml.XmlNode

data class DqSuccess(val xml: XmlNode) : DqResult()
