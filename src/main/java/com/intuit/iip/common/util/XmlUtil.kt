/*
 * Builds and reads DOM XML documents through Kotlin builder lambdas. document() creates an empty
 * Document and runs an optional block on it. The element() calls nest new elements, setting text
 * before running the child block. attribute() stores values as strings. get() and text query
 * elements by tag name. toXmlDocument() parses bytes and returns null on any failure, and
 * toXmlString() serializes with a default transformer.
 */
package com.intuit.iip.common.util

import com.intuit.spc.authorization.handshake.internal.Logger
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.StringWriter
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import org.w3c.dom.Document
import org.w3c.dom.Element

internal object XmlUtil {

    fun document(block: (Document.() -> Unit)? = null): Document {
        val dbFactory = DocumentBuilderFactory.newInstance()
        val dBuilder = dbFactory.newDocumentBuilder()
        val doc = dBuilder.newDocument()
        block?.let { doc.it() }
        return doc
    }

    fun Document.element(
        name: String,
        value: String? = null,
        block: (Element.() -> Unit)? = null
    ) {
        val element = createElement(name)
        value?.let { element.textContent = it }
        block?.let { element.it() }
        // The element is appended only after its block runs, so its children are attached before
        // it enters the tree; a Document accepts just one root element.
        appendChild(element)
    }

    fun Element.element(
        name: String,
        value: String? = null,
        block: (Element.() -> Unit)? = null
    ) {
        val element = ownerDocument.createElement(name)
        value?.let { element.textContent = it }
        block?.let { element.it() }
        appendChild(element)
    }

    fun Element.attribute(name: String, value: Any) {
        setAttribute(name, value.toString())
    }

    fun Document.get(tagName: String): List<Element> {
        val rootElement = documentElement
        return rootElement.get(tagName)
    }

    fun Element.get(tagName: String): List<Element> {
        val nodes = mutableListOf<Element>()
        // Matches all descendants in document order, not only direct children, so nested tags with
        // the same name are included.
        val nodeList = getElementsByTagName(tagName)
        for (i in 0 until nodeList.length) {
            nodes.add(nodeList.item(i) as Element)
        }
        return nodes
    }

    val List<Element>.text: String?
        get() = if (isNotEmpty()) {
            // Only the first match's text is used; an empty list gives null.
            this[0].textContent
        } else null

    fun ByteArray.toXmlDocument(): Document? {
        return try {
            val inputStream: InputStream = ByteArrayInputStream(this)
            val dbFactory = DocumentBuilderFactory.newInstance()
            // Reject DOCTYPE declarations so that external entities are never resolved
            try {
                dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
            } catch (ignored: ParserConfigurationException) {
                // The parser does not support this feature; keep its default configuration
            }
            val dBuilder = dbFactory.newDocumentBuilder()
            dBuilder.parse(inputStream)
        } catch (exception: Exception) {
            // Any configuration or parse failure is logged and becomes null, so callers must check
            // for null.
            Logger.instance.log(exception)
            null
        }
    }

    fun Document.toXmlString(): String {
        val transformerFactory = TransformerFactory.newInstance()
        val transformer = transformerFactory.newTransformer()
        val domSource = DOMSource(this)
        val stringWriter = StringWriter()
        val streamResult = StreamResult(stringWriter)
        transformer.transform(domSource, streamResult)
        return stringWriter.toString()
    }
}
