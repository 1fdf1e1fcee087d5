/*
 * Marker type shared by the creation and download error enums, so one callback can take either.
 */
package com.intuit.ems.iopm.qbpfileprovider

interface IQBPFileHandlingError {

}
