package com.intuit.ems.iopm.util

/**
 * Interface which is responsible for defining the contract for data cache used internally in the library
 */
interface IQBPCache{

    /**
     * Method responsible for fetching the data present in the cache for given key.
     * @param key - Represents the Id/Key either a String or int converted to a String with which data is stored in the Cache. String. If no value found for given key then retruns null.
     * @return @Nullable,String object representing the data for the key if found, else returns null
     */
    fun getData(key: String): String?

    /**
     * Method responsible for setting the value for given key.
     * @param key - Represents the Id/Key either a String or int converted to a String with which data is to be stored in the Cache. String
     * @param value - The data that is to be stored in the cache.For cache that gets persisted in the disk should store the data in a file.
     */
    fun setData(key: String, value: String?)

    /**
     * Method responsible for deleting all the data stored for given key.
     * @param key - Represents the Id/Key either a String or int converted to a String with which data is stored in the Cache.
     */
    fun delete(key: String)

    /**
     * Method responsible for deleting all the data stored in the cache.
     */
    fun deleteAll()
}
