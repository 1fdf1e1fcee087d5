package com.intuit.ems.iopm.util

import android.content.Context
import com.intuit.ems.iopm.R
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

/**
 * This class is responsible for loading a XML file and storing the mapping in memory for future access.
 */
class ErrorMessageUtil {
    companion object {

        //Stores the mapping of the error message id to the XML resource file.
        // The first key is the id of the XML resource and the key of the nested map is the string value of the key
        //present in the XML resource.
        private val messageCache = HashMap<Int, Map<String, ErrorMessage>>()

        /**
         * Loads the XML resource with the id provided and returns a map object containing the parsed messages in
         * the file. Parsing exceptions are passed on to the caller.
         */
        @Throws(IOException::class, XmlPullParserException::class)
        fun loadErrorMessages(fileId: Int, context: Context): HashMap<String, ErrorMessage> {
            val messageMap = HashMap<String, ErrorMessage>()

            val resources = context.resources
            val parser = resources.getXml(fileId)
            try {

            var eventType = parser.next()

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Text and end-document events have no name, so only element events get past this
                // check.
                val tag = parser.name
                // If a <MessageItem> tag is discovered save it in the map.
                if (tag != null && tag == "MessageItem") {
                    var messageTitle: String? = null
                    var messageText: String? = null
                    var messageName: String? = null

                    // Get all the attribute of the tag <MessageItem>
                    for (i in 0 until parser.attributeCount) {
                        val name = parser.getAttributeName(i)

                        val value = parser.getAttributeValue(i)

                        //The message name is the key to the error message map
                        if (name != null && name == "name") {
                            messageName = value
                        }
                        //The message title text of the error message
                        else if (name != null && name == "title") {
                            messageTitle = value
                        }
                        //The message text of the error message
                        else if (name != null && name == "message") {
                            messageText = value
                        }
                    }

                    // An item with no name attribute is dropped. A repeated name keeps the last
                    // item parsed.
                    val errorMessage = ErrorMessage(messageTitle, messageText)

                    //Save the error message encountered in the error message map.
                    if (messageName != null) messageMap[messageName] = errorMessage
                }
                eventType = parser.next()
            }
            return messageMap
            } finally {
                parser.close()
            }
        }

        /**
         * Returns an error message map from the cache, or an empty map if nothing is cached.
         */
        fun getCachedErrorMessages(resId: Int): HashMap<String, ErrorMessage> {
            // The caller gets a new map, but its entries are the same ErrorMessage objects as in
            // the cache.
            val map = HashMap<String, ErrorMessage>()
            var id = resId

            // Load the error messages for the message id from the cache. If not found load them from the common id
            // (as default).
            if (id != 0 && messageCache[id] != null && messageCache[id]?.size!! > 0) {
                if (messageCache[resId] != null && !messageCache[id]!!.isEmpty()) {
                    val errorCodes = messageCache[id]
                    // The cast holds because parseXML only ever caches HashMap instances.
                    map.putAll(errorCodes as HashMap<String, ErrorMessage>)
                    return map
                }
            }

            if (messageCache[R.xml.common_config] != null && !messageCache[R.xml.common_config]!!.isEmpty()) {
                id = R.xml.common_config
                val errorCodes = messageCache[id]
                map.putAll(errorCodes as HashMap<String, ErrorMessage>)
            }

            return map
        }

        /**
         * Clears all the error messages from the cache.
         */
        fun clearCachedErrorMessages() {
            // Each resource is parsed again the next time it is requested.
            messageCache.clear()
        }

        /**
         * Entry point method for creation of the map of the error messages for the corresponding resource id.
         */
        @Throws(IOException::class, XmlPullParserException::class)
        fun parseXML(fileId: Int, context: Context): Map<String, ErrorMessage> {

            val messageMap = HashMap<String, ErrorMessage>()

            // An id of 0 selects the shared common_config resource.
            val finalOrResId = if (fileId == 0) R.xml.common_config else fileId

            //Load an error message from the in memory cache if available.
            messageMap.putAll(getCachedErrorMessages(finalOrResId))

            //If an error map is not available in the cache load it and populate the cache for future access.
            if (messageMap.size == 0) {
                // This runs only when the cache gave nothing back. Once common_config is cached,
                // an uncached fileId gets the common messages and its own file is not parsed.
                messageMap.putAll(loadErrorMessages(finalOrResId, context))

                // Empty results are not cached, so a file with no MessageItem entries is parsed
                // again on every call.
                if (messageMap.size > 0) {
                    messageCache[finalOrResId] = messageMap
                }
            }
            return messageMap
        }
    }
}
