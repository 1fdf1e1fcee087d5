/*
 * Errors for a local file that could not be created or cannot be found, usable wherever an
 * IQBPFileHandlingError is expected.
 */
package com.intuit.ems.iopm.qbpfileprovider

enum class QBPFileCreationError : IQBPFileHandlingError {

    FILE_NOT_CREATED,
    FILE_DOES_NOT_EXIST;

}
